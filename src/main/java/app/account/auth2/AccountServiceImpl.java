/*
 * Starts three background requests for a login: verifying it, creating a token sent by email, and
 * resetting the password by SMS. Each request is an AsyncTask inner class that shares the outer
 * httpClient, context and eventTracker. Each dispatch method wraps the caller's callback and
 * arguments in a DeferredCall. It then adds an adapter, ServiceResultHandler or
 * ResultCallbackAdapter, that turns the response into fail or succeed. The tasks log an ok or
 * error event and convert exceptions into responses holding an ErrorCodeException. Errors
 * therefore reach the caller through the callback on the main thread, never as thrown exceptions.
 */
package app.account.auth2;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.os.AsyncTask;
import app.account.auth.ErrorCodeException;
import app.account.auth.ResourceIds;
import auth.task.callback.AuthStatusCallback;
import auth.task.callback.BooleanCallback;
import auth.task.callback.ServerResponseCallback;
import auth.task.callback.StatusCallback;
import auth.task.callback.TaskResultDispatcher;
import app.login.errors.LoginException;
import app.login.LoginModel;
import app.login.response.CheckLoginResponse;
import app.login.response.EmptyResponse;
import app.login.response.KeyValue;
import app.login.response.PasswordResponse;
import app.login.response.StatusResponse;
import app.account.service.CasRequestFactory;
import app.account.service.CasRequestFactory.CasWsActions;
import app.auth.token.AuthApi;
import app.auth.token.NotificationMedia;
import app.auth.token.parse.ResponseParser;
import app.report.model.EntryListener;

/**
 * Abstracts the dispatch of the server communication http request for
 * authentication.
 */
public class AccountServiceImpl implements TaskResultDispatcher {
    /**
     * Holds the handler for the next CredentialFetchTask. Each dispatchStatus call overwrites it.
     */
    public AuthStatusCallback resultCallback;
    public Context context;
    public AuthApi httpClient;
    public EntryListener eventTracker;

    static {
        LoggerFactory.getLogger(AccountServiceImpl.class);
    }

    /**
     * Instantiates a new account service.
     */
    public AccountServiceImpl(Context context, AuthApi httpClient, EntryListener eventTracker) {
        this.context = context.getApplicationContext();
        this.httpClient = httpClient;
        this.eventTracker = eventTracker;
    }

    @Override
    public void dispatchServerResponse(LoginModel request, ServerResponseCallback callback, Object... callbackArgs) {
        // The stored callbackArgs are forwarded whenever DeferredCall.succeed or fail is called
        // without extra arguments.
        DeferredCall<PasswordResponse> deferredCall = new DeferredCall<>(callback, callbackArgs);
        // The adapter calls fail when the response is not empty, and succeed otherwise.
        ResultCallbackAdapter statusCallback = new ResultCallbackAdapter(AccountServiceImpl.this, deferredCall);
        EmailFetchTask task = new EmailFetchTask(request, statusCallback);
        // execute returns at once, and the callback fires later on the main thread.
        task.execute();
    }

    @Override
    public void dispatchStatus(LoginModel request, BooleanCallback callback, Object... callbackArgs) {
        DeferredCall<CheckLoginResponse> deferredCall = new DeferredCall<>(callback, callbackArgs);
        // The handler is stored in a field that CredentialFetchTask captures when it is created,
        // so each task delivers its result to the callback of its own dispatchStatus call.
        resultCallback = new ServiceResultHandler(deferredCall);
        // The task must be created after resultCallback is assigned, because its field initializer
        // reads that field. Creating it earlier would give the task the previous handler, or null.
        CredentialFetchTask task = new CredentialFetchTask(request);
        task.execute();
    }

    @Override
    public void dispatchFailure(LoginModel request, ServerResponseCallback callback, Object... callbackArgs) {
        DeferredCall<PasswordResponse> deferredCall = new DeferredCall<>(callback, callbackArgs);
        // Same wiring as dispatchServerResponse, but runs the SMS reset task instead of the email
        // token task.
        ResultCallbackAdapter statusCallback = new ResultCallbackAdapter(this, deferredCall);
        SmsFetchTask task = new SmsFetchTask(request, statusCallback);
        task.execute();
    }

    /**
     * Verifies a login in the background. It returns a CheckLoginResponse that wraps either the
     * parsed StatusResponse or an ErrorCodeException.
     */
    public class CredentialFetchTask extends AsyncTask<Void, Void, CheckLoginResponse> {
        public LoginModel request;
        /**
         * Copied from the outer field when the task is constructed, so later dispatchStatus calls
         * do not change where this task reports.
         */
        private final AuthStatusCallback taskCallback = resultCallback;

        public CredentialFetchTask(LoginModel request) {
            this.request = request;
        }

