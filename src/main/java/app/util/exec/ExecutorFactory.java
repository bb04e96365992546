/*
 * Lazily creates one single-thread executor shared by all callers.
 */
package app.util.exec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executor for the push token and provider work.
 */
public final class ExecutorFactory {
    private static ExecutorService executor;

    private ExecutorFactory() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one; tasks run one at a time in
     * the order they are submitted.
     */
    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
