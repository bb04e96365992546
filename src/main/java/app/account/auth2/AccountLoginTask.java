/*
 * Runs a password-change request on a background thread and reports the outcome to a
 * CompletionCallback. doInBackground sends the login, password and token from the LoginPair to
 * AuthApi.changePassword and checks the reply with ResponseParser.checkPasswordError. It records
 * an "ok" or "error" event and returns a LoginPairResponse. Any exception becomes a response
 * carrying an ErrorCodeException rather than propagating. onPostExecute passes that response to
 * the callback on the main thread, and cancellation calls callback.onCancel.
 */
package app.account.auth2;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.os.AsyncTask;
import app.account.auth.ErrorCodeException;
import app.account.auth.ResourceIds;
import auth.task.callback.CompletionCallback;
import app.login.errors.LoginException;
import app.login.LoginPair;
import app.login.response.LoginPairResponse;
import app.account.service.CasRequestFactory;
import app.account.service.CasRequestFactory.CasWsActions;
import app.auth.token.AuthApi;
import app.auth.token.parse.ResponseParser;
import app.report.model.EntryListener;

/**
 * Decorates the changePassword token request API call.
 */
public class AccountLoginTask extends AsyncTask<Void, Void, LoginPairResponse> {
    public Context context;
    public LoginPair request;
    public final CompletionCallback callback;
    public AuthApi tokenHttpClient;
    public EntryListener eventTracker;

    static {
        LoggerFactory.getLogger(AccountLoginTask.class);
    }

    public AccountLoginTask(Context context, LoginPair request, CompletionCallback callback,
                            AccountStore accountStore, AuthApi httpClient, EntryListener eventTracker) {
        // Holding the application context keeps the task from retaining a short-lived context such
        // as an activity while the request runs.
        this.context = context.getApplicationContext();
        this.tokenHttpClient = httpClient;
        this.request = request;
        this.callback = callback;
        this.eventTracker = eventTracker;
    }

    @Override
    public LoginPairResponse doInBackground(Void... params) {
        int erroCode;
        Exception exception;
        try {
            org.json.JSONObject result = tokenHttpClient
                    .changePassword(context, request.getLoginModel().getLogin(), request.getLoginModel().getPwd(),
                            request.getToken());
            // If this check throws, the ok event is skipped and one of the catch blocks below
            // builds the error response instead.
            ResponseParser.checkPasswordError(result);
            eventTracker.onEntry(CasRequestFactory.create()
                    .setType(CasWsActions.changePasswordAc)
                    .setKey("ok")
                    .setValue("")
                    .build());
            // The success response wraps the original request, so the receiver can still read the
            // login and the token from it.
            return new LoginPairResponse(request);
        } catch (LoginException e) {
            // A LoginException supplies its own message resource id, while any other exception is
            // mapped to service unavailable.
            erroCode = e.getMessageResId();
            exception = e;
        } catch (Exception e) {
            erroCode = ResourceIds.exception_service_unavailable;
            exception = e;
        }
        // This line is only reached from a catch block, so exception is always assigned here.
        return buildError(erroCode, exception.getMessage());
    }

    /**
     * Logs the failure under the change-password action with the description as value. The
     * returned response holds the error code, which receivers such as SsoAccountService.onResult
     * detect through isEmpty.
     */
    public final LoginPairResponse buildError(int erroCode, String description) {
        eventTracker.onEntry(CasRequestFactory.create().setType(CasWsActions.changePasswordAc)
                .setKey("error")
                .setValue(description)
                .build());
        return new LoginPairResponse(request, new ErrorCodeException(erroCode));
    }

    @Override
    public void onPostExecute(LoginPairResponse result) {
        callback.onResult(result);
    }

    @Override
    public void onCancelled() {
        callback.onCancel();
    }
}
