/*
 * Accepts work with a priority and a timestamp, and starts processing it.
 */
package app.task.queue;

public interface TaskExecutor {

	void execute(Work task, int priority, int timestamp);

	void start();
}
