/*
 * Edits a planning's days mask. createScreen builds a PlanningRecurrenceView with a
 * RecurrenceAdapter once, reads a PlanningState from the intent arguments, and loads the
 * planning's mask into the adapter. onValidate writes the adapter's selection back into the
 * planning and pops with the state in the result. Cancel, home and back pop with the state but
 * without copying the adapter's selection into it. onHidden releases and drops the view.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.ui.menu.MenuItemListener;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.ui.adapter.RecurrenceAdapter;
import app.contacts.choice.PlanningRecurrenceView;
import app.line.model.PlanningState;

import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.VVMPlanning;

import org.slf4j.LoggerFactory;

public class RecurrenceController extends BaseScreenHost<VVMApplication, PlanningRecurrenceView> implements MenuItemListener, PlanningRecurrenceView.RecurrenceListener {

    static {
        LoggerFactory.getLogger(RecurrenceController.class);
    }

    /**
     * Created together with the view and kept while the view is reused, so its selection lasts
     * until a planning mask overwrites it.
     */
    public RecurrenceAdapter recurrenceEditor;
    /**
     * Set from intent data; stays null when none was given.
     */
    public PlanningState routingData = null;

    public RecurrenceController(ActivityHolder activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        // Nulling the view makes the next createScreen build a new view and a new adapter.
        if (screen != null) {
            screen.release();
        }
        screen = null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Home always pops, whether or not routing data exists.
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is always consumed; it never reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/routing/recurrence"};
    }

    @Override
    public PlanningRecurrenceView createScreen(LayoutInflater inflater, ViewGroup parent, String title, Bundle intentArgs) {
        super.createScreen(inflater, parent, title, intentArgs);
        BaseToolbarManager toolbarManager = getOrCreateView(title, intentArgs);
        if (screen == null) {
            // The listener and adapter are set only for a new view; a reused view keeps its
            // earlier adapter.
            screen = new PlanningRecurrenceView(activity, inflater, parent, toolbarManager);
            screen.setListener(this);

            recurrenceEditor = new RecurrenceAdapter();
            screen.setAdapter(recurrenceEditor);
        }
        if (intentArgs != null) {
            if (intentArgs.containsKey("ROUTING_SELECT_CONTACT_OR_DATE_DATA")) {
                routingData = (PlanningState) intentArgs.getSerializable(
                        "ROUTING_SELECT_CONTACT_OR_DATE_DATA");
                // The adapter is seeded only when a planning exists; otherwise it keeps its
                // previous selection.
                if (routingData != null) {
                    VVMPlanning planning = routingData.getPlanning();
                    if (planning != null) {
                        recurrenceEditor.setSelectedDays(planning.getDaysMask());
                        // Needed so the view redraws with the seeded days.
                        recurrenceEditor.notifyDataSetChanged();
                    }
                }
            }
        }
        AppEvents.sendDebug(app, "recurrence_choice", null);
        return screen;
    }

    @Override
    public void onCancel() {
        finishWithResult();
    }

    @Override
    public void onValidate() {
        VVMPlanning planning = routingData != null ? routingData.getPlanning() : null;
        // With no routing data or no planning, validate does nothing and the screen stays open.
        if (planning != null && recurrenceEditor != null) {
            planning.setDaysMask(recurrenceEditor.getSelectedDays());
            Bundle result = new Bundle();
            result.putSerializable("vrprc_bkcd", routingData);
            getLayout().popAndNavigate(result, false);
        }
    }

    public void finishWithResult() {
        Bundle result = new Bundle();
        // Without routing data the result bundle is empty but the pop still happens.
        if (routingData != null) {
            result.putSerializable("vrprc_bkcd", routingData);
        }
        getLayout().popAndNavigate(result, false);
    }
}
