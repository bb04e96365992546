/*
 * Exception for HTTP failures that records whether the request was sent and keeps the underlying
 * IOException.
 */
package http.client;

import java.io.IOException;

public class HttpException extends Exception {

    public final boolean requestSent;
    public final IOException cause;

    public HttpException(boolean requestSent, IOException cause) {
        super(buildMessage(requestSent, cause));
        this.requestSent = requestSent;
        this.cause = cause;
    }

    /**
     * The message is also wrapped in a new IOException, so getIOException is non-null after this
     * constructor.
     */
    public HttpException(boolean requestSent, String msg) {
        super(msg);
        this.requestSent = requestSent;
        this.cause = new IOException(msg);
    }

    public static String buildMessage(boolean requestSent, IOException cause) {
        // Example: requestSent true with cause message "timeout" gives "HTTP HasRequest: true
        // timeout". A null cause leaves only the flag text and a trailing space.
        return "HTTP HasRequest: " + requestSent + " " + (cause == null ? "" : cause.getMessage());
    }

    public IOException getIOException() {
        return this.cause;
    }

    public boolean isRequestSent() {
        return requestSent;
    }
}
