/*
 * Extends AuthTask for a login that saves the password. After fetchToken succeeds, it stores the
 * login and password in the account store instead of calling validateAccount. On the locked (-51)
 * and invalid (-50) codes, it first removes a stored account whose saved value equals the entered
 * password, then fails the callback. It reuses the parent's fields, network check and fetchToken.
 */
package app.account.auth2;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import android.support.annotation.NonNull;

import app.account.auth.ErrorCodeException;
import app.account.auth.ResourceIds;
import app.login.errors.AppException;
import app.login.errors.LoginException;
import app.login.LoginModel;
import app.login.response.IntentResponse;
import app.auth.token.api.TokenRequester;
import app.report.model.EntryListener;
import app.util.net.NetworkUtils;

import org.slf4j.LoggerFactory;

public class LoginAccountTask extends AuthTask {

    static {
        LoggerFactory.getLogger(LoginAccountTask.class);
    }

    public LoginAccountTask(Context context,
                      @NonNull DeferredCall<Intent> callback,
                      @NonNull LoginModel credentials,
                      @NonNull TokenRequester session,
                      @NonNull AccountStore accountStore,
                      @NonNull EntryListener responseWriter
    ) {
        super(context, callback, credentials, session, accountStore, responseWriter);
    }

    /**
     * Produces the same four extras as the parent's buildIntentWithToken but needs no task
     * instance.
     */
    public static Intent buildIntent(LoginModel credentials, String authtoken, AccountStore accountStore) {
        Intent result = new Intent();
        result.putExtra(AccountManager.KEY_BOOLEAN_RESULT, true);
        result.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountStore.getAccountType());
        result.putExtra(AccountManager.KEY_ACCOUNT_NAME, credentials.getLogin());
        result.putExtra(AccountManager.KEY_AUTHTOKEN, authtoken);
        return result;
    }

    @Override
    public IntentResponse doInBackground(Void... params) {
        if ((NetworkUtils.isMobileConnected(context, false) || NetworkUtils.isWifiConnected(context)) && !NetworkUtils.isAirplaneModeOn(context)) {
            try {
                String token = fetchToken();
                // buildResultIntent stores the credentials first, so only a successful token fetch
                // saves the password.
                Intent intent = buildResultIntent(token);
                return new IntentResponse(intent);
            }
            catch (LoginException ex) {
                return new IntentResponse(ex);
            }
        }
        return new IntentResponse(new LoginException(-999, "No network detected"));
    }

    @Override
    public void onPostExecute(IntentResponse intentResponse) {
        // The @NonNull annotation is not enforced, so a null callback is checked here and the
        // result is then ignored.
        if (callback == null) {
            return;
        }
        if (intentResponse.isEmpty()) {
            callback.succeed(intentResponse.getIntent());
        }
        else {
            int code = intentResponse.getCode();
            // This mapping differs from the parent's: -50 reports confirm_password_invalid, and
            // -101 has no case, so it falls to service unavailable.
            switch (code) {
                case -999: {
                    callback.fail(new ErrorCodeException(ResourceIds.exception_network_error));
                } break;
                case -51: {
                    // Cleanup runs before fail, so the callback sees the store after the entry is
                    // removed.
                    clearPasswordIfMatches();
                    callback.fail(new ErrorCodeException(ResourceIds.exception_login_account_locked));
                } break;
                case -50: {
                    clearPasswordIfMatches();
                    callback.fail(new ErrorCodeException(ResourceIds.exception_confirm_password_invalid));
                } break;
                default: {
                    callback.fail(new ErrorCodeException(ResourceIds.exception_service_unavailable));
                } break;
            }
        }
    }

    public final void clearPasswordIfMatches() {
        // attempt to remove old invalid password
        try {
            // getAuthToken returns the stored password for this login. An equal entered password
            // means the saved one was just rejected.
            String oldPassword = accountStore.getAuthToken(credentials.getLogin());
            if (credentials.getPwd().equals(oldPassword)) {
                accountStore.removeAccount(credentials.getLogin());
            }
        } catch (AppException ex) {
        }
    }

    public Intent buildResultIntent(String token) {
        // Saves the account with its password before building the Intent that reports it.
        accountStore.addAccountWithPassword(credentials.getLogin(), credentials.getPwd());
        return buildIntent(credentials, token, accountStore);
    }
}
