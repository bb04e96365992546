/*
 * Shows a recurrence picker: a vertical list of days, with an action mode started at construction
 * on the screen's bottom bar. The view itself is the action mode callback. It inflates the
 * validate/cancel menu and posts the chosen action to a RecurrenceListener. release drops the
 * listener and finishes the action mode.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import app.base.ViewProvider;
import app.actionbar.ActionModeController;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.R;

/**
 * Recurrence picker screen.
 *
 */
public class PlanningRecurrenceView extends BaseScreen implements ViewProvider, ActionMode.Callback {

    public final RecyclerView recurrenceList;
    /**
     * Kept for the MenuInflater in onCreateActionMode.
     */
    public final Activity activity4;
    public ActionMode actionMode = null;

    public RecurrenceListener listener;

    static {
        LoggerFactory.getLogger(PlanningRecurrenceView.class);
    }

    public PlanningRecurrenceView(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager toolbarManager) {
        super(activity, inflater, parent, R.layout.vvm_planning_recurrence, toolbarManager);
        activity4 = activity;

        recurrenceList = (RecyclerView) view.findViewById(R.id.vvm_planning_recurrence_days);
        recurrenceList.setLayoutManager(new LinearLayoutManager(activity));

        BottomActionBarContainer actionBarContainer = (BottomActionBarContainer) view.findViewById(R.id.action_mode_planning_recurrence);
        ActionModeController _actionModeProvider = new ActionModeController(activity);
        // The action mode starts as soon as the view is built, so the menu is shown without any
        // further call.
        actionMode = _actionModeProvider.startActionMode(this, actionBarContainer);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recurrenceList.setAdapter(adapter);
    }

    public void setListener(RecurrenceListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = new MenuInflater(activity4);
        inflater.inflate(R.menu.recurrence_picker_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu needs no update on prepare.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.vvm_recurrence_picker_menu_validate) {
            // Posting defers the listener call until after the menu click has been handled. The
            // listener is checked at run time, so a release before the post runs leaves it null
            // and skips the call.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onValidate();
                    }
                }
            });
        } else if (item.getItemId() == R.id.vvm_recurrence_picker_menu_cancel) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        } else {
            return false;
        }
        // Both handled items also return false.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public void release() {
        super.release();
        listener = null;
        // Finishing the mode created in the constructor removes its menu from the bottom bar.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Informed when the recurrence edition is validated or cancelled
     */
    public interface RecurrenceListener {
        void onCancel();
        void onValidate();
    }
}
