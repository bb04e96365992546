/*
 * Routes login-form events from the LoginPresenter to the application's sync helper and message
 * store, with ActivationLoginScreen as the result target. A credential change fetches a token, and
 * ValidationCallback passes that token back into onUnlock. Both onLogin and onUnlock choose a
 * validation call by matching the provider against ActivationLoginScreen's four static providers.
 * The outcomes come back to that screen's onSuccess and onError2.
 */
package app.greeting.recording;

import android.os.Bundle;

import app.bridge.AppEvents;
import app.theme.callbacks.AccountsCallback;
import app.theme.callbacks.SelectionListener;
import app.theme.presenter.LoginPresenter;
import com.welvelia.android.theme.widget.LoginAccountProvider;
import com.welvelia.android.vvm.VVMApplication;
import rx.Subscriber;

import java.util.List;

public class ActivationCallbacks implements LoginPresenter.LoginListener {
    /**
     * Supplies the application and is the result callback for every validation started here.
     */
    protected final ActivationLoginScreen loginScreen;

    public ActivationCallbacks(ActivationLoginScreen screen) {
        loginScreen = screen;
    }

    @Override
    public void onLoginComplete(final LoginAccountProvider provider, final AccountsCallback callback) {
        ((VVMApplication) loginScreen.getApp()).getSyncHelper().loadAccounts(provider, new Subscriber<List<String>>() {
            @Override
            public void onNext(List<String> value) {
                callback.onAccountsLoaded(provider, value);
            }

            @Override
            public void onError(Throwable error) {}

            @Override
            public void onCompleted() {}
        });
    }

    @Override
    public void onCredentialChange(LoginAccountProvider provider, String login, Bundle params, SelectionListener listener) {
        // ValidationCallback hands the fetched token back to onUnlock and reports a fetch failure
        // to the listener.
        final ValidationCallback validateCb = new ValidationCallback(this, provider, login, params, listener);
        ((VVMApplication) loginScreen.getApp()).getSyncHelper().fetchToken(login, validateCb);
    }

    @Override
    public void onLogin(LoginAccountProvider provider, String login, String password, Bundle params, SelectionListener listener) {
        // Providers are matched by identity, so only the four static instances qualify; any other
        // provider starts no validation and sends no event.
        if(provider == ActivationLoginScreen.mobileProvider || provider == ActivationLoginScreen.mobileFixProvider) {
            // The trailing 0 passed with loginScreen matches the Mobile login tag case in
            // ActivationLoginScreen's onSuccess and onError2.
            AppEvents.sendInfo(loginScreen.getApp(), "validate_authent", "OK");
            ((VVMApplication) loginScreen.getApp()).getSyncHelper().validateCredentials(login, password, true, 6, loginScreen, 0);
        } else if(provider == ActivationLoginScreen.residentialProvider || provider == ActivationLoginScreen.residentialFixProvider) {
            // Residential validation goes to the message store; the trailing 1 and login line up
            // with the tag[0] case and the tag[1] login string that onError2 reads to offer a line
            // choice.
            AppEvents.sendInfo(loginScreen.getApp(), "validate_authent_fixe", "OK");
            ((VVMApplication) loginScreen.getApp()).getMessageStore().validateFixCredentials(login, password, 2, 1,  loginScreen, 1, login);
        }
    }

    @Override
    public void onUnlock(LoginAccountProvider provider, String login, String token, Bundle params, SelectionListener listener) {
        // Same provider split as onLogin, but here the mobile branch validates the token through
        // the message store rather than the sync helper.
        if(provider == ActivationLoginScreen.mobileProvider || provider == ActivationLoginScreen.mobileFixProvider) {
            AppEvents.sendInfo(loginScreen.getApp(), "validate_authent", "OK");
            ((VVMApplication) loginScreen.getApp()).getMessageStore().validateCredentials(login, token, true, 6, 1, loginScreen, 0, login);
        } else if(provider == ActivationLoginScreen.residentialProvider || provider == ActivationLoginScreen.residentialFixProvider) {
            AppEvents.sendInfo(loginScreen.getApp(), "validate_authent_fixe", "OK");
            ((VVMApplication) loginScreen.getApp()).getMessageStore().validateFixCredentials(login, token, 2, 1,  loginScreen, 1, login);
        }
    }
}
