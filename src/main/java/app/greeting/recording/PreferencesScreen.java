/*
 * Preferences screen with switches for the proximity sensor and the routing notification. It reads
 * their state from VvmPreferences each time the view is created and writes each change straight
 * back. The view is built once per showing and released in onHidden, so the next createScreen
 * builds a new one with current values.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.bridge.AppEvents;
import app.greeting.sound.VvmPreferences;
import app.line.model.Session;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.util2.RoutingNotifications;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.view.screen.VVMPreferencesScreen;
import org.slf4j.LoggerFactory;

public class PreferencesScreen extends BaseScreenHost<VVMApplication, VVMPreferencesScreen> implements VVMPreferencesScreen.PreferencesListener { static { LoggerFactory.getLogger(PreferencesScreen.class); }

    public PreferencesScreen(ActivityHolder context, Bundle params) {
        super(context, params);
    }

    @Override
    public ScreenLifecycle.ScreenZone openScreen(String route, Bundle params) {
        return ScreenLifecycle.ScreenZone.OUTER;
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        // The null check covers onHidden arriving before any view exists; nulling screen forces a
        // fresh view next time.
        if(screen != null) {
            screen.release();
            screen = null;
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[] { "/preferences" };
    }

    @Override
    public VVMPreferencesScreen createScreen(LayoutInflater inflater, ViewGroup container, String route, Bundle params) {
        super.createScreen(inflater, container, route, params);

        final BaseToolbarManager manager = getOrCreateView(route, params);

        if(screen == null) {
            screen = new VVMPreferencesScreen(activity, inflater, container, manager);
            // The screen itself receives switch changes through the PreferencesListener methods
            // below.
            screen.setListener(this);
        }

        // The routing notification row is hidden for the ENTR population and shown for every other
        // value.
        screen.setRoutingNotificationVisible(VvmPreferences.getPopulation(app) != Session.Platform.ENTR);
        screen.updateProximitySensor(VvmPreferences.isProximitySensorActive(app));
        screen.updateRoutingNotification(VvmPreferences.isRoutingNotificationUserActive(activity));

        // Reports each opening of the screen as a debug event with no payload.
        AppEvents.sendDebug(app, "preferences", null);
        manager.setTitle(R.string.theme_help_home_prefs);

        return screen;
    }

    @Override
    public void onProximitySensorChanged(boolean enabled) {
        // Stored right away; the screen has no separate save step.
        VvmPreferences.setProximitySensorActive(app, enabled);
    }

    @Override
    public void onRoutingNotificationChanged(boolean enabled) {
        VvmPreferences.setRoutingNotificationUserActive(app, enabled);
        // The routing notification is shown or removed to match the switch and the routing state.
        RoutingNotifications.updateNotification(app);
    }
}
