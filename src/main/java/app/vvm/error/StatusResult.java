/*
 * API exception that reports a status message and a success flag; the code-only constructor leaves
 * them null and false until setStatus is called.
 */
package app.vvm.error;

import app.error.ApiException;

public class StatusResult extends ApiException {

    public String message = null;
    public boolean success = false;

    public StatusResult(int statusCode) {
        super(statusCode);
    }

    public StatusResult(int statusCode, String message, boolean success) {
        super(statusCode);
        setStatus(message, success);
    }

    public void setStatus(String message, boolean success) {
        this.message = message;
        this.success = success;
    }

    public String getStatusMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
