package app.net.retry;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Wrapper for http connections handling.
 *
 * <p>This interface allows to manage a factory of {@link java.net.HttpURLConnection}.</p>
 */
public interface HttpConnector {

    /**
     * Open a connection.
     *
     * @param url The URL to access.
     * @return A connection of the right type.
     * @throws ConnectionException on {@link java.io.IOException} raise.
     */
    HttpURLConnection open(URL url) throws ConnectionException;

    /**
     * Close an opened connection.
     *
     * @param cnx The connection to close.
     * @throws ConnectionException on connection error.
     */
    void close(HttpURLConnection cnx) throws ConnectionException;

}
