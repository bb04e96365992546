/*
 * A checked exception whose constructor takes an integer code and a message, and hands the message
 * to Exception.
 */
package app.exception;

public class AppManagerException extends Exception {

    public AppManagerException(int i, String str) {
        super(str);
    }
}
