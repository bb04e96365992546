/*
 * Opens HttpURLConnections and keeps a 20-second RetryTimer on hold while connections are
 * outstanding. Each successful open adds one hold and each close releases one, so the countdown
 * restarts only when the last open connection is closed. Both methods synchronize on the
 * connector, which keeps hold and release counts consistent across threads.
 */
package app.net.retry;

import android.content.Context;

import okhttp3.OkHttpClient;

import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connection manager for repeatedly requested connections.
 *
 * <p>Holds a {@link RetryTimer} while connections are open and releases it on close.</p>
 */
public class ThrottledConnector implements HttpConnector {

    public final RetryTimer timer;

    static {
        LoggerFactory.getLogger(ThrottledConnector.class);
    }

    public ThrottledConnector(Context context) {
        this.timer = new RetryTimer(20000L);
    }

    public static void setup(OkHttpClient.Builder holder) {
    }

    @Override
    public synchronized HttpURLConnection open(URL url) throws ConnectionException {
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The hold is taken only after openConnection succeeds, so a failed open throws
            // IO_ERROR and leaves the hold count unchanged.
            timer.hold();
            return conn;
        } catch (IOException e) {
            throw new ConnectionException(ConnectionException.ErrorCode.IO_ERROR, e);
        }
    }

    @Override
    public synchronized void close(HttpURLConnection cnx) throws ConnectionException {
        cnx.disconnect();
        // Extra closes cannot push the count below zero, because release stops decrementing at
        // zero.
        timer.release();
    }
}
