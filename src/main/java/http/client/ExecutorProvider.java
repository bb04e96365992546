/*
 * Holds a single process-wide cached thread pool, created with the INSTANCE singleton and handed
 * out unchanged by getExecutor.
 */
package http.client;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The executor shared by every HttpConfig built without one of its own.
 */
public final class ExecutorProvider {
    public static final ExecutorProvider INSTANCE = new ExecutorProvider();

    public final Executor executor = Executors.newCachedThreadPool();

    public Executor getExecutor() {
        return executor;
    }
}
