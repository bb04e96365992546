/*
 * A pair of lifecycle calls: the pool calls finish after a cancellation, and cancel stops the
 * work.
 */
package app.task.queue;

public interface Cancelable {
	public void finish();
	public void cancel();
}
