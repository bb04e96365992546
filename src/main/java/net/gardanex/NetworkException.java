/*
 * ServiceException subtype for network failures, carrying a message and a code.
 */
package net.gardanex;

public class NetworkException extends ServiceException {

    public NetworkException(String message, int code) {
        super(message, code);
    }
}
