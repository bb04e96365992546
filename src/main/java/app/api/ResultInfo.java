/*
 * The Error object is always present, and hasError is true as soon as either its code or its
 * message is non-null.
 */
package app.api;

/**
 * Outcome of a web-service call: the server time of the reply, and the error (code and message)
 * when the call failed.
 */
public class ResultInfo {

    public static class Error {
        public String code;
        public String message;
    }

    public final Error error = new Error();

    public long startTime;

    public boolean hasError() {
        return error.code != null || error.message != null;
    }
}
