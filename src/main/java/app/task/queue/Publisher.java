/*
 * Receives a varargs batch of values; an implementation may throw any exception.
 */
package app.task.queue;

public interface Publisher<T> {
	public void publish(T... values) throws Exception;
}
