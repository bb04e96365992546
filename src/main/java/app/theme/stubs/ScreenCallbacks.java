/*
 * Two argumentless callbacks, onShow2 and onHide2, that return nothing.
 */
package app.theme.stubs;

public interface ScreenCallbacks {

	void onShow2();
	void onHide2();
}
