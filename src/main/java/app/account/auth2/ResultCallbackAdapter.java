/*
 * Turns a PasswordResponse from the email or SMS task into a call to fail or succeed on the
 * wrapped DeferredCall.
 */
package app.account.auth2;

import org.slf4j.LoggerFactory;

import app.account.auth.ErrorCodeException;
import app.account.auth.ResourceIds;
import auth.task.callback.StatusCallback;
import auth.task.callback.TaskResultDispatcher;
import app.login.response.PasswordResponse;

/**
 * Fwd the response of the http API operation.
 */
public class ResultCallbackAdapter implements StatusCallback {
    public DeferredCall<PasswordResponse> callback;

    static {
        LoggerFactory.getLogger(ResultCallbackAdapter.class);
    }

    public ResultCallbackAdapter(TaskResultDispatcher client, DeferredCall<PasswordResponse> callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        // Cancellation is reported as service unavailable. No arguments are passed, so the
        // caller's original args are used.
        callback.fail(new ErrorCodeException(ResourceIds.exception_service_unavailable));
    }

    @Override
    public void onResult(PasswordResponse response) {
        // A response that is not empty is treated as a failure, and its error code is forwarded.
        if (!response.isEmpty()) {
            callback.fail(new ErrorCodeException(response.getErrorCode()));
            return;
        }
        callback.succeed(response);
    }
}
