/*
 * Activity holder that also hands out a ThemeNavigator through getPageModel.
 */
package app.ui.menu;

import app.base.ActivityHolder;
import app.theme.navigation.ThemeNavigator;

/**
 * Interface d'ajoute du PageModel.
 */
public interface PageProvider extends ActivityHolder {
	ThemeNavigator getPageModel();
}
