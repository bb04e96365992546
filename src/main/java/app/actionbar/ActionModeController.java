/*
 * Starts one action mode shown in a bottom action bar container and tears it down when the mode
 * ends. startActionMode finishes any running mode, remembers the container, and builds a
 * ContainerActionMode around a CallbackWrapper. It keeps that mode as activeMode only if the
 * client callback accepts creation. The wrapper forwards every callback to the client and, on
 * destroy, hides and empties the container, reports the end to the activity and clears activeMode.
 * activeMode and actionBarContainer are therefore state shared by the controller and its inner
 * class, and activities implementing the listener interfaces are told of each start and finish.
 */
package app.actionbar;

import org.slf4j.LoggerFactory;

import android.support.v7.view.ActionMode;
import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;

import app.actionbar.mode.ContainerActionMode;

/**
 * Action mode controller
 */
public class ActionModeController {

    /**
     * Mode active
     */
    public ActionMode activeMode;

    /**
     * Activity
     */
    public Activity activity;

    /**
     * Action bar container
     */
    public BottomActionBarContainer actionBarContainer;

    static {
        LoggerFactory.getLogger(ActionModeController.class);
    }

    /**
     * Constructor
     */
    public ActionModeController(Activity activity) {
        // The activity serves both as the context of new modes and as the target for the start and
        // finish listener calls.
        this.activity = activity;
    }


    /**
     * Start action mode
     * @return ActionMode started
     */
    public ActionMode startActionMode (ActionMode.Callback callback, BottomActionBarContainer container) {

        // Stop current mode
        if (activeMode != null) activeMode.finish();

        // Create wrapper
        CallbackWrapper actionModeCallback = new CallbackWrapper(callback);

        // Update container
        if (container != null) {
            // A null container keeps the one from an earlier call, so callers may pass null once a
            // container has been given; if none was ever given, no mode is built and the method
            // returns null.
            actionBarContainer = container;
        }

        // New action mode
        if (actionBarContainer != null) {
            // Views left from a previous mode are removed before the new mode fills the container.
            actionBarContainer.clearViews();
            ContainerActionMode mode = new ContainerActionMode(activity, actionBarContainer, actionModeCallback, true);
            // The client gets the mode and its still empty menu first; returning false drops the
            // mode, leaves the cleared container with its visibility unchanged and makes the
            // method return null.
            if (callback.onCreateActionMode(mode, mode.getMenu())) {
                // invalidate runs the callback's onPrepareActionMode, so the menu is filled before
                // the container is set up with it and shown.
                mode.invalidate();
                actionBarContainer.initActionMode(mode);
                actionBarContainer.setVisibility(View.VISIBLE);
                activeMode = mode;
                // Announces the newly shown bar to accessibility services as a window state
                // change.
                actionBarContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            } else {
                activeMode = null;
            }
        }

        // Callback called on Start
        if (activeMode != null && activity instanceof ActionModeStartListener) {
            ((ActionModeStartListener) activity).onActionModeStarted(activeMode);
        }

        // Return action mode
        return activeMode;
    }


    /**
     * Internal callback, wrapping to clean up on close.
     */
    public class CallbackWrapper implements ActionMode.Callback {

        /**
         * Delegate instance
         */
        public final ActionMode.Callback delegate;

        public CallbackWrapper (ActionMode.Callback wrapped) {

            this.delegate = wrapped;
        }

        /**
         * See abstract.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return this.delegate.onCreateActionMode(mode, menu);
        }

        /**
         * See abstract.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // The client is told first, then the container is hidden with GONE and emptied,
            // undoing what startActionMode set up; the finish listener below receives the
            // controller's activeMode rather than the mode argument, and activeMode is cleared
            // only after that call.
            this.delegate.onDestroyActionMode(mode);
            if (actionBarContainer != null) {
                actionBarContainer.setVisibility(View.GONE);
                actionBarContainer.removeAllViews();
            }

            // Callback called on Finish
            if (activity instanceof ActionModeFinishListener) {
                ((ActionModeFinishListener) activity).onActionModeFinished(activeMode);
            }

            // No more active mode
            activeMode = null;
        }

        /**
         * See abstract.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return this.delegate.onPrepareActionMode(mode, menu);
        }

        /**
         * See abstract.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return this.delegate.onActionItemClicked(mode, item);
        }
    }



    /**
     * Helper interface, to allow activity to subscribe to mode finish events
     */
    public interface ActionModeFinishListener {

        /**
         * Action mode finished
         */
        void onActionModeFinished(ActionMode finishing);
    }


    /**
     * Helper interface, to allow activity to subscribe to mode start events
     */
    public interface ActionModeStartListener {

        /**
         * Action mode started
         */
        void onActionModeStarted(ActionMode starting);
    }
}
