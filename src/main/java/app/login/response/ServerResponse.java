/*
 * Wraps an optional ErrorCodeException, where null means no error and isEmpty is true.
 */
package app.login.response;

import app.account.auth.ErrorCodeException;

public class ServerResponse {

    public final ErrorCodeException response;

    public ServerResponse(ErrorCodeException response) {
        this.response = response;
    }

    /**
     * Returns the exception's sub code, while getErrorCode returns its main code. Each is 0 when
     * no error is held.
     */
    public int getCode() {
        return response == null ? 0 : response.getSubCode();
    }

    public int getErrorCode() {
        return response == null ? 0 : response.getCode();
    }

    public boolean isEmpty() {
        return response == null;
    }
}
