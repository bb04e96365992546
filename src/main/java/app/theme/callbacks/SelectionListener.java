/*
 * Listener told the position of a selected item.
 */
package app.theme.callbacks;

public interface SelectionListener extends BaseListener {
	void onSelected(int position);
}
