package app.actionbar;

import org.slf4j.LoggerFactory;

import a.b.i.h.b_2;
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
    public b_2 activeMode;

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
        this.activity = activity;
    }


    /**
     * Start action mode
     * @return ActionMode started
     */
    public b_2 startActionMode (b_2.a_2 callback, BottomActionBarContainer container) {

        // Stop current mode
        if (activeMode != null) activeMode.a();

        // Create wrapper
        CallbackWrapper actionModeCallback = new CallbackWrapper(callback);

        // Update container
        if (container != null) {
            actionBarContainer = container;
        }

        // New action mode
        if (actionBarContainer != null) {
            actionBarContainer.reset();
            ContainerActionMode mode = new ContainerActionMode(activity, actionBarContainer, actionModeCallback, true);
            if (callback.a(mode, mode.c())) {
                mode.i();
                actionBarContainer.initForMode(mode);
                actionBarContainer.setVisibility(View.VISIBLE);
                activeMode = mode;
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
    public class CallbackWrapper implements b_2.a_2 {

        /**
         * Delegate instance
         */
        public final b_2.a_2 delegate;

        public CallbackWrapper (b_2.a_2 wrapped) {

            this.delegate = wrapped;
        }

        /**
         * See abstract.
         */
        @Override
        public boolean a(b_2 mode, Menu menu) {
            return this.delegate.a(mode, menu);
        }

        /**
         * See abstract.
         */
        @Override
        public void a(b_2 mode) {

            this.delegate.a(mode);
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
        public boolean b(b_2 mode, Menu menu) {
            return this.delegate.b(mode, menu);
        }

        /**
         * See abstract.
         */
        @Override
        public boolean a(b_2 mode, MenuItem item) {
            return this.delegate.a(mode, item);
        }
    }



    /**
     * Helper interface, to allow activity to subscribe to mode finish events
     */
    public interface ActionModeFinishListener {

        /**
         * Action mode finished
         */
        void onActionModeFinished(b_2 finishing);
    }


    /**
     * Helper interface, to allow activity to subscribe to mode start events
     */
    public interface ActionModeStartListener {

        /**
         * Action mode started
         */
        void onActionModeStarted(b_2 starting);
    }
}
