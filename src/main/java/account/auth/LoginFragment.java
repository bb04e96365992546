/*
 * Serves the forgotten-password screen with three recovery requests, each built from a LoginModel
 * holding only the login. Login and SMS resets go through different dispatcher methods but share
 * LoginCallback, which turns errors into an action index and signals success with onAction. Email
 * reset uses a BooleanCallback that hands the login and two fields of the CheckLoginResponse back
 * to the LoginListener, or an error index on failure.
 */
package account.auth;

import android.os.Bundle;

import app.account.auth.ErrorCodeException;
import app.accounts.register.BaseAccountActivity;
import app.base.ActivityHolder;
import app.login.LoginModel;
import app.login.response.CheckLoginResponse;
import app.login.response.PasswordResponse;
import app.resources.drawable.ViewIds;
import app.theme.callbacks.ActionListener;
import app.theme.callbacks.LoginListener;
import app.theme.presenter.ForgottenPasswordPresenter;

import auth.task.callback.BooleanCallback;
import auth.task.callback.ServerResponseCallback;
import auth.task.callback.TaskResultDispatcher;

import com.welvelia.android.theme.widget.LoginAccountProvider;

import org.slf4j.LoggerFactory;

public class LoginFragment extends ForgottenPasswordPresenter {

  public final TaskResultDispatcher loginService;

  public LoginFragment(ActivityHolder parent, Bundle savedInstanceState, TaskResultDispatcher loginService) {
    super(parent, savedInstanceState);
    if (parent instanceof BaseAccountActivity) {
      this.setLayout(((BaseAccountActivity) parent).getNavigator());
    }
    this.loginService = loginService;
    super.setListener(new RecoveryListener() {

      @Override
      public void requestLoginReset(LoginAccountProvider provider, String login, ActionListener callback) {
        // Only the login is given to the builder.
        LoginModel loginModel = new LoginModel.LoginModelBuilder(login, "").build();
        loginService.dispatchServerResponse(loginModel, new LoginCallback(callback));

      }

      @Override
      public void requestEmailReset(LoginAccountProvider provider, final String login, final LoginListener callback) {
        LoginModel loginModel = new LoginModel.LoginModelBuilder(login, "").build();
        loginService.dispatchStatus(loginModel, new BooleanCallback() {

          @Override
          public void onError(ErrorCodeException e, Object... args) {
            // Only exception_forgot_password_badlogin is singled out and maps to 3; every other
            // code reaches onError as 0.
            int callbackErr = e.getCode() == ViewIds.exception_forgot_password_badlogin ? 3
                : 0;
            callback.onError(callbackErr);
          }

          @Override
          public void onSuccess(CheckLoginResponse val, Object... args) {
            // On success the login is passed back along with the phone and email from the
            // response.
            callback.onCredentials(login, val.getResponse().reason, val.getResponse().label);

          }
        });
      }

      @Override
      public void requestSmsReset(LoginAccountProvider provider, String login, ActionListener callback) {
        LoginModel loginModel = new LoginModel.LoginModelBuilder(login, "").build();
        // SMS reset differs from login reset only in the dispatcher method it calls; both report
        // through LoginCallback.
        loginService.dispatchFailure(loginModel, new LoginCallback(callback));

      }});
  }


  /**
   * Shared by the login and SMS resets. Errors become an action index, and success calls onAction
   * without reading the PasswordResponse.
   */
  public class LoginCallback implements ServerResponseCallback {

    public final ActionListener callback;

    public LoginCallback(ActionListener callback) {
      this.callback = callback;
    }

    @Override
    public void onError(ErrorCodeException e, Object... args) {
      int callbackErr = e.getCode() == ViewIds.exception_forgot_password_badlogin ? 3
          : 0;
      callback.onActionIndex(callbackErr);
    }

    @Override
    public void onSuccess(PasswordResponse val, Object... args) {
      callback.onAction();
    }
  }

  static {
    LoggerFactory.getLogger(LoginFragment.class);
  }
}
