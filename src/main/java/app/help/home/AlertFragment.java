/*
 * Shows a list of notification channel records and submits the user's changes. createScreen shows
 * the list stored in preferences at once, then reloads it asynchronously through LicenseLoader
 * with licensesCallback. Each channel change restarts a three-second timer; when it fires,
 * RefreshTask submits only if some record's enabled state differs from its initial one, and
 * submitCallback then shows a toast or restores the screen's channel states and logs an event. The
 * optional listener is told to show loading before each load or submit and to hide it when the
 * callback returns.
 */
package app.help.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvelia.android.sea.common.StaticStoreFactory;
import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ScreenLifecycle;
import app.api.StorePreferencesHelper;
import session.sync.model.ChangeRecord;
import app.theme.splash.LicenseLoader;
import app.alert.StringIds;
import app.ui.toolbar.BaseToolbarManager;
import app.theme.presenter.BaseScreenHost;
import app.theme.screen.NotificationScreen;
import c.e.a.k.dialogs.ThemedToast;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlertFragment <T extends BaseApplication> extends BaseScreenHost<T, NotificationScreen> implements NotificationScreen.ChannelListener {
    /**
     * Optional; every use below is null-checked, so the loading indicator is simply skipped when
     * none is set.
     */
    public AlertListener listener = null;
    public final StorePreferencesHelper preferencesHelper = StaticStoreFactory.getInstance().getStorePreferencesHelper();
    /**
     * Replaced wholesale by createScreen and by each successful callback; RefreshTask compares the
     * records held here.
     */
    public List<ChangeRecord> licenses = new ArrayList<>();

    /**
     * Holds the single pending delayed submission; onChannelChanged cancels and replaces it.
     */
    public Timer refreshTimer = null;
    public class RefreshTask extends TimerTask {
        public RefreshTask() {
            LoggerFactory.getLogger(RefreshTask.class);
        }

        @Override
        public void run() {
            // Submit only when a record differs from its initial state
            if (licenses == null) {
                return;
            }
            boolean differ = false;
            for (ChangeRecord c : licenses) {
                // Runs on the Timer's own thread. Example: records (initially on, now off) and
                // (off, off) give differ true and one submission; if every pair matches, nothing
                // is sent and loading is never shown.
                if (c.initiallyEnabled != c.enabled) {
                    differ = true;
                    break;
                }
            }
            if (differ ) {
                if (listener != null) {
                    listener.setLoading(true);
                }
                licenseLoader.loadLicensesAsync(app._getUpdateManager(), licenses, submitCallback);
            }
        }
    }

    /**
     * Used for the load in createScreen; on error only the loading indicator changes, so the
     * preferences list already on screen stays.
     */
    public LicenseLoader.LicenseListCallback licensesCallback = new LicenseLoader.LicenseListCallback() {
        @Override
        public void onSuccess(List<ChangeRecord> values) {
            licenses = values;
            if (screen != null) {
                ((NotificationScreen) screen).setChannels(licenses);
            }
            if (listener != null) {
                listener.setLoading(false);
            }
        }

        @Override
        public void onError() {
            if (listener != null) {
                listener.setLoading(false);
            }
        }
    };

    public LicenseLoader.LicenseListCallback submitCallback = new LicenseLoader.LicenseListCallback() {
        @Override
        public void onSuccess(List<ChangeRecord> values) {
            licenses = values;
            if (screen != null) {
                ((NotificationScreen) screen).setChannels(licenses);
            }
            if (listener != null) {
                listener.setLoading(false);
            }
            ThemedToast.makeText(app, activity.getString(StringIds.theme_notification_channels_submit_success), Toast.LENGTH_SHORT).show();
        }

        // Rolls the screen's toggles back via restoreChannelStates; licenses keeps the list as it
        // was submitted.
        @Override
        public void onError() {
            if (listener != null) {
                listener.setLoading(false);
            }
            if (screen != null) {
                ((NotificationScreen) screen).restoreChannelStates();
            }
            ((ActivityHolder) activity).logEvent(0, null, activity.getString(StringIds.theme_notification_channels_submit_error));
        }
    };

    /**
     * Field initializers run after the superclass constructor, so this uses the app value set by
     * then.
     */
    public LicenseLoader licenseLoader = new LicenseLoader(app);

    static {
        LoggerFactory.getLogger(AlertFragment.class);
    }

    public AlertFragment(ActivityHolder holder, Bundle savedInstanceState) {
        super(holder, savedInstanceState);
    }

    @Override
    public ScreenLifecycle.ScreenZone openScreen(String targetTag, Bundle args) {
        return ScreenLifecycle.ScreenZone.OUTER;
    }

    @Override
    public void onScreenDetached(NotificationScreen layout) {
        super.onScreenDetached(layout);
        layout.release();
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        // Dropping the screen makes late callbacks skip their screen updates, and the next
        // createScreen builds a new NotificationScreen.
        screen = null;
    }

    @Override
    public String[] getPermissions() {
        return new String[] { "/theme/alert" };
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
    public NotificationScreen createScreen(LayoutInflater inflater, ViewGroup container, String tag, Bundle args) {
        super.createScreen(inflater, container, tag, args);
        BaseToolbarManager toolbar = getOrCreateView(tag, args);
        // The screen and its channel listener are created once and reused for as long as the
        // screen field is kept.
        if (screen == null) {
            screen = new NotificationScreen(activity, inflater, container, toolbar);
            ((NotificationScreen) screen).setChannelListener(this);
        }
        toolbar.setTitle(app.getText(StringIds.theme_help_home_prefs));
        licenses = preferencesHelper.getChannelList(app);
        ((NotificationScreen) screen).setChannels(licenses);
        // Loading is switched on here and switched off by licensesCallback in both outcomes.
        if (listener != null) {
            listener.setLoading(true);
        }
        licenseLoader.loadLicensesAsync(app._getUpdateManager(), licenses, licensesCallback);
        return (NotificationScreen) screen;
    }

    public static interface AlertListener {
        void setLoading(boolean value);
    }

    @Override
    public void onChannelChanged() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
        // Debounce: changes at 0 s and 2 s cancel the first timer, so a single check runs at 5 s.
        refreshTimer.schedule(new RefreshTask(), new Date(System.currentTimeMillis() + 3000L));
    }
}
