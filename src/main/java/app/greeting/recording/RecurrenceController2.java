/*
 * Hosts the weekday-recurrence picker: createScreen builds a PlanningRecurrenceView with a
 * RecurrenceAdapter, registers itself as the view's listener, and loads the day mask of the
 * incoming planning data into the adapter. The view then calls back onCancel, which goes back, or
 * onValidate, which writes the adapter's selected days into the same planningData object and
 * returns it under "vgprc_bkcd" through popAndNavigate. onHidden releases the view, so the next
 * createScreen builds a new view and adapter.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.contacts.choice.PlanningRecurrenceView;
import app.theme.presenter.BaseScreenHost;
import app.ui.adapter.RecurrenceAdapter;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.GreetingData;

public class RecurrenceController2 extends BaseScreenHost<VVMApplication, PlanningRecurrenceView> implements PlanningRecurrenceView.RecurrenceListener {
    /**
     * Holds the data from the last arguments that carried it; a later createScreen without the key
     * leaves the earlier value in place.
     */
    public GreetingData.PlanningData planningData = null;
    public RecurrenceAdapter recurrenceEditor;

    static {
        LoggerFactory.getLogger(RecurrenceController2.class);
    }

    public RecurrenceController2(ActivityHolder holder, Bundle args) {
        super(holder, args);
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);

        if (this.screen != null) {
            this.screen.release();
        }

        this.screen = null;
    }


    @Override
    public String[] getPermissions() {
        return new String[]{"/greeting/recurrence"};
    }

    @Override
    public PlanningRecurrenceView createScreen(LayoutInflater inflater, ViewGroup container, String event, Bundle args) {
        super.createScreen(inflater, container, event, args);

        BaseToolbarManager toolbarManager = getOrCreateView(event, args);

        if (this.screen == null) {
            this.screen = new PlanningRecurrenceView(activity, inflater, container, toolbarManager);
            this.screen.setListener(this);
            // The adapter is created only along with the view, so it is reused until
            // onHidden drops the view.
            recurrenceEditor = new RecurrenceAdapter();
            this.screen.setAdapter(recurrenceEditor);
        }

        if (args != null && args.containsKey("GREETING_PLANNING_DATA")) {
            planningData = args.getParcelable("GREETING_PLANNING_DATA");
            if (planningData != null) {
                // The adapter cannot be null here because it is created in the same block as the
                // view.
                recurrenceEditor.setSelectedDays(planningData.getDayMask());
                recurrenceEditor.notifyDataSetChanged();
            }
        }
        AppEvents.sendDebug(app, "recurrence_choice", null);
        return this.screen;
    }

    @Override
    public void onCancel() {
        getLayout().goBack();
    }

    @Override
    public void onValidate() {

        // Without incoming planning data validation does nothing and the screen stays open.
        if (recurrenceEditor != null && planningData != null) {
            planningData.setDayMask(recurrenceEditor.getSelectedDays());
            Bundle back = new Bundle();
            back.putParcelable("vgprc_bkcd", planningData);
            getLayout().popAndNavigate(back, false);
        }

    }

}
