/*
 * Builds a help menu. createScreen makes or reuses a HelpHomeView, clears old entries when it is
 * reused, and stores the intent arguments. It then adds up to six entries, each with a route,
 * shows the version and sets the title. A click reads the clicked view's tag as a route and
 * navigates to it, adding a title argument for the legacy and licensing routes. Detaching the
 * screen releases the view.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ScreenLifecycle;
import app.base.ViewProvider;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.contacts.choice.HelpHomeView;

import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

public class HelpHomeController<T extends BaseApplication> extends BaseScreenHost {

    static {
        LoggerFactory.getLogger(HelpHomeController.class);
    }

    /**
     * Intent arguments from the last createScreen; addHelpEntries reads them to decide which
     * entries appear.
     */
    public Bundle arguments;

    public HelpHomeController(ActivityHolder activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
    }

    @Override
    public ScreenLifecycle.ScreenZone openScreen(String uri, Bundle args) {
        // Every route opened from here is placed in the OUTER zone.
        return ScreenLifecycle.ScreenZone.OUTER;
    }

    public void onHelpItemClicked(View v) {
        Object tag = v.getTag();
        Bundle args = new Bundle();
        // Clicks whose tag is not a String are ignored.
        if (tag instanceof String) {
            String uri = (String) tag;
            // Only these two routes get the "ac_bst" title string; other routes navigate with an
            // empty bundle.
            if (uri.startsWith("/theme/legacy") || uri.startsWith("/theme/licensing")) {
                args.putString("ac_bst",
                        app.getText(R.string.theme_help_home_about_title).toString());
            }
            getLayout().navigateWithArgs(uri, args);
        }
    }

    @Override
    public void onScreenDetached(ViewProvider view) {
        // attachView passes the view to the base detach handling and then releases it.
        attachView((HelpHomeView) view);
    }

    public void addHelpEntries(HelpHomeView helpView) {
        // Each entry is on by default and is turned off only when its key is present and false.
        // For example, arguments holding only bkb_gl=false give five entries. With null arguments,
        // all six appear.
        boolean addLegacy = true;
        boolean addLicensing = true;
        boolean addGoogle = true;
        boolean addSecurity = true;
        boolean addReinit = true;
        boolean addSupport = true;
        if (arguments != null) {
            if (arguments.containsKey("bkb_le")) {
                addLegacy = arguments.getBoolean("bkb_le");
            }
            if (arguments.containsKey("bkb_li")) {
                addLicensing = arguments.getBoolean("bkb_li");
            }
            if (arguments.containsKey("bkb_gl")) {
                addGoogle = arguments.getBoolean("bkb_gl");
            }
            if (arguments.containsKey("bkb_se")) {
                addSecurity = arguments.getBoolean("bkb_se");
            }
            if (arguments.containsKey("bkb_re")) {
                addReinit = arguments.getBoolean("bkb_re");
            }
            if (arguments.containsKey("bkb_su")) {
                addSupport = arguments.getBoolean("bkb_su");
            }
        }

        // Entries are added in this fixed order whatever the arguments say.
        if (addLegacy) {
            helpView.addItem(R.string.theme_help_home_about_legacy, "/theme/legacy");
        }
        if (addLicensing) {
            helpView.addItem(R.string.theme_help_home_about_licensing, "/theme/licensing");
        }
        if (addGoogle) {
            helpView.addItem(R.string.theme_help_home_about_licensing_google_play, "/theme/licences_googleplay_services");
        }
        if (addSecurity) {
            helpView.addItem(R.string.theme_help_home_about_security, "/theme/security");
        }
        if (addReinit) {
            helpView.addItem(R.string.theme_help_home_prefs_reinitialisation, "/theme/reinit");
        }
        if (addSupport) {
            helpView.addItem(R.string.theme_help_home_about_support, "/theme/support");
        }
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        // Dropping the view makes the next createScreen build a new one and wire its click
        // listener.
        screen = null;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/vvm/version"};
    }

    @Override
    public HelpHomeView createScreen(LayoutInflater inflater, ViewGroup parent, String title, Bundle intentArgs) {
        screen = super.createScreen(inflater, parent, title, intentArgs);
        BaseToolbarManager toolbarManager = getOrCreateView(title, intentArgs);
        // A new view gets the click listener; a reused view keeps its listener and only loses its
        // old entries, so entries never pile up.
        if (screen == null) {
            screen = new HelpHomeView(activity, inflater, parent, toolbarManager);
            ((HelpHomeView) screen).setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHelpItemClicked(v);
                }
            });
        } else {
            ((HelpHomeView) screen).clearItems();
        }
        // Has to be set before addHelpEntries, which reads it.
        arguments = intentArgs;
        if (screen != null) {
            addHelpEntries((HelpHomeView) screen);
            ((HelpHomeView) screen).showVersion();
            toolbarManager.setTitle(R.string.theme_help_home_about_title);
        }
        return (HelpHomeView) screen;
    }

    public void attachView(HelpHomeView v) {
        super.onScreenDetached(v);
        v.release();
    }

}
