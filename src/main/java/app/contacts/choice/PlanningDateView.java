/*
 * Lets the user pick a start date and an end date for a greeting planning, each through a
 * DatePickerDialog opened from its button. The two picker listeners keep start no later than end
 * by moving the other date when needed. The screen is its own action mode callback, with cancel
 * and validate items. Validate writes the dates into the PlanningData given to setPlanningData and
 * returns it in a Bundle through popAndNavigate. Cancel returns an empty Bundle.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import android.support.v7.view.ActionMode;
import app.actionbar.ActionModeController;
import app.base.ViewProvider;
import c.e.a.k.dialogs.ThemedProgressDialog;
import android.app.DatePickerDialog;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;
import app.util2.PhoneNumbers;
import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import android.widget.DatePicker;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.GreetingData;
import com.welvelia.android.vvm.data.model.GreetingData.PlanningData;

public class PlanningDateView extends BaseScreen implements ViewProvider, ActionMode.Callback {

/**
* The actionMode.
*/
public final ActionMode actionMode;
public final Activity activity3;


/**
 * Set only by setPlanningData; buildPlanningData writes into this object, so a non-null value must
 * be given first.
 */
public GreetingData.PlanningData planningData;
/**
 * Dates are in epoch milliseconds; the display methods and the picker listeners keep these fields
 * in step with the button labels.
 */
public long startDate;
public long endDate;

public final Button startButton;
public final Button endButton;

public DatePickerDialog.OnDateSetListener startPickerListener = new DatePickerDialog.OnDateSetListener() {

    public void onDateSet(DatePicker view, int year, int month, int day) {

        // Time.set with day, month and year gives midnight of the picked day. Month is zero-based,
        // which is what DatePicker passes and Time expects.
        Time time = new Time();
        time.set(day, month, year);
        time.normalize(true);
        startDate = time.toMillis(true);

        displayStartDate(startDate);

        // Keeps the range ordered. For example, picking a start of the 10th while the end is the
        // 5th moves the end to the 10th.
        if(startDate > endDate) {
            endDate = startDate;
            displayEndDate(endDate);
        }
    }
};

public DatePickerDialog.OnDateSetListener endPickerListener = new DatePickerDialog.OnDateSetListener() {

    public void onDateSet(DatePicker view, int year, int month, int day) {

        Time time = new Time();
        time.set(day, month, year);
        time.normalize(true);
        endDate = time.toMillis(true);

        displayEndDate(endDate);

        // This is the mirror rule: an end before the start pulls the start back to the same day.
        if(endDate < startDate) {
            startDate = endDate;
            displayStartDate(startDate);
        }
    }
};

static {
    LoggerFactory.getLogger(PlanningDateView.class);
}

/**
 * Constructor
 */
public PlanningDateView(Activity activity, LayoutInflater inflater, ViewGroup popin, final BaseToolbarManager toolbarManager) {
super(activity, inflater, popin, R.layout.vvm_planning_date, toolbarManager);

this.activity3 = activity;

startButton = (Button)view.findViewById(R.id.pickDateFrom);
startButton.setOnClickListener(new OnClickListener() {
    public void onClick(View v) {
        Time t = new Time();
        // Converting the stored milliseconds back into year, month and day makes the dialog open
        // on the date currently shown.
        t.set(startDate);
        new DatePickerDialog(activity3, startPickerListener, t.year, t.month, t.monthDay).show();
    }
});

endButton = (Button)view.findViewById(R.id.pickDateTo);
endButton.setOnClickListener(new OnClickListener() {

    @Override
    public void onClick(View v) {
        Time t = new Time();
        t.set(endDate);
        new DatePickerDialog(activity3, endPickerListener, t.year, t.month, t.monthDay).show();
    }
});


// Add the actionMode to create the menu
final BottomActionBarContainer actionModeContainer = (BottomActionBarContainer)view.findViewById(R.id.action_mode_planning_date);
// Passing this as the callback makes onCreateActionMode inflate the cancel and validate menu into
// the bottom container.
actionMode = new ActionModeController(activity).startActionMode(this, actionModeContainer);
}

public final void showError(int errorId) {
    final ThemedProgressDialog dialog = new ThemedProgressDialog(activity3);

    OnClickListener onDismiss  =  new OnClickListener() {
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    dialog.setTitle(R.string.error_title);
    dialog.setMessageResource(errorId);
    dialog.setPositiveButton(R.string.alert_dialog_ok, onDismiss) ;
    dialog.show();
}

public final void displayStartDate(long date) {
    startDate = date;
    // The format is the same date pattern for both buttons. The content description repeats the
    // shown text so screen readers announce which date is the start.
    String day = (String) android.text.format.DateFormat.format(PhoneNumbers.DATE_FORMAT, startDate);
    startButton.setText(day);
    startButton.setContentDescription(activity3.getString(R.string.date_start_desc, startButton.getText()));
}


public final void displayEndDate(long date) {
    endDate = date;
    String day = (String) android.text.format.DateFormat.format(PhoneNumbers.DATE_FORMAT, endDate);
    endButton.setText(day);
    endButton.setContentDescription(activity3.getString(R.string.date_stop_desc, endButton.getText()));
}

public final void displayPlanning(PlanningData planningData) {
    long start = planningData.getStartDate();
    long stop =  planningData.getEndDate();
    displayStartDate(start);
    displayEndDate(stop);
}

@Override
public void release() {
super.release();
if (actionMode != null) {
    actionMode.finish();
}
}

@Override
public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

MenuInflater menuInflater = new MenuInflater(activity3);
menuInflater.inflate(R.menu.date_picker_menu, menu);

return true;
}

@Override
public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
// Returning false tells the framework the menu was not changed after creation.
return false;
}

@Override
public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
switch (item.getItemId()) {
case R.id.vvm_date_picker_menu_cancel:
    cancelPlanning();
    break;
case R.id.vvm_date_picker_menu_validate:
    PlanningData planningData = buildPlanningData();
    // Dates loaded through displayPlanning are not reordered, so a reversed range can still reach
    // this point and is refused with an error.
    if (planningData.getEndDate() < planningData.getStartDate()) {
        showError(R.string.date_date_past_exception);
    } else {
        Bundle resultArgs = new Bundle();
        // The key is the one the receiving screen reads; popAndNavigate leaves this screen and
        // passes resultArgs back.
        resultArgs.putParcelable("VVM_GREETING_PLANNING_DATE", planningData);

        ((VVMApplication)activity3.getApplication()).getComponentRegistry().popAndNavigate(resultArgs, false);
    }
    break;
}

return false;
}

@Override
public void onDestroyActionMode(ActionMode actionMode) {
// Nothing
}

public void setPlanningData(PlanningData planningData) {
// A null value is ignored, so the earlier data and dates stay in place.
if (planningData != null) {
    displayPlanning(planningData);
this.planningData  = planningData;
}

}

public void cancelPlanning() {
// An empty Bundle carries no planning key, which is how a cancel differs from a validate.
Bundle resultArgs = new Bundle();
((VVMApplication)activity3.getApplication()).getComponentRegistry().popAndNavigate(resultArgs, false);
}

public PlanningData buildPlanningData() {
// Changes the object given to setPlanningData in place and returns that same instance, not a copy.
planningData.setStartDate(startDate);
planningData.setEndDate(endDate);
return planningData;
}
}
