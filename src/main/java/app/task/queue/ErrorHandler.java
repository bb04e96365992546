/*
 * Receives the throwables that the task pool catches from workers and callbacks.
 */
package app.task.queue;

public interface ErrorHandler {
	void handleError(Throwable t);
}
