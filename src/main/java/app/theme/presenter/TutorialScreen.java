/*
 * Hosts the tutorial screen. It builds the screen on the toolbar manager from BaseScreenHost,
 * fills it with tutorial data, and applies a brightness value to the window or to the screen
 * background. The data comes either from the arguments bundle or from ThemeContentRepository,
 * which reports back through onTutorials. Leaving the screen goes through navigateToStart: with a
 * LinkListener set it links to the start-tutorial route, otherwise it goes back in the layout.
 * onHidden drops the screen reference, so the next createScreen builds a new screen.
 */
package app.theme.presenter;

import org.slf4j.LoggerFactory;
import app.theme.navigation.WindowBackground;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ScreenLifecycle.ScreenZone;
import app.device.identity.DevicePrefs;
import app.theme.events.LinkListener;
import app.theme.splash.ThemeContentRepository;
import app.ui.toolbar.BaseToolbarManager;

import com.welvelia.android.theme.common.view.data.TutorialData;

import java.util.ArrayList;
import java.util.List;

public abstract class TutorialScreen<T extends BaseApplication> extends BaseScreenHost<T, app.theme.screen.TutorialScreen> implements app.theme.screen.TutorialScreen.TutorialListener, ThemeContentRepository.TutorialListener {
    public LinkListener listener = null;
    public List<TutorialData> tutorials = new ArrayList<>();
    public String currentRoute;

    static {
        LoggerFactory.getLogger(TutorialScreen.class);
    }

    public TutorialScreen(ActivityHolder host, Bundle args) {
        super(host, args);
    }

    @Override
    public ScreenZone openScreen(final String route, final Bundle args) {
        // Only the start-flow tutorial route is INNER. Every other route, including
        // "/theme/tutorial", is OUTER, and createViewFor uses this to decide whether the existing
        // toolbar manager can be reused.
        if (route.equals("/theme/start/tutorial")) {
            return ScreenZone.INNER;
        }
        return ScreenZone.OUTER;
    }

    public void setListener(final LinkListener listener) {
        this.listener = listener;
    }

    /**
     * A value of 0 means no brightness is set, and applyBrightness then does nothing.
     */
    public int brightness = 0;

    /**
     * Copies a nonzero brightness from a saved bundle into persistent device preferences, under
     * the key createScreen falls back to. A null bundle or a 0 value leaves the stored value as it
     * is.
     */
    public static void saveBrightness(Context context, Bundle saved) {
        if (saved != null) {
            int val = saved.getInt("ttc_bki_br", 0);
            if (val != 0) {
                DevicePrefs.putPersistentInt(context, "theme_ttc_pki_br", val);
            }
        }
    }

    @Override
    public void onScreenDetached(final app.theme.screen.TutorialScreen screen) {
        super.onScreenDetached(screen);
        // The detached screen is released here, because the BaseScreenHost handler does nothing.
        screen.release();
    }

    @Override
    public void onHidden(final String route) {
        super.onHidden(route);

        // Drop the screen reference
        this.screen = null;
    }

    public void setTutorials(final ArrayList<TutorialData> list) {
        // A null list becomes an empty list, so this path never leaves tutorials null.
        if (list == null) {
            this.tutorials = new ArrayList<>();
        } else {
            this.tutorials = list;
        }
    }

    @Override
    public void onTutorials(final List<TutorialData> tutorials) {
        this.tutorials = tutorials;
    }

    @Override
    public void onTabSelected(final int index) {
    }

    @Override
    public void onStop() {
        this.navigateToStart();
    }

    @Override
    public void onError() {
        // With a listener set, an error is handled by linking to the start-tutorial route; only
        // without one does the screen show its error state.
        if (this.listener != null) {
            this.listener.onLinkClicked("/theme/start/tutorial");
        } else {
            if (this.screen != null) {
                this.screen.showError(true);
            }
        }
    }

    @Override
    public void onComplete() {
        // Loads the tutorial pages again with this presenter as listener, so the result arrives
        // through onTutorials.
        new ThemeContentRepository(this.app).loadTutorialPages(this);
    }

    @Override
    public String[] getPermissions() {
        return new String[] { "/theme/tutorial" };
    }

    @Override
    public void returnToStart() {
        this.navigateToStart();
    }

    @Override
    public app.theme.screen.TutorialScreen createScreen(final LayoutInflater inflater, final ViewGroup parent, final String route, final Bundle arguments) {
        super.createScreen(inflater, parent, route, arguments);
        // Kept so that applyBrightness, called at the end, can tell the start flow from other
        // routes.
        this.currentRoute = route;

        // Get or create the toolbar (or AppBar)
        final BaseToolbarManager toolbarManager = this.getOrCreateView(route, arguments);


        // Create screen
        if (this.screen == null) {
            final app.theme.screen.TutorialScreen screen = new app.theme.screen.TutorialScreen(this.activity, inflater, parent, toolbarManager);
            this.screen = screen;
            screen.setListener(this);
        }

        // Display the Close button in tutorial mode
        if ("/theme/tutorial".equals(route)) {
            this.screen.showCloseLabel();
        }

        // And hide the toolbar since we don't need here.
        toolbarManager.setVisibility(View.GONE);

        // Restore saved state
        boolean restored = false;
        // Brightness from the arguments comes first. When it is 0 or missing, the persisted value
        // is read below, so a value saved by saveBrightness still applies when the bundle has
        // none.
        if (arguments != null) {
            // Retrieve screen brightness
            this.brightness = arguments.getInt("ttc_bki_br", 0);

            if (arguments.containsKey("ttc_bk_l")) {
                this.setTutorials(arguments.getParcelableArrayList("ttc_bk_l"));
                // Marking the list as restored means neither repository load below runs.
                this.onTutorials(this.tutorials);
                restored = true;
            }
        }

        if (brightness == 0) {
            this.brightness = DevicePrefs.getPersistentInt(this.app, "theme_ttc_pki_br", 0);
        }

        // Restore the tutorials or load them
        this.screen.showError(false);
        if (!restored) {
            // The start-flow route loads tutorial pages and any other route loads tutorials. Both
            // report back to this presenter through onTutorials.
            if ("/theme/start/tutorial".equals(route)) {
                // Load the tutorial pages for the start flow
                final ThemeContentRepository repository = new ThemeContentRepository(this.app);
                repository.loadTutorialPages(this);
            } else {
                final ThemeContentRepository repository = new ThemeContentRepository(this.app);
                repository.loadTutorials(this);
            }
        }

        // Apply new brightness value
        this.applyBrightness();

        return this.screen;
    }

    /**
     * Apply the saved brightness to the screen.
     */
    public void applyBrightness() {
        // In the start flow, brightness goes to the window background and the screen loads
        // background 0. Elsewhere the value itself goes to loadBackground: brightness 5 on
        // "/theme/tutorial" calls loadBackground(5).
        if (brightness != 0 && this.screen != null) {
            // Set the screen brightness, only for the Tutorial flow in the START part.
            if ("/theme/start/tutorial".equals(this.currentRoute)) {
                WindowBackground.from(this.activity).setBackground(this.activity.getResources(), brightness);
                this.screen.loadBackground(0);
            } else {
                // Outside the start flow, load the background image
                this.screen.loadBackground(brightness);
            }
        }
    }

    /**
     * Shared by onStop and returnToStart. It follows the same listener-first rule as onError, and
     * without a listener it goes back in the layout.
     */
    public void navigateToStart() {
        if (this.listener != null) {
            this.listener.onLinkClicked("/theme/start/tutorial");
        } else {
            this.getLayout().goBack();
        }
    }

}
