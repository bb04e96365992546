package net.gardanex;

/**
 * ServiceException subtype for request failures, with a message and a code.
 */
public class RequestException extends ServiceException {
    public RequestException(String message, int code) {
        super(message, code);
    }
}
