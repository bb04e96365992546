/*
 * Terminal outcome callbacks: either onError with a cause, or onComplete.
 */
package app.task.queue;

public interface ResultListener {
	void onError(Throwable t);

	void onComplete();
}
