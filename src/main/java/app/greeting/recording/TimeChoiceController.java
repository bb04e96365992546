/*
 * Hosts the planning time picker: createScreen builds a PlanningTimeView, registers itself as its
 * listener and loads the times of the incoming planning data. The view calls back onCancel to go
 * back, or onValidate with a whole-day flag and two times. A failed time check shows an error
 * dialog and keeps the screen; otherwise the times are written into planningData and returned
 * under "VVM_GREETING_PLANNING_TIME" through popAndNavigate. onHidden releases the view, so the
 * next createScreen builds and registers a new one.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.contacts.PlanningUtils;
import app.contacts.choice.PlanningTimeView;
import app.theme.presenter.BaseScreenHost;
import c.e.a.k.dialogs.ThemedProgressDialog;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.GreetingData;
import com.welvelia.android.vvm.data.model.VVMPlanning;

public class TimeChoiceController extends BaseScreenHost<VVMApplication, PlanningTimeView> implements PlanningTimeView.TimeSelectionListener {


    public GreetingData.PlanningData planningData;

    static {
        LoggerFactory.getLogger(TimeChoiceController.class);
    }

    public TimeChoiceController(ActivityHolder holder, Bundle args) {
        super(holder, args);
    }

    @Override
    public void onCancel() {
        getLayout().goBack();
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
    public void onValidate(boolean wholeDay, VVMPlanning.Time startHour, VVMPlanning.Time endHour) {
        //Test if a error on time
        boolean timeError = PlanningUtils.isBefore(startHour, endHour);
        // The check runs before the whole-day flag is looked at, so even a whole-day choice must
        // pass it before resetTimes is reached.
        if (timeError) {
            showTimeError();
        } else {
            // Without planning data from the arguments a valid choice does nothing and the screen
            // stays open.
            if (planningData != null) {
                if (wholeDay) {
                    // Whole day discards the two passed times and resets the data's own times
                    // instead of storing them.
                    planningData.resetTimes();
                } else {
                    // Set specific start and end times
                    planningData.setStartTime(startHour);
                    planningData.setEndTime(endHour);
                }

                Bundle back = new Bundle();
                back.putParcelable("VVM_GREETING_PLANNING_TIME", planningData);
                // The planningData object received in the arguments is changed in place and sent
                // back.
                getLayout().popAndNavigate(back, false);
            }
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/greeting/timesplot"};
    }

    @Override
    public PlanningTimeView createScreen(LayoutInflater inflater, ViewGroup container, String event, Bundle args) {
        super.createScreen(inflater, container, event, args);

        BaseToolbarManager toolbarManager = getOrCreateView(event, args);

        if (this.screen == null) {
            this.screen = new PlanningTimeView(this.activity, inflater, container, toolbarManager);
            this.screen.setListener(this);
        }

        if (args != null && args.containsKey("GREETING_PLANNING_DATA")) {
            GreetingData.PlanningData parcelable = args.getParcelable("GREETING_PLANNING_DATA");
            if (parcelable != null) {
                // Stored only when non-null, so an empty parcel keeps earlier data.
                planningData = parcelable;
                // hasDefaultTimes is passed as the view's whole-day state along with the stored
                // start and end times.
                this.screen.setTimes(planningData.hasDefaultTimes(), planningData.getStartTime(), planningData.getEndTime());
            }
        }
        AppEvents.sendDebug(app, "time_choice", null);
        return this.screen;
    }


    /**
     * Shows a one-button error dialog with the date-time error message; planning data is left
     * untouched, so the user can pick again.
     */
    public final void showTimeError() {
        // Dialog shown
        final ThemedProgressDialog dialog = new ThemedProgressDialog(this.activity);

        // Close button
        android.view.View.OnClickListener dialogOkListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        };

        // Error title
        dialog.setTitle(R.string.error_title);

        // Error message
        dialog.setMessageResource(R.string.date_time_exception);

        // Ok button
        dialog.setPositiveButton(R.string.alert_dialog_ok, dialogOkListener);

        dialog.show();
    }
}
