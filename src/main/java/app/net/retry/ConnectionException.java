package app.net.retry;

/**
 * Special exception for connection errors.
 *
 * <p>To be specified by the related errors raised.</p>
 */
public class ConnectionException extends Exception {

    public enum ErrorCode {
        FORCE_GPRS_NOK, FORCE_WIFI_NOK, IO_ERROR
    }

    public ConnectionException(ErrorCode code, Throwable cause) {
        // The message is the code name, for example "IO_ERROR"; the cause keeps the original
        // exception.
        super(code.name(), cause);
    }

    @Override
    public String toString() {
        return "";
    }
}
