/*
 * Polls for a timeout: start() records the start time and launches a worker thread if none exists,
 * and run() checks the elapsed time about once a second. When it passes timeoutMillis, run()
 * notifies each registered listener once and exits. hold() and release() nest: each hold stops the
 * countdown and raises holdCount, and the countdown restarts from zero only when the count returns
 * to zero.
 */
package app.net.retry;

import org.slf4j.LoggerFactory;

import java.util.Vector;

/**
 * Allows to manage checking for time-outs.
 */
public class RetryTimer implements Runnable {

    public long timeoutMillis;

    public long startTime;

    public Vector<TimeoutListener> listeners;

    public boolean running = false;

    public Thread worker;

    public int holdCount = 0;

    static {
        LoggerFactory.getLogger(RetryTimer.class);
    }

    public RetryTimer(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        this.listeners = new Vector<>();
    }

    public final void cancel() {
        this.running = false;
    }

    public void fireTimeout(long delay) {
        for (TimeoutListener tml : listeners) {
            tml.onTimeout(delay);
        }
    }

    /**
     * Pending operation complete.
     */
    public void release() {
        if (this.holdCount > 0) {
            this.holdCount--;
        }
        // A release with no outstanding hold still restarts the timer, because the count stays at
        // zero.
        if (this.holdCount == 0) {
            this.start();
        }
    }

    /**
     * Put this timer on hold.
     */
    public void hold() {
        this.cancel();
        this.holdCount++;
    }


    public final void clearWorker() {
        this.running = false;
        this.worker = null;
    }

    public final void start() {
        this.startTime = System.currentTimeMillis();
            this.running = true;
        // After cancel() the old worker may still be sleeping; start() sets running back to true
        // first, so that thread keeps looping with the new startTime and no second thread is made.
        if (this.worker == null) {
            this.worker = new Thread(this, RetryTimer.class.getSimpleName() + "_" + System.currentTimeMillis());
            this.worker.start();
        }
    }

    @Override
    public void run() {
        while (running) {
            long delay = System.currentTimeMillis() - startTime;
            // The check runs at one-second steps, so with a 20000 ms timeout the listeners fire
            // somewhere between about 20001 and 21000 ms after start.
            if (delay > timeoutMillis) {
                fireTimeout(delay);
                break;
            } else {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ignored) {
                }

            }
        }
        // Nulling the worker lets the next start() create a fresh thread.
        clearWorker();
    }
}
