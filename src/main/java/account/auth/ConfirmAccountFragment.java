/*
 * Runs the login screen used to confirm or update an account's credentials. onLogin and onUnlock
 * both build a LoginModel and launch it through the account service, each with a ConfirmCallback
 * wrapping the caller's SelectionListener; only onLogin asks for credential confirmation. On
 * success the callback builds the authenticator result from the intent extras plus the saved
 * AccountAuthenticatorResponse, sets RESULT_OK and finishes the host activity. On error it maps
 * the code to a selection index for the listener. restoreState is the only place the saved
 * response is read back.
 */
package account.auth;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.account.auth.ErrorCodeException;
import app.accounts.register.BaseAccountActivity;
import app.base.ActivityHolder;
import app.login.LoginModel;
import app.resources.drawable.ViewIds;
import app.theme.callbacks.AccountsCallback;
import app.theme.callbacks.SelectionListener;
import app.theme.presenter.LoginPresenter;
import app.theme.screen.LoginScreen;

import auth.task.callback.IntentCallback;
import auth.task.callback.TaskLauncher;

import com.welvelia.android.theme.widget.LoginAccountProvider;

import java.util.ArrayList;

import org.slf4j.LoggerFactory;

public class ConfirmAccountFragment extends LoginPresenter {
  public final TaskLauncher accountService;

  /**
   * Set only by restoreState from a saved bundle; while it stays null, onSuccess puts a null
   * response into the result bundle.
   */
  public AccountAuthenticatorResponse accountResponse;


  public ConfirmAccountFragment(ActivityHolder parent, Bundle savedInstanceState, TaskLauncher accountService) {
    super(parent, savedInstanceState);
    if (parent instanceof BaseAccountActivity) {
      this.setLayout(((BaseAccountActivity) parent).getNavigator());
    }
    this.accountService = accountService;
    setListener(new LoginListener() {

      @Override
      public void onCredentialChange(LoginAccountProvider arg0, String arg1, Bundle arg2, SelectionListener arg3) {
      }

      @Override
      public void onLogin(LoginAccountProvider arg0, String username, String password, Bundle extras,
          SelectionListener callback) {
        LoginModel loginModel = new LoginModel.LoginModelBuilder(username, password).build();
        // Only onLogin sets confirmCredentials; onUnlock sends the same kind of model without it.
        loginModel.setConfirmCredentials(true);
        accountService.launch( loginModel, new ConfirmCallback(callback));
      }

      @Override
      public void onLoginComplete(LoginAccountProvider arg0, AccountsCallback arg1) {
        // Always answers with a new, empty account list.
        arg1.onAccountsLoaded( arg0, new ArrayList<>() );
      }

      @Override
      public void onUnlock(LoginAccountProvider arg0, String username, String password, Bundle extras,
          SelectionListener callback) {
        LoginModel loginModel = new LoginModel.LoginModelBuilder(username, password).build();
        accountService.launch( loginModel, new ConfirmCallback(callback));
      }});

  }

  public static AccountAuthenticatorResponse getAccountResponse(ConfirmAccountFragment fragment) {
    return fragment.accountResponse;
  }

  public static Activity getResultActivity(ConfirmAccountFragment fragment) {
    return fragment.activity;
  }

  public static Activity getResultHost(ConfirmAccountFragment fragment) {
    return fragment.activity;
  }

  public static Activity getFinishingActivity(ConfirmAccountFragment fragment) {
    return fragment.activity;
  }

  public static TaskLauncher getAccountService(ConfirmAccountFragment fragment) {
    return fragment.accountService;
  }

  @Override
  public String[] getPermissions() {
    return new String[] { "/theme/account/cc2", "/theme/account/lc2", "/theme/account/uc2", "/acctmgr/confirm", "/acctmgr/update" };
  }

  @Override
  public LoginScreen createScreen(LayoutInflater layoutInflater, ViewGroup viewGroup, String route, Bundle extras) {
    // Copy the account manager user name into the login field
    if (extras != null && extras.containsKey("com.welvelia.android.accounts.username")) {
      // Same copy as on the change-password screen, but into this screen's login key; null extras
      // or a missing username leave the bundle unchanged.
      extras.putString("lc_kbs_l", extras.getString("com.welvelia.android.accounts.username"));
    }
    return super.createScreen(layoutInflater, viewGroup, route, extras);
  }

  @Override
  public void restoreState(Bundle savedInstanceState) {
    // The parent restores its state first; a null bundle leaves accountResponse as it was.
    super.restoreState(savedInstanceState);
    if (savedInstanceState != null) {
      this.accountResponse = savedInstanceState.getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
    }
  }


  /**
   * A non-static inner class, so it reaches the enclosing fragment's response and activity through
   * ConfirmAccountFragment.this; each request gets its own instance wrapping that request's
   * SelectionListener.
   */
  public class ConfirmCallback implements IntentCallback {

    public final SelectionListener callback;

    public ConfirmCallback(SelectionListener callback) {
      this.callback = callback;
    }

    @Override
    public void onSuccess(Intent intent, Object... args) {
      Bundle loginResult = new Bundle();
      if (intent != null && intent.getExtras() != null) {
        loginResult.putAll(intent.getExtras());
      }
      // The saved response is written after the intent extras are copied, so it replaces any value
      // the intent carried under the same key.
      loginResult.putParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, getAccountResponse(ConfirmAccountFragment.this));
      ((AccountAuthenticatorActivity) getResultActivity(ConfirmAccountFragment.this)).setAccountAuthenticatorResult(loginResult);

      // Terminate login process & activity
      getResultHost(ConfirmAccountFragment.this).setResult(Activity.RESULT_OK, intent);
      getFinishingActivity(ConfirmAccountFragment.this).finish();
    }

    @Override
    public void onError(ErrorCodeException e, Object... args) {
      // The codes are tested in order and the first match wins. For example,
      // exception_network_error gives 5 and exception_confirm_password_invalid gives 4, and any
      // unlisted code gives 0, which reaches the listener as the selection.
      int errorCode = e.getCode() == ViewIds.exception_login_account_locked ? 1
          : e.getCode() == ViewIds.exception_login_invalid ? 2
              : e.getCode() == ViewIds.exception_network_error ? 5
                  : e.getCode() == ViewIds.exception_confirm_password_invalid ? 4
                      : e.getCode() == ViewIds.exception_invalid_feature ? 9
                          : 0;
      callback.onSelected(errorCode);
    }
  }

  static {
    LoggerFactory.getLogger(ConfirmAccountFragment.class);
  }
}
