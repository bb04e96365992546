package app.http.error;

/**
 * Defines an HTTP Call error. If an HTTP Call experienced any issues during the flow, an instance of this class will
 * be thrown.
 *
 */
public class HttpStatusException extends Exception {

    /**
     * Public and mutable, so callers can change it directly, and getStatusCode reports whatever
     * value was last set.
     */
    public int statusCode;

    /**
     * Constructor of the class.
     *
     * @param statusCode
     *                       HTTP status code of the error.
     * @param message
     *                       The custom error message, describing the response.
     */
    public HttpStatusException(final int statusCode, final String message) {
        super(message);
        this.statusCode = statusCode;
    }

    /**
     * The status code returned by the server.
     */
    public int getStatusCode() {
        return statusCode;
    }

}
