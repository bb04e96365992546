/*
 * Gives an object the publisher that its later values are sent to.
 */
package app.task.queue;

public interface Producer<T> {
	void produce(Publisher<T> target);
}
