package app.theme.screen;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.ViewProvider;
import app.screen.ScreenState;
import app.ui.toolbar.BaseToolbarManager;
import app.ui.toolbar.ToolbarManager;

/**
 * Generic screen whose view is created through a view factory.
 */
public class BaseScreen<Screen extends ViewProvider> implements ViewProvider, ScreenState,
        View.OnAttachStateChangeListener {

    /**
     * Fired when the Screen view is detached from relative parent.
     * @param <Screen> the Screen class.
     */
    public interface ScreenDetachListener<Screen extends ViewProvider> {

        /**
         * Called when the Screen view is detached from relative parent.
         * @param viewProviderScreen the screen.
         */
        void onScreenDetached(Screen viewProviderScreen);
    }

    /**
     * The hosting activity, kept so subclasses can resolve strings and resources after
     * construction.
     */
    public final Activity activity;
    public final BaseToolbarManager viewFactory;
    public final View view;
    /**
     * True only when this screen created the factory itself; release() then releases the factory
     * too, so a shared factory passed in must keep this false.
     */
    public final boolean ownsFactory;

    public ScreenDetachListener<BaseScreen<Screen>> screenListener = null;
    public boolean dismissed = false;
    public boolean notifyOnDetach = false;

    public BaseScreen(Activity activity, LayoutInflater inflater, ViewGroup parent,
                      @LayoutRes int layoutId) {
        // Creates its own ToolbarManager, so this screen owns it and release() will release it.
        this(activity, inflater, parent, layoutId, new ToolbarManager(activity), true);
    }

    public BaseScreen(Activity activity, LayoutInflater inflater, ViewGroup parent,
                      @LayoutRes int layoutId, BaseToolbarManager viewFactory) {
        // The view is created by the caller's factory, which stays owned by the caller.
        this(activity, viewFactory.createView(inflater, parent, layoutId), viewFactory, false);
    }

    public BaseScreen(Activity activity, LayoutInflater inflater, ViewGroup parent,
            @LayoutRes int layoutId, BaseToolbarManager viewFactory, boolean ownsFactory) {
        this(activity, viewFactory.createView(inflater, parent, layoutId), viewFactory, ownsFactory);
    }

    public BaseScreen(Activity activity, View inflatedView, BaseToolbarManager viewFactory) {
        this(activity, inflatedView, viewFactory, false);
    }

    /**
     * All constructors end here; registering for attach events is the last step, after the fields
     * the detach callback reads are set.
     */
    public BaseScreen(Activity activity, View inflatedView, BaseToolbarManager viewFactory,
            boolean ownsFactory) {
        this.activity = activity;
        this.viewFactory = viewFactory;
        this.view = inflatedView;
        this.ownsFactory = ownsFactory;
        this.view.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onSaveState(Bundle outState) {}

    @Override
    public void onRestoreState(Bundle savedInstanceState) {}

    /**
     * Set a listener to be called when the screen's view is detached from relative parent.
     * @param screenListener the screenlistener to notify.
     */
    public void setScreenListener(ScreenDetachListener<BaseScreen<Screen>> screenListener) {
        this.screenListener = screenListener;
    }

    /**
     * Marks the screen as dismissed (i.e.: the screen won't be shown to the user afterwards). Once
     * dismissed, the detach listener is no longer notified.
     */
    public final void markDismissed() {
        this.dismissed = true;
    }

    /**
     * Sets if the detach listener should be notified (according to the view detach statuses).
     * @param notifyOnDetach true to notify the listener when the view is detached, otherwise false.
     */
    public final void setDetachEnabled(boolean notifyOnDetach) {
        this.notifyOnDetach = notifyOnDetach;
    }

    /**
     * Releases the view resources.
     */
    public void release() {
        // A shared factory is left alone, since other screens may still use it.
        if (ownsFactory) {
            this.viewFactory.release();
        }
        // Unregistering stops later detaches from reaching this screen once released.
        this.view.removeOnAttachStateChangeListener(this);
        this.screenListener = null;
    }

    @Override
    public final View getView() {
        return view;
    }

    @Override
    public void onViewAttachedToWindow(View v) {}

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Notification needs all three: not dismissed, enabled through setDetachEnabled (off by
        // default), and a listener set.
        if (!this.dismissed && this.notifyOnDetach && this.screenListener != null) {
            this.screenListener.onScreenDetached(this);
        }
    }

    static {
        LoggerFactory.getLogger(BaseScreen.class);
    }
}
