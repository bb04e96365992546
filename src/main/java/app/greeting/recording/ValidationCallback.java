/*
 * Subscriber for the token fetch started in ActivationCallbacks.onCredentialChange. It keeps the
 * request's provider, login, params and listener, so each emitted token goes to onUnlock as if the
 * user had supplied it.
 */
package app.greeting.recording;

import android.os.Bundle;

import app.theme.callbacks.SelectionListener;
import com.welvelia.android.theme.widget.LoginAccountProvider;
import rx.Subscriber;

public class ValidationCallback extends Subscriber<String> {
    protected final ActivationCallbacks activationCallbacks;
    protected final LoginAccountProvider provider;
    protected final String login;
    protected final Bundle bundle;
    protected final SelectionListener listener;

    public ValidationCallback(ActivationCallbacks callbacks, LoginAccountProvider provider, String login, Bundle bundle, SelectionListener listener) {
        this.activationCallbacks = callbacks;
        this.provider = provider;
        this.login = login;
        this.bundle = bundle;
        this.listener = listener;
    }

    @Override
    public void onNext(String value) {
        // Runs once per emitted value, and each value starts its own validation.
        activationCallbacks.onUnlock(provider, login, value, bundle, listener);
    }

    @Override
    public void onError(Throwable error) {
        // Reported as an unknown failure, so the login form leaves its connecting state.
        listener.onSelected(0);
    }

    @Override
    public void onCompleted() {}
}
