/*
 * Hosts the security screen, which shows a privacy-policy link and an advertising-id toggle. The
 * link url and the attached flag come from the saved bundle, first in the constructor and again in
 * createScreen, and they decide whether each control is shown. The presenter registers itself as
 * the screen's listener. A policy click opens url, and flipping the toggle writes the opt-in
 * repository's accepted state, which createScreen reads back. The screen is released on detach and
 * forgotten on hide, so the next createScreen builds a new one.
 */
package app.theme.presenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.alert.StringIds;
import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ScreenLifecycle;
import org.slf4j.LoggerFactory;
import app.theme.screen.SecurityScreen;
import app.ui.toolbar.BaseToolbarManager;

import com.welvelia.android.sea.common.StaticStoreFactory;

public class SecurityPresenter<T extends BaseApplication> extends BaseScreenHost<T, SecurityScreen>
    implements SecurityScreen.SecurityListener {

    /**
     * Target of the privacy-policy click; when null or empty, createScreen hides that entry.
     */
    public String url = null;

    /**
     * Decides whether createScreen shows the advertising-id toggle; false unless restored from a
     * bundle.
     */
    public boolean attached = false;

    static {
        LoggerFactory.getLogger(SecurityPresenter.class);
    }

    public SecurityPresenter(ActivityHolder activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
        // Without a bundle, url stays null and attached stays false.
        if (savedInstanceState != null) {
            this.url = savedInstanceState.getString("hsc_bks_pp");
            this.attached = savedInstanceState.getBoolean("hsc_bkb_atd");
        }
    }

    @Override
    public void onPrivacyPolicyClick() {
        Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Catching ActivityNotFoundException means a device with no app for the view intent simply
        // leaves the click without effect.
        try {
            activity.startActivity(urlIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public ScreenLifecycle.ScreenZone openScreen(String link, Bundle params) {
        // Returns OUTER for every link and params.
        return ScreenLifecycle.ScreenZone.OUTER;
    }

    @Override
    public void onScreenDetached(SecurityScreen screen) {
        super.onScreenDetached(screen);
        // Release runs after the base detach handling.
        screen.release();
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        // Clearing the reference makes the next createScreen build a new SecurityScreen and
        // register the listener again.
        screen = null;
    }

    @Override
    public String[] getPermissions() {
        return new String[] {
            "/theme/security"
        };
    }

    @Override
    public SecurityScreen createScreen(LayoutInflater inflater,
                                        ViewGroup container,
                                        String scheme,
                                        Bundle savedInstanceState) {
        super.createScreen(inflater, container, scheme, savedInstanceState);
        BaseToolbarManager toolbarManager = getOrCreateView(scheme, savedInstanceState);
        // An existing screen is reused, so the listener is set only once per screen.
        if (screen == null) {
            screen = new SecurityScreen(activity, inflater, container, toolbarManager);
            screen.setSecurityListener((SecurityScreen.SecurityListener) this);
        }

        if (savedInstanceState != null) {
            // Only keys that are present are read, so a missing key keeps the value from the
            // constructor.
            if (savedInstanceState.containsKey("hsc_bks_pp")) {
                this.url = savedInstanceState.getString("hsc_bks_pp");
            }
            if (savedInstanceState.containsKey("hsc_bkb_atd")) {
                this.attached = savedInstanceState.getBoolean("hsc_bkb_atd");
            }
        }

        // For example, a url of null or "" hides the policy entry.
        screen.setPrivacyPolicyVisible(!TextUtils.isEmpty(url));
        screen.setAdvertIdVisible(attached);
        // The toggle starts from the stored opt-in state each time the screen is created.
        screen.setAdvertIdChecked(StaticStoreFactory.getInstance()
            .getOptInRepository(app)
            .getState().accepted);

        toolbarManager.setTitle(app.getText(StringIds.theme_help_home_about_title));
        return screen;
    }

    @Override
    public void onAdvertIdToggled(boolean checked) {
        // This writes to the repository createScreen reads, so the choice survives until the
        // screen is rebuilt.
        StaticStoreFactory.getInstance()
                .getOptInRepository(app)
                .setAccepted(checked);
    }
}
