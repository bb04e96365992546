/*
 * Checked exception that carries only a detail message, handed to Exception.
 */
package app.login.errors;

public class AppException extends Exception {

    public AppException(final String detailMessage) {
        super(detailMessage);
    }

}
