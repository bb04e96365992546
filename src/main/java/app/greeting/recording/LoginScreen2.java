/*
 * Forgotten-password presenter that turns three reset requests into calls on the result dispatcher
 * of the chosen provider's account. Each request builds a LoginModel from the login with an empty
 * second field. Login and SMS resets report through LoginResultListener, while the email reset
 * uses a BooleanCallback that returns credential details on success. Failures are reduced to a
 * number: 3 for the bad-login error id and 0 for anything else.
 */
package app.greeting.recording;

import android.os.Bundle;

import app.account.auth.ErrorCodeException;
import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.login.LoginModel;
import app.login.response.CheckLoginResponse;
import app.login.response.PasswordResponse;
import app.theme.callbacks.ActionListener;
import app.theme.callbacks.LoginListener;
import app.theme.presenter.ForgottenPasswordPresenter;
import auth.task.callback.BooleanCallback;
import auth.task.callback.ServerResponseCallback;
import com.welvelia.android.theme.widget.LoginAccountProvider;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import org.slf4j.LoggerFactory;

public class LoginScreen2 extends ForgottenPasswordPresenter<VVMApplication> { static { LoggerFactory.getLogger(LoginScreen2.class); }

    public LoginScreen2(ActivityHolder context, Bundle params) {
        super(context, params);

        setListener(new RecoveryListener() {
            @Override
            public void requestLoginReset(LoginAccountProvider provider, String login, final ActionListener callback) {
                final LoginModel loginModel = new LoginModel.LoginModelBuilder(login, "").build();
                // Login reset goes through dispatchServerResponse; the SMS reset below differs
                // only in using dispatchFailure.
                app.accountFor(provider).getResultDispatcher().dispatchServerResponse(loginModel, new LoginResultListener(callback));
            }

            @Override
            public void requestSmsReset(LoginAccountProvider provider, String login, final ActionListener callback) {
                final LoginModel loginModel = new LoginModel.LoginModelBuilder(login, "").build();
                app.accountFor(provider).getResultDispatcher().dispatchFailure(loginModel, new LoginResultListener(callback));
            }

            @Override
            public void requestEmailReset(LoginAccountProvider provider, String login, final LoginListener callback) {
                final LoginModel loginModel = new LoginModel.LoginModelBuilder(login, "").build();
                app.accountFor(provider).getResultDispatcher().dispatchStatus(loginModel, new BooleanCallback() {
                    @Override
                    public void onError(ErrorCodeException cause, Object... tags) {
                        int error = 0;
                        // Only the bad-login id is distinguished; every other failure, whatever
                        // its code, is reported as 0.
                        if (cause.getCode() == R.id.exception_forgot_password_badlogin) {
                            error = 3;
                        }

                        callback.onError(error);
                    }

                    @Override
                    public void onSuccess(CheckLoginResponse cause, Object... tags) {
                        // Passes the login that was requested, not one from the response, together
                        // with the response's reason and label.
                        callback.onCredentials(login, cause.getResponse().reason, cause.getResponse().label);
                    }

                });
            }
        });
    }

    @Override
    public ScreenLifecycle.ScreenZone openScreen(String route, Bundle params) {
        return ScreenLifecycle.ScreenZone.OUTER;
    }

    /**
     * Adapts a ServerResponseCallback to an ActionListener: success becomes onAction, and failure
     * becomes an index from the same mapping the email path uses.
     */
    public class LoginResultListener implements ServerResponseCallback {
        public final ActionListener callback;

        public LoginResultListener(ActionListener callback) {
            this.callback = callback;
        }

        @Override
        public void onError(ErrorCodeException cause, Object... tags) {
            int error = 0;
            // Example: a cause whose code equals exception_forgot_password_badlogin yields
            // onActionIndex(3); any other code yields onActionIndex(0).
            if (cause.getCode() == R.id.exception_forgot_password_badlogin) {
                error = 3;
            }

            callback.onActionIndex(error);
        }

        @Override
        public void onSuccess(PasswordResponse cause, Object... tags) {
            callback.onAction();
        }

    }
}
