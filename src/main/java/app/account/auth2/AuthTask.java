/*
 * Runs a login off the main thread. It checks connectivity, fetches a token with the stored login
 * and password, records an ok or error entry for that request, registers the account, and builds
 * an AccountManager-style result Intent. doInBackground wraps either that Intent or the
 * LoginException in an IntentResponse. onPostExecute then runs on the main thread and hands the
 * outcome to the DeferredCall, mapping each failure code to an ErrorCodeException resource. All
 * fields are set once in the constructor and read by both phases.
 */
package app.account.auth2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import android.support.annotation.NonNull;

import app.account.auth.ErrorCodeException;
import app.account.auth.ResourceIds;
import app.login.errors.LoginException;
import app.login.LoginModel;
import app.login.response.IntentResponse;
import app.account.service.CasRequestFactory;
import app.auth.token.api.TokenRequester;
import app.report.model.EntryListener;
import app.account.core.base.Entry;
import app.account.core.base.EntryBuilder;
import app.util.net.NetworkUtils;

import org.slf4j.LoggerFactory;

public class AuthTask extends AsyncTask<Void, Void, IntentResponse> {
    public final Context context;
    public final DeferredCall<Intent> callback;
    public final LoginModel credentials;
    public final TokenRequester session;
    public final AccountStore accountStore;
    public final EntryListener responseWriter;

    static {
        LoggerFactory.getLogger(AuthTask.class);
    }

    public AuthTask(Context context,
                      @NonNull DeferredCall<Intent> callback,
                      @NonNull LoginModel credentials,
                      @NonNull TokenRequester session,
                      @NonNull AccountStore accountStore,
                      @NonNull EntryListener responseWriter
    ) {
        this.context = context;
        this.callback = callback;
        this.credentials = credentials;
        this.session = session;
        this.accountStore = accountStore;
        this.responseWriter = responseWriter;
    }

    /**
     * Delegates to accountStore.addAccount. Any LoginException reaches doInBackground, which turns
     * it into a failed response.
     */
    public final Account getAccount() throws LoginException {
        return accountStore.addAccount(credentials);
    }

    /**
     * Builds the success payload: boolean result, account name, account type and token.
     */
    public Intent buildIntentWithToken(final String token) {
        Intent result = new Intent();
        result.putExtra(AccountManager.KEY_BOOLEAN_RESULT, true);
        result.putExtra(AccountManager.KEY_ACCOUNT_NAME, credentials.getLogin());
        result.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountStore.getAccountType());
        result.putExtra(AccountManager.KEY_AUTHTOKEN, token);
        return result;
    }

    @Override
    public IntentResponse doInBackground(Void... params) {
        // Work starts only when mobile or Wi-Fi is connected and airplane mode is off. For
        // example, Wi-Fi on with airplane mode on still yields code -999, which onPostExecute maps
        // to the network error.
        if ((NetworkUtils.isMobileConnected(context, false) || NetworkUtils.isWifiConnected(context)) && !NetworkUtils.isAirplaneModeOn(context)) {
            try {
                String token = fetchToken();

                // The account is added only after a usable token arrives, so a failed token
                // request never registers an account. If addAccount throws, no Intent is built.
                validateAccount(token);
                Intent intent = buildIntentWithToken(token);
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
        // A null response is dropped, and the callback is never invoked.
        if(intentResponse != null) {
            if (intentResponse.isEmpty()) {
                callback.succeed(intentResponse.getIntent());
            }
            else {
                // Any code not listed falls to service unavailable. For example, the -54
                // empty-token code from fetchToken ends up there.
                switch (intentResponse.getCode()) {
                    case -999:
                        callback.fail(new ErrorCodeException(ResourceIds.exception_network_error));
                        break;
                    case -51:
                        callback.fail(new ErrorCodeException(ResourceIds.exception_login_account_locked));
                        break;
                    case -50:
                        callback.fail(new ErrorCodeException(ResourceIds.exception_login_invalid));
                        break;
                    case -101:
                        callback.fail(new ErrorCodeException(ResourceIds.exception_invalid_feature));
                        break;
                    default:
                        callback.fail(new ErrorCodeException(ResourceIds.exception_service_unavailable));
                        break;
                }
            }
        }
    }

    public String fetchToken() throws LoginException {
        // The "ok" entry is written as soon as requestToken returns. An empty token is then thrown
        // inside the same try, so it is logged as an "error" entry as well.
        String tokenGetAction = CasRequestFactory.CasWsActions.tokenGetAc;
        try {
            String token = session.requestToken(credentials.getLogin(), credentials.getPwd());
            Entry.Builder okBuilder = CasRequestFactory.create();
            okBuilder.setType(tokenGetAction);
            okBuilder.setKey("ok");
            okBuilder.setValue("");
            // The cast relies on CasRequestFactory.create returning an EntryBuilder. Any other
            // builder type throws ClassCastException.
            responseWriter.onEntry(((EntryBuilder) okBuilder).build());
            if (isTokenValid(token)) {
                return token;
            }
            throw new LoginException(-54, "Empty token");
        }
        catch (LoginException ex) {
            Entry.Builder errorBuilder = CasRequestFactory.create();
            errorBuilder.setType(tokenGetAction);
            errorBuilder.setKey("error");
            EntryBuilder entryBuilder = (EntryBuilder) errorBuilder;
            entryBuilder.setThrowable(ex);
            responseWriter.onEntry(entryBuilder.build());
            // The exception is rethrown unchanged, so doInBackground still sees its original code.
            throw ex;
        }
    }


    /**
     * Its only observable effect is registering the account through getAccount, or throwing that
     * call's LoginException.
     */
    public final void validateAccount(String token) throws LoginException {
        Account account = getAccount();
    }

    /**
     * Only null and "" are rejected. A whitespace-only token such as " " counts as valid.
     */
    public boolean isTokenValid(String token) {
        return (token != null && token.length() > 0);
    }

}
