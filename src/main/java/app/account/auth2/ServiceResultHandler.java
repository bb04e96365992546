package app.account.auth2;

import org.slf4j.LoggerFactory;

import app.account.auth.ErrorCodeException;
import app.account.auth.ResourceIds;
import auth.task.callback.AuthStatusCallback;
import app.login.response.CheckLoginResponse;

/**
 * Processes the result response communcation.
 */
public class ServiceResultHandler implements AuthStatusCallback {
    public DeferredCall<CheckLoginResponse> callback;

    static {
        LoggerFactory.getLogger(ServiceResultHandler.class);
    }

    /**
     * Instantiates a new service result handler.
     *
     * @param callback the callback to dispatch the result
     */
    public ServiceResultHandler(DeferredCall<CheckLoginResponse> callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        callback.fail(new ErrorCodeException(ResourceIds.exception_service_unavailable));
    }

    @Override
    public void onResult(CheckLoginResponse result) {
        // A non-empty response means it carries an error, so the call fails with the response's
        // error code and the login model is left unchanged.
        if (!result.isEmpty()) {
            callback.fail(new ErrorCodeException(result.getErrorCode()));
            return;
        }
        // The response's label holds the notification email and its reason holds the MSISDN;
        // they are copied onto the login model before the success callback.
        result.getLoginModel().setEmailNotitificationAddress(result.getResponse().label);
        result.getLoginModel().setMsisdnNotificationNumber(result.getResponse().reason);
        callback.succeed(result);
    }

}
