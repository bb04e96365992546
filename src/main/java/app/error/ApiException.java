/*
 * Checked exception carrying an integer error code alongside the usual message and cause. The
 * shorter constructors chain down to the three-argument one, filling in a null cause and a fixed
 * default message; only the cause-only constructor skips that chain.
 */
package app.error;

/**
 * App exception with error code.
 */
public class ApiException extends Exception {

    /**
     * Error code
     */
    public final int errorCode;

    public ApiException(int errorCode) {
        this(errorCode, null);
    }

    public ApiException(int errorCode, Exception cause) {
        this(errorCode, cause, "Encounter anonymous message");
    }

    public ApiException(int errorCode, Exception cause, String message) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * Wraps the cause with the default error code -3.
     */
    public ApiException(Exception cause) {
        super(cause);
        this.errorCode = -3;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String toString() {
        return "";
    }
}
