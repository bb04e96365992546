/*
 * Chains a password change with a login. start runs an AccountLoginTask and passes this object as
 * its CompletionCallback. onResult stores the returned token as the account password, then runs a
 * LoginAccountTask with the login and token to obtain an Intent. intentCallback holds the callback
 * from the latest start call, and onCancel and onResult report to it.
 */
package app.account.auth2;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.Intent;
import app.account.auth.ErrorCodeException;
import app.account.auth.ResourceIds;
import auth.task.callback.CompletionCallback;
import auth.task.callback.IntentCallback;
import auth.task.callback.ServiceLauncher;
import auth.task.callback.TokenCallback;
import app.login.LoginModel;
import app.login.LoginPair;
import app.login.response.LoginPairResponse;
import app.account.service.AccountStoreProvider;
import app.auth.token.AuthApi;
import app.auth.token.api.TokenRequester;
import app.report.model.EntryListener;

/**
 * Runs the password change task and then logs in with the new token.
 */
public class SsoAccountService implements ServiceLauncher, CompletionCallback {
    public AccountStore accountStore;
    public DeferredCall<Intent> intentCallback;
    public TokenRequester networkClient;
    public final Context context;
    public final AuthApi httpClient;
    public EntryListener eventTracker;

    static {
        LoggerFactory.getLogger(SsoAccountService.class);
    }

    /**
     * Instantiates a new SSO account service.
     *
     * @param context      host context
     * @param accountStore account store
     * @param httpClient   {@link AuthApi}
     * @param provider     provider of the token requester
     * @param eventTracker event tracker
     */
    public SsoAccountService(Context context, AccountStore accountStore, AuthApi httpClient,
                             AccountStoreProvider provider, EntryListener eventTracker) {
        this.context = context;
        this.httpClient = httpClient;
        this.accountStore = accountStore;
        // The token requester comes from the provider, resolved with this service's context.
        this.networkClient = provider.getAccountStore(context);
        this.eventTracker = eventTracker;
    }

    @Override
    public void onCancel() {
        // Reached when the AccountLoginTask is cancelled, and reported as service unavailable.
        intentCallback.fail(new ErrorCodeException(ResourceIds.exception_service_unavailable));
    }

    @Override
    public void start(LoginPair request, TokenCallback callback, Object... callbackArgs) {
        intentCallback = new DeferredCall<>(callback, callbackArgs);
        AccountLoginTask task = new AccountLoginTask(context, request, this, accountStore, httpClient,
                eventTracker);
        task.execute();
    }

    @Override
    public void onResult(final LoginPairResponse response) {
        // A non-empty response means the password change failed, and its error code goes to the
        // caller.
        if (!response.isEmpty()) {
            intentCallback.fail(new ErrorCodeException(response.getErrorCode()));
            return;
        }
        // The new token is stored as the account password for this login.
        accountStore
                .addAccountWithPassword(response.getLoginPair().getLoginModel().getLogin(),
                        response.getLoginPair().getToken());
        IntentCallback internalCb = new IntentCallback() {
            @Override
            public void onSuccess(Intent intent, Object... callbackArgs) {
                // No arguments are passed, so the caller's callbackArgs from start are used.
                intentCallback.succeed(intent);
            }

            @Override
            public void onError(ErrorCodeException e, Object... callbackArgs) {
                // If the follow-up login fails, the caller still receives success, with an intent
                // built by LoginAccountTask.buildIntent from the original login model.
                Intent intent = LoginAccountTask
                        .buildIntent(response.getLoginPair().getLoginModel(), null, accountStore);
                intentCallback.succeed(intent);
            }
        };
        // The null stored args are never read, because internalCb ignores its callbackArgs.
        DeferredCall<Intent> intentCb = new DeferredCall<>(internalCb, null);
        // The follow-up login uses the new token in the password position.
        LoginModel model = new LoginModel.LoginModelBuilder(response.getLoginPair().getLoginModel().getLogin(),
                response.getLoginPair().getToken()).build();
        LoginAccountTask task = new LoginAccountTask(context, intentCb, model, networkClient,
                accountStore, eventTracker);
        task.execute();
    }
}
