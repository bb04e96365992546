/*
 * Listener for a plain action or for an action chosen by index.
 */
package app.theme.callbacks;

public interface ActionListener extends BaseListener {
	void onAction();
	void onActionIndex(int index);
}
