/*
 * Builds the About menu of the help section: the base class supplies a cleared HelpHomeScreen, and
 * this class fills it with up to six route items, shows version info and sets the title. Which
 * items appear comes first from the three constructor flags, with the other three shown by
 * default, and is then overridden by boolean keys in the screen arguments saved during
 * createScreen. A click sends the item's route tag to navigation, adding the About title as an
 * argument for the legacy and licensing routes.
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

public class AboutHomeFragment <T extends BaseApplication> extends BaseHelpFragment<T> {

    public final boolean legacyVisible;
    public final boolean googlePlayVisible;
    public final boolean licensingVisible;
    public Bundle savedArguments;

    static {
        LoggerFactory.getLogger(AboutHomeFragment.class);
    }

    /**
     * Parameters arrive in the order licensing, Google Play, legacy, which differs from the field
     * declarations; swapping two at a call site toggles the wrong menu items without any error.
     */
    public AboutHomeFragment(ActivityHolder holder, Bundle savedInstanceState, boolean licensingVisible, boolean googlePlayVisible, boolean legacyVisible) {
        super(holder, savedInstanceState);
        this.legacyVisible = legacyVisible;
        this.licensingVisible = licensingVisible;
        this.googlePlayVisible = googlePlayVisible;
    }

    @Override
    public void onItemClick(View view) {
        Object tag = view.getTag();
        Bundle args = new Bundle();

        if (tag instanceof String) {
            String tagName = (String) tag;
            // Prefix match: "/theme/licensing" gets the title under key ac_bst, while
            // "/theme/licences_googleplay_services" matches neither prefix and navigates with an
            // empty Bundle.
            if (tagName.startsWith("/theme/legacy") || tagName.startsWith("/theme/licensing")) {
                args.putString("ac_bst", app.getText(StringIds.theme_help_home_about_title).toString());
            }
            getLayout().navigateWithArgs(tagName, args);
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[] { "/theme/version" };
    }

    @Override
    public HelpHomeScreen createScreen(LayoutInflater inflater, ViewGroup container, String tag, Bundle args) {
        screen = super.createScreen(inflater, container, tag, args);
        // Must be stored before addMenuItems runs below, since that method reads the per-item
        // overrides from this field.
        savedArguments = args;

        if (screen != null) {
            BaseToolbarManager toolbarManager = getOrCreateView(tag, args);
            addMenuItems((HelpHomeScreen) screen);
            ((HelpHomeScreen) screen).showVersionInfo();
            toolbarManager.setTitle(StringIds.theme_help_home_about_title);
        }

        return (HelpHomeScreen) screen;
    }

    /**
     * Each flag starts from its default and is replaced only when its key is present; for example,
     * legacyVisible false with bkb_le true in the arguments shows the legacy item. Items are added
     * in the fixed order below, each tagged with the route that onItemClick navigates to.
     */
    public void addMenuItems(HelpHomeScreen screen) {
        boolean legacyDisplayed = legacyVisible;
        boolean licensingDisplayed = licensingVisible;
        boolean googleDisplayed = googlePlayVisible;
        boolean securityDisplayed = true;
        boolean reinitDisplayed = true;
        boolean supportDisplayed = true;

        if (savedArguments != null) {
            if (savedArguments.containsKey("bkb_le")) {
                legacyDisplayed = savedArguments.getBoolean("bkb_le");
            }
            if (savedArguments.containsKey("bkb_li")) {
                licensingDisplayed = savedArguments.getBoolean("bkb_li");
            }
            if (savedArguments.containsKey("bkb_gl")) {
                googleDisplayed = savedArguments.getBoolean("bkb_gl");
            }
            if (savedArguments.containsKey("bkb_se")) {
                securityDisplayed = savedArguments.getBoolean("bkb_se");
            }
            if (savedArguments.containsKey("bkb_re")) {
                reinitDisplayed = savedArguments.getBoolean("bkb_re");
            }
            if (savedArguments.containsKey("bkb_su")) {
                supportDisplayed = savedArguments.getBoolean("bkb_su");
            }
        }

        if (legacyDisplayed) {
            screen.addItem(StringIds.theme_help_home_about_legacy, "/theme/legacy");
        }
        if (licensingDisplayed) {
            screen.addItem(StringIds.theme_help_home_about_licensing, "/theme/licensing");
        }
        if (googleDisplayed) {
            screen.addItem(StringIds.theme_help_home_about_licensing_google_play, "/theme/licences_googleplay_services");
        }
        if (securityDisplayed) {
            screen.addItem(StringIds.theme_help_home_about_security, "/theme/security");
        }
        if (reinitDisplayed) {
            screen.addItem(StringIds.theme_help_home_prefs_reinitialisation, "/theme/reinit");
        }
        if (supportDisplayed) {
            screen.addItem(StringIds.theme_help_home_about_support, "/theme/support");
        }
    }
}
