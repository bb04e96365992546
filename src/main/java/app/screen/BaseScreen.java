/*
 * Base for an object that runs a screen's lifecycle on behalf of an activity: it builds the view
 * and forwards every lifecycle, state and key event to an optional ScreenCallbacks, and forwards
 * state to the built screen too. The callbacks come from the activity when it is a
 * ConfigurationFactory; otherwise they stay null and every forwarding method does nothing or
 * returns false. createView is the entry point for building a view: it checks the arguments for an
 * attached error, creates the screen through createScreen, restores state from the arguments and
 * then signals onViewCreated.
 */
package app.screen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ConfigurationFactory;
import app.base.ScreenLifecycle;
import app.base.ViewProvider;
import app.nav.router.Navigator;
import app.report.logger.ReportLogger;

import org.slf4j.LoggerFactory;

/**
 * Abstraction of screen object.
 *
 * A view/screen may delegate to the screen object the view lifecycle.
 *
 */
public abstract class BaseScreen<App extends BaseApplication, Screen extends ViewProvider> implements ScreenLifecycle,
        ScreenState {

    static {
        LoggerFactory.getLogger(BaseScreen.class);
    }

    // -- Dependency(ies) --
    public final App app;
    /**
     * Optional override for getLayout; while null, the application's component registry is used.
     */
    public Navigator layout;

    public final Activity activity;
    /**
     * Set by createView; stays null until a screen is created and keeps its old value when an
     * error is handled.
     */
    public Screen screen;

    public final ScreenCallbacks<App> callbacks;

    public final ActivityHolder host;

    public BaseScreen(ActivityHolder host, Bundle savedState) {
        this.host = host;
        this.activity = this.host.getActivity();
        this.app = (App) this.activity.getApplication();
        // Callbacks must be assigned before onCreate below runs, since onCreate forwards to them.
        this.callbacks = this.activity instanceof ConfigurationFactory ? ((ConfigurationFactory<App, ?>) this.activity)
                .createConfiguration(this)
                : null;
        // Runs from the constructor, so an overriding onCreate in a subclass sees that subclass's
        // own fields still unassigned.
        this.onCreate(savedState);
    }

    /**
     * Return true if an error is attached to the arguments of this view.
     *
     * When true, the error is reported to the host.
     */
    public final boolean handleError(String viewId, Bundle args) {

        if (args == null) {
            return false;
        }

        // getInt returns 0 for a missing key, so arguments without an error id count as no error.
        int errorId = args.getInt("application.errorid.key");
        if (errorId == 0) {
            return false;
        }

        // An error id alone is not enough: the error is only reported when the arguments name this
        // same view id.
        if (isViewIdMatch(viewId, args)) {
            String errorCode = args.getString("application.errorcode.key");
            String errorMsg = args.getString("application.errormsg.key");
            this.host.logEvent(errorId, errorCode, errorMsg);
            return true;
        }

        return false;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup root, String viewId, Bundle args) {

        // When an error is handled, no new screen is built and any earlier screen is reused below;
        // with none, the method returns null.
        if (!this.handleError(viewId, args)) {
            this.screen = this.createScreen(inflater, root, viewId, args);
        }

        if (this.screen != null) {
            // The creation arguments double as the restore bundle, so state reaches callbacks and
            // screen before onViewCreated.
            if (args != null) {
                this.onRestoreState(args);
            }

            this.onViewCreated();
            return this.screen.getView();
        }

        return null;
    }

    public boolean isViewIdMatch(String viewId, Bundle args) {

        String argViewId = args != null ? args
                .getString("application.viewId.key") : null;
        // viewId must be non-null; a null or missing argument id never matches.
        if (viewId.equals(argViewId)) {
            return true;
        }

        return false;
    }

    @Override
    public ScreenZone openScreen(String viewId, Bundle args) {
        return ScreenLifecycle.ScreenZone.INNER;
    }

    @Override
    public void onConfigChanged(Configuration newConfig, boolean reconfig) {
        if (this.callbacks != null) {
            this.callbacks.onConfigurationChanged(newConfig, reconfig);
        }
    }

    @Override
    public void onRestoreState(Bundle state) {

        if (this.callbacks != null) {
            this.callbacks.onRestoreState(state);
        }

        if (this.screen instanceof ScreenState) {
            ((ScreenState) this.screen).onRestoreState(state);
        }

    }

    /**
     * Set the navigator returned by getLayout() instead of the application's one.
     */
    public void setLayout(Navigator navigator) {
        this.layout = navigator;
    }

    public Screen createScreen(LayoutInflater inflater, ViewGroup root, String viewId,
            Bundle args) {

        if (this.callbacks != null) {
            // The callbacks see the inflater and arguments before the screen is built, so they can
            // record the view id and arguments for later hooks.
            this.callbacks.onCreateView(inflater, root, viewId, args);
        }

        return this.createScreenByName(viewId, args);
    }

    @Deprecated
    public Screen createScreenByName(String viewId, Bundle args) {
        // Always yields null here, so createView returns null unless a subclass overrides
        // createScreen or this method.
        return null;
    }

    @Override
    public void onSaveState(Bundle state) {
        if (this.callbacks != null) {
            this.callbacks.onSaveState(state);
        }

        if (this.screen instanceof ScreenState) {
            ((ScreenState) this.screen).onSaveState(state);
        }
    }

    /**
     * Called from the constructor with the saved state.
     */
    public void onCreate(Bundle savedState) {
        if (this.callbacks != null) {
            this.callbacks.onCreate(savedState);
        }
    }

    public ReportLogger getEventBus() {
        return this.app.getSessionManager2();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.callbacks != null) {
            this.callbacks.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {

        // Callbacks are destroyed first; in the base ScreenCallbacks this clears their reference
        // back to this screen.
        if (this.callbacks != null) {
            this.callbacks.onDestroy();
        }

        // Every id this screen registers under is passed to onHidden during teardown, after
        // the callbacks are destroyed.
        String[] ids = this.getPermissions();

        for (String id : ids) {
            this.onHidden(id);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no callbacks the key event is reported as unhandled.
        return this.callbacks != null && this.callbacks.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return this.callbacks != null && this.callbacks.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return this.callbacks != null && this.callbacks.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.callbacks != null && this.callbacks.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        if (this.callbacks != null) {
            this.callbacks.onPause();
        }
    }

    @Override
    public void onResume() {
        if (this.callbacks != null) {
            this.callbacks.onResume();
        }
    }

    @Override
    public void onStart() {
        if (this.callbacks != null) {
            this.callbacks.onStart();
        }
    }

    public Navigator getLayout() {
        // Example: with no navigator set through setLayout, both getLayout and getNavigator return
        // app.getComponentRegistry().
        return this.layout != null ? this.layout : this.app.getComponentRegistry();
    }

    public Navigator getNavigator() {
        return this.getLayout();
    }

    public void onViewCreated() {
        if (this.callbacks != null) {
            this.callbacks.onViewCreated();
        }

    }
}
