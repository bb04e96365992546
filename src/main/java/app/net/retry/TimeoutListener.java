package app.net.retry;

import java.util.EventListener;

/**
 * Timeout manager definition.
 *
 * @see RetryTimer
 */
public interface TimeoutListener extends EventListener {
    /**
     * Notification of a fired timeout.
     *
     * @param delay The elapsed time.
     */
    void onTimeout(long delay);
}
