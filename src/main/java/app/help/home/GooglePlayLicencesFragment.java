package app.help.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ScreenLifecycle;
import app.theme.splash.LicenseLoader;
import app.alert.StringIds;
import app.ui.toolbar.BaseToolbarManager;
import app.theme.presenter.BaseScreenHost;
import app.theme.screen.WebViewScreen;

import org.slf4j.LoggerFactory;

/**
 * Shows the Google Play services license page in a web view, with a default text when the HTML
 * can't be built.
 */
public class GooglePlayLicencesFragment<T extends BaseApplication> extends BaseScreenHost<T, WebViewScreen> implements LicenseLoader.LicenseHtmlCallback {

    static {
        LoggerFactory.getLogger(GooglePlayLicencesFragment.class);
    }

    public GooglePlayLicencesFragment(ActivityHolder holder, Bundle savedInstanceState) {
        super(holder, savedInstanceState);
    }

    @Override
    public ScreenLifecycle.ScreenZone openScreen(String targetTag, Bundle args) {
        return ScreenLifecycle.ScreenZone.OUTER;
    }

    @Override
    public void onScreenDetached(WebViewScreen layout) {
        super.onScreenDetached(layout);
        // The layout is released once detached, as in the other screen hosts here.
        layout.release();
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        // Clears the cached screen so the next createScreen builds a new one.
        screen = null;
    }

    @Override
    public String[] getPermissions() {
        return new String[] { "/theme/licences_googleplay_services" };
    }

    /**
     * Build the views pages.
     *
     * @param inflater  The inflater to associate with the view
     * @param container The parent view group
     * @param tag       The tag to identify the screen
     * @param args      The screen arguments
     * @return Return the corresponding view that is bound to the given tag.
     */
    @Override
    public WebViewScreen createScreen(LayoutInflater inflater, ViewGroup container, String tag, Bundle args) {
        super.createScreen(inflater, container, tag, args);
        BaseToolbarManager toolbar = getOrCreateView(tag, args);
        if (screen == null) {
            screen = new WebViewScreen(activity, inflater, container, toolbar);
        }
        toolbar.setTitle(StringIds.theme_help_home_about_title);
        // The load is asynchronous; the callbacks below may arrive after the screen was cleared,
        // hence their null checks.
        new LicenseLoader(app).loadLicenseHtml(this);
        return (WebViewScreen) screen;
    }

    @Override
    public void onHtmlLoaded(String html) {
        if (screen != null) {
            ((WebViewScreen) screen).loadData(html, "text/html");
        }
    }

    @Override
    public void onHtmlError() {
        if (screen != null) {
            ((WebViewScreen) screen).loadHtml(activity.getString(StringIds.theme_google_play_services_license_description_default));
        }
    }
}
