/*
 * API exception with code 0 and an AuthErrorType field, null until set; only subclasses or this
 * package can construct it.
 */
package app.vvm.error;

import app.error.ApiException;

/**
 * Generic AGS authentication exception
 */
public class AuthException extends ApiException {

    public enum AuthErrorType {
        INVALID_AGS_CREDENTIAL, FAILED_AGS_AUTHENTICATION
    }

    public AuthErrorType errorType;

    protected AuthException() {
        super(0);
    }
}
