/*
 * General exception with code -3, no cause, and the given message.
 */
package app.vvm.error;

public class ErrorMessageException extends GeneralException {

    public ErrorMessageException(String message) {
        super(-3, null, message);
    }
}
