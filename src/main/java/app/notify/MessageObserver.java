package app.notify;

/**
 * Implementations run on the notifier's handler thread, so they should return quickly.
 */
public interface MessageObserver {
	/**
	 * Called when an event with a code and its parameters is received from the notifier.
	 * WARNING: called inside the dispatch loop
	 *
	 * @param eventCode the event code
	 * @param code  the additional code of the event
	 * @param args arguments
	 */
	void onEventWithCode(int eventCode, int code ,String... args);

	/**
	 * Called when an event and relevant parameters are received from notifier.
	 * WARNING: called inside the dispatchEvent loop
	 *
	 * @param eventCode the event code
	 * @param args arguments
	 */
	void onEvent(int eventCode, String... args);

}
