package app.vvm.error;

import app.error.ApiException;

public class LoadException extends ApiException {

    /**
     * @param code Error code
     */
    public LoadException(int code) {
        super(code);
    }

    /**
     * @param code  Error code
     * @param cause Error cause
     */
    public LoadException(int code, Exception cause) {
        super(code, cause);
    }

    /**
     * The details argument is not stored.
     */
    public LoadException(int code, String details, String message) {
        super(code, null, message);
    }
}
