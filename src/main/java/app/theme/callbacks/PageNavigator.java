/*
 * Listener asked to move to a given step, or told the sequence is done.
 */
package app.theme.callbacks;

public interface PageNavigator extends BaseListener {
	void goToPage(int step);
	void onDone();
}
