/*
 * A ThemeToolbarManager that differs only in its layout: the constructor swaps the default toolbar
 * layout for the app-bar one, which later inflation then uses.
 */
package app.ui.toolbar;

import android.app.Activity;

import app.theme.navigation.ThemeNavigator;
import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

public class AppBarToolbarManager extends ThemeToolbarManager {
    static {
        LoggerFactory.getLogger(AppBarToolbarManager.class);
    }

    public AppBarToolbarManager(Activity activity, final ThemeNavigator manager) {
        super(activity, manager);
        // Runs after the super constructor has set the default layout, so this layout replaces it.
        setAppBarLayout();
    }

    private void setAppBarLayout() {
        layoutRes = R.layout.theme_toolbar_manager_appbar;
    }
}
