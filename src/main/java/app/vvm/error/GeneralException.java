/*
 * API exception whose constructors pass an error code, plus an optional cause and message,
 * straight through to ApiException.
 */
package app.vvm.error;

import app.error.ApiException;

/**
 * Exception with a message
 */
public class GeneralException extends ApiException {

    public GeneralException(int errorCode) {
        super(errorCode);
    }

    public GeneralException(int errorCode, Exception cause) {
        super(errorCode, cause);
    }

    public GeneralException(int errorCode, Exception cause, String message) {
        super(errorCode, cause, message);
    }

}
