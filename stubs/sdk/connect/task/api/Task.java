package sdk.connect.task.api;

/**
 * Stand-in for the AGConnect task type (the AGConnect SDK is not on the class path): the outcome of
 * work that Tasks.call runs on an executor.
 */
public class Task<T> {

    volatile boolean complete;
    volatile T result;
    volatile Exception exception;
}
