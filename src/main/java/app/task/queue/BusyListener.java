/*
 * Callback pair the pool notifies when it switches between busy and idle.
 */
package app.task.queue;

public interface BusyListener {

	public void onIdle();

	public void onBusy();

}
