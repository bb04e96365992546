/*
 * Checked exception carrying a numeric error code alongside its message, readable through the code
 * field or getCode.
 */
package app.report.payload;

public class ApiException extends Exception {
    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
