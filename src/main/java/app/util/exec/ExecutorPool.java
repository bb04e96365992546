/*
 * Exposes AsyncTask's two executors under shared names.
 */
package app.util.exec;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Shared executors: one that runs the tasks one after another, and the thread pool.
 */
public final class ExecutorPool {
    /**
     * Serial: tasks run one at a time, in order, across the whole process.
     */
    public static final Executor SINGLE_EXECUTOR = AsyncTask.SERIAL_EXECUTOR;
    /**
     * Tasks here share threads with every AsyncTask that uses the pool.
     */
    public static final Executor POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    private ExecutorPool() {
    }
}
