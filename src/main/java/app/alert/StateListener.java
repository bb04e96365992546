/*
 * Four no-argument lifecycle callbacks, extended by ViewStateListener.
 */
package app.alert;

public interface StateListener {
    void onShow();

    void onHide();

    void onDismiss();

    void onRefresh();
}
