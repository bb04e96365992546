package app.net.http.response;

/**
 * Status code default class
 */
public class StatusCode {

    public StatusCode() {

    }

    /**
     * Always throws a NullPointerException.
     */
    public Integer getCode() {
        // No code is available: always fails
        throw null;
    }
}
