/*
 * Callback for a menu item click, returning a boolean result.
 */
package app.ui.menu;

import android.view.MenuItem;

public interface MenuItemListener {
	boolean onMenuItemClick(MenuItem item);
}