        @Override
        public CheckLoginResponse doInBackground(Void... params) {
            try {
                org.json.JSONObject response = httpClient.verifyLogin(context, request.getLogin());
                // If parsing throws, the ok event is skipped and the catch blocks build an error
                // response instead.
                StatusResponse item = ResponseParser.parseVerifyLoginResponse(response);
                eventTracker.onEntry(CasRequestFactory.create()
                        .setType(CasWsActions.verifierLoginAc)
                        .setKey("ok")
                        .setValue("")
                        .build());
                return new CheckLoginResponse(request, item);
            } catch (LoginException e) {
                // The LoginException keeps its own message resource id.
                return buildError(e.getMessage(), e.getMessageResId());
            } catch (Exception e) {
                // Any other exception is reported as service unavailable, with its message used
                // only for the logged event.
                int id = ResourceIds.exception_service_unavailable;
                return buildError(e.getMessage(), id);
            }
        }

        /**
         * Logs the failure under the verify-login action, with the exception message as the event
         * value.
         */
        public final CheckLoginResponse buildError(String descr, int id) {
            eventTracker.onEntry(CasRequestFactory.create().setType(CasWsActions.verifierLoginAc)
                    .setKey("error")
                    .setValue(descr)
                    .build());
            return new CheckLoginResponse(request, new ErrorCodeException(id));
        }

        @Override
        public void onPostExecute(CheckLoginResponse result) {
            // Runs on the main thread and uses the callback captured when the task was created.
            taskCallback.onResult(result);
        }

        @Override
        public void onCancelled() {
            taskCallback.onCancel();
        }
    }

    /**
     * Asks the server to create a token delivered by email. The success response records the EMAIL
     * medium and the parsed EmptyResponse.
     */
    public class EmailFetchTask extends AsyncTask<Void, Void, PasswordResponse> {
        public LoginModel request;
        public final StatusCallback callback;

        public EmailFetchTask(LoginModel request, StatusCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public PasswordResponse doInBackground(Void... params) {
            int erroCode;
            Exception exception;
            try {
                org.json.JSONObject response = httpClient
                        .createToken(context, request.getLogin(), NotificationMedia.EMAIL);
                // A parse failure skips the ok event and falls through to the catch blocks.
                EmptyResponse model = ResponseParser.parseCreateTokenResponse(response);
                eventTracker.onEntry(CasRequestFactory.create()
                        .setType(CasWsActions.creerTokenAc)
                        .setKey("ok")
                        .setValue("")
                        .build());
                return new PasswordResponse(request, NotificationMedia.EMAIL, model);
            } catch (LoginException e) {
                erroCode = e.getMessageResId();
                exception = e;
            } catch (Exception e) {
                erroCode = ResourceIds.exception_service_unavailable;
                exception = e;
            }
            // Only reached after a catch block, so exception is always assigned here.
            return buildError(erroCode, NotificationMedia.EMAIL, exception.getMessage());
        }

        /**
         * Logs under the create-token action. The media argument is stored in the response, and
         * this task always passes EMAIL.
         */
        public final PasswordResponse buildError(int id, NotificationMedia media, String descr) {
            eventTracker.onEntry(CasRequestFactory.create()
                    .setType(CasWsActions.creerTokenAc)
                    .setKey("error")
                    .setValue(descr)
                    .build());
            return new PasswordResponse(request, media, new ErrorCodeException(id));
        }

        @Override
        public void onPostExecute(PasswordResponse result) {
            callback.onResult(result);
        }

        @Override
        public void onCancelled() {
            callback.onCancel();
        }
    }

    /**
     * Requests a password reset delivered by SMS. The success response records the SMS medium and
     * the parsed KeyValue.
     */
    public class SmsFetchTask extends AsyncTask<Void, Void, PasswordResponse> {
        public final LoginModel request;
        public final StatusCallback callback;

        public SmsFetchTask(LoginModel request, StatusCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public PasswordResponse doInBackground(Void... params) {
            // Errors other than LoginException become service-unavailable.
            try {
                org.json.JSONObject response = httpClient
                        .resetPassword(context, request.getLogin(), NotificationMedia.SMS);
                // If this parse throws, the ok event is not logged and the catch blocks build the
                // error response.
                KeyValue item = ResponseParser.parseResetResponse(response);
                eventTracker.onEntry(CasRequestFactory.create()
                        .setType(CasWsActions.resetPasswordAc)
                        .setKey("ok")
                        .setValue("")
                        .build());
                return new PasswordResponse(request, NotificationMedia.SMS, item);
            } catch (LoginException e) {
                // The LoginException's own resource id is kept, and other exceptions below become
                // service unavailable.
                return buildError(e.getMessageResId(), NotificationMedia.SMS, e.getMessage());
            } catch (Exception e) {
                return buildError(ResourceIds.exception_service_unavailable, NotificationMedia.SMS, e.getMessage());
            }
        }

        /**
         * Logs under the reset-password action with the description as value, then wraps the error
         * code in the response.
         */
        public final PasswordResponse buildError(int errorCode, NotificationMedia media, String descr) {
            eventTracker.onEntry(CasRequestFactory.create()
                    .setType(CasWsActions.resetPasswordAc)
                    .setKey("error")
                    .setValue(descr)
                    .build());
            return new PasswordResponse(request, media, new ErrorCodeException(errorCode));
        }

        @Override
        public void onPostExecute(PasswordResponse result) {
            // Delivers on the main thread to the ResultCallbackAdapter passed in by
            // dispatchFailure.
            callback.onResult(result);
        }
    }
}
