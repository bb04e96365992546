/*
 * Help menu screen: after the base class supplies a cleared HelpHomeScreen, it adds the tutorial
 * entry and sets the help title, and a click navigates to the item's route with no arguments.
 */
package app.help.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.alert.StringIds;
import app.ui.toolbar.BaseToolbarManager;
import app.theme.screen.HelpHomeScreen;

import org.slf4j.LoggerFactory;

public class HelpFragment<T extends BaseApplication> extends BaseHelpFragment<T> {

    static {
        LoggerFactory.getLogger(HelpFragment.class);
    }

    public HelpFragment(ActivityHolder holder, Bundle savedInstanceState) {
        super(holder, savedInstanceState);
    }

    @Override
    public void onItemClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            // Passes null arguments, unlike the About menu, which always sends a Bundle.
            getLayout().navigateWithArgs((String) tag, null);
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[] { "/theme/help" };
    }

    @Override
    public HelpHomeScreen createScreen(LayoutInflater inflater, ViewGroup container, String tag, Bundle args) {
        screen = super.createScreen(inflater, container, tag, args);
        if (screen != null) {
            BaseToolbarManager toolbarManager = getOrCreateView(tag, args);
            addHelpEntries((HelpHomeScreen) screen);
            toolbarManager.setTitle(app.getText(StringIds.theme_help_home_help));
        }
        return (HelpHomeScreen) screen;
    }

    /**
     * Called on each createScreen after the base class cleared the items, so the list holds just
     * the tutorial entry rather than one per visit.
     */
    public void addHelpEntries(HelpHomeScreen screen) {
        screen.addItem(StringIds.theme_help_home_help_tutorial, "/theme/tutorial");
    }
}
