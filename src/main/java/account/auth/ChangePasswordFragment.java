/*
 * Drives the change-password screen. The constructor registers a listener whose submit packs the
 * old credentials and the new password into a LoginPair and starts the change service with a
 * TokenCallback. On success the callback stores the result extras as the authenticator result,
 * sets RESULT_OK with the returned intent and finishes the host activity. On error it turns the
 * error code into a page index for the PageNavigator. createScreen seeds the login field from the
 * account manager username before the parent builds the screen.
 */
package account.auth;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.account.auth.ErrorCodeException;
import app.accounts.register.BaseAccountActivity;
import app.base.ActivityHolder;
import app.login.LoginModel;
import app.login.LoginPair;
import app.resources.drawable.ViewIds;
import app.theme.callbacks.PageNavigator;
import app.theme.presenter.ChangePasswordPresenter;
import app.theme.screen.ChangePasswordScreen;

import auth.task.callback.ServiceLauncher;
import auth.task.callback.TokenCallback;

import com.welvelia.android.theme.widget.LoginAccountProvider;

import org.slf4j.LoggerFactory;

public class ChangePasswordFragment extends ChangePasswordPresenter {

  public final ServiceLauncher changePasswordService;

  public ChangePasswordFragment(ActivityHolder parent, Bundle savedInstanceState, ServiceLauncher changePasswordService) {
    super(parent, savedInstanceState);
    // The navigator layout is attached only when the parent is a BaseAccountActivity; other
    // parents skip this step.
    if (parent instanceof BaseAccountActivity) {
      this.setLayout(((BaseAccountActivity) parent).getNavigator());
    }
    this.changePasswordService = changePasswordService;
    super.setListener(new PasswordChangeListener() {

      @Override
      public void submit(LoginAccountProvider provider, String username, String password, String newPassword, final PageNavigator page) {
        LoginModel loginModel = new LoginModel.LoginModelBuilder(username, password).build();
        // The old credentials travel as the LoginModel and the new password rides beside them in
        // the LoginPair, so the service receives both in one call.
        LoginPair credentials = new LoginPair(loginModel, newPassword);
        changePasswordService.start(credentials, new TokenCallback() {

          @Override
          public void onSuccess(Intent intent, Object... args) {
            Bundle loginResult = new Bundle();
            if (intent != null && intent.getExtras() != null) {
              loginResult.putAll(intent.getExtras());
            }
            ((AccountAuthenticatorActivity) getAuthenticatorActivity(ChangePasswordFragment.this)).setAccountAuthenticatorResult(loginResult);

            // Terminate login process & activity
            getAccountActivity(ChangePasswordFragment.this).setResult(Activity.RESULT_OK, intent);
            getFinishingActivity(ChangePasswordFragment.this).finish();
          }

          @Override
          public void onError(ErrorCodeException e, Object... args) {
            // The checks run in order and the first matching code wins, so
            // exception_old_password_invalid yields page 6 and any unlisted code yields 0.
            int callback = e.getCode() == ViewIds.exception_login_account_locked ? 1
                : e.getCode() == ViewIds.exception_login_invalid ? 2
                    : e.getCode() == ViewIds.exception_old_password_invalid ? 6
                        : e.getCode() == ViewIds.exception_new_password_invalid ? 7
                            : e.getCode() == ViewIds.exception_new_password_already_used ? 8
                                : 0;

            page.goToPage(callback);

          }}
            );
      }
            });
  }

  public static Activity getAuthenticatorActivity(ChangePasswordFragment fragment) {
    return fragment.activity;
  }

  public static Activity getAccountActivity(ChangePasswordFragment fragment) {
    return fragment.activity;
  }

  public static Activity getFinishingActivity(ChangePasswordFragment fragment) {
    return fragment.activity;
  }

  @Override
  public String[] getPermissions() {
    return new String[] { "/theme/account/cp", "/acctmgr/change" };
  }

  @Override
  public ChangePasswordScreen createScreen(LayoutInflater layoutInflater, ViewGroup viewGroup, String route,
      Bundle extras) {
    // Copy the account manager user name into the login field
    if (extras != null && extras.containsKey("com.welvelia.android.accounts.username")) {
      // Only the extras bundle passed in is changed, before the parent builds the screen from it;
      // with null extras or no username key it passes through untouched.
      extras.putString("cpc_kbs_l", extras.getString("com.welvelia.android.accounts.username"));
    }
    return super.createScreen(layoutInflater, viewGroup, route, extras);
  }

  static {
    LoggerFactory.getLogger(ChangePasswordFragment.class);

  }
}
