package sdk.connect.task.api;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Stand-in for the AGConnect task helpers (the AGConnect SDK is not on the class path): call runs
 * the callable on the executor and completes the returned task with its result or exception.
 */
public final class Tasks {

    public static <T> Task<T> call(Executor executor, final Callable<T> callable) {
        final Task<T> task = new Task<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.result = callable.call();
                } catch (Exception e) {
                    task.exception = e;
                }
                task.complete = true;
            }
        });
        return task;
    }
}
