/*
 * Edits the start and end dates of a VVMPlanning. Two buttons show the dates, and each opens a
 * DatePickerDialog seeded with the current value. The picker listeners write the chosen day into
 * startTime or stopTime and move the other bound when needed, so each pick leaves start no later
 * than stop. setDates must supply the state and planning before the validate action is used.
 * Validate copies the fields into the planning, rejects a past range with an error dialog, and
 * otherwise navigates back with the state in a Bundle; cancel navigates back without copying the
 * fields.
 */
package app.contacts.choice;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import android.widget.DatePicker;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.VVMPlanning;

import org.slf4j.LoggerFactory;

import app.actionbar.ActionModeController;
import app.base.ViewProvider;
import c.e.a.k.dialogs.ThemedProgressDialog;
import app.line.model.PlanningState;
import android.app.DatePickerDialog;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;
import app.util2.PhoneNumbers;

public class PlanningDateView2 extends BaseScreen implements ViewProvider, ActionMode.Callback {
    public ActionMode actionMode = null;
    public Button fromButton;
    public VVMPlanning planning;
    public PlanningState planningState;
    /**
     * Time.set(day, month, year) takes the zero-based month that DatePicker reports and clears the
     * time of day, so toMillis(false) gives local midnight of the picked day. If the new start
     * falls after stop, stop is pulled up to the same instant: picking the 10th while stop is the
     * 5th makes both the 10th.
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Time dateTime = new Time();
            dateTime.set(day, month, year);
            PlanningDateView2.this.startTime = dateTime.toMillis(false);
            PlanningDateView2.this.displayStartDate(PlanningDateView2.this.startTime);
            if (PlanningDateView2.this.startTime > PlanningDateView2.this.stopTime) {
                PlanningDateView2.this.stopTime = PlanningDateView2.this.startTime;
                PlanningDateView2.this.displayStopDate(PlanningDateView2.this.stopTime);
            }
        }
    };
    public long startTime;
    /**
     * Mirrors the start listener. A stop earlier than start drags start down to it: picking the
     * 3rd while start is the 8th makes both the 3rd.
     */
    public DatePickerDialog.OnDateSetListener stopDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Time dateTime = new Time();
            dateTime.set(day, month, year);
            PlanningDateView2.this.stopTime = dateTime.toMillis(false);
            PlanningDateView2.this.displayStopDate(PlanningDateView2.this.stopTime);
            if (PlanningDateView2.this.stopTime < PlanningDateView2.this.startTime) {
                PlanningDateView2.this.startTime = PlanningDateView2.this.stopTime;
                PlanningDateView2.this.displayStartDate(PlanningDateView2.this.startTime);
            }
        }
    };
    public long stopTime;
    public Button toButton;

    static {
        LoggerFactory.getLogger(PlanningDateView2.class);
    }

    /**
     * initViews must run before any display method, because displayStartDate and displayStopDate
     * write to the buttons it looks up. The action mode is started at once on the bottom
     * container, with this screen as its callback.
     */
    public PlanningDateView2(Activity activity, LayoutInflater layoutInflater, ViewGroup viewGroup, BaseToolbarManager toolbarManager) {
        super(activity, layoutInflater, viewGroup, R.layout.vvm_planning_date, toolbarManager);
        initViews();
        this.actionMode = new ActionModeController(this.activity).startActionMode(this, (BottomActionBarContainer) this.view.findViewById(R.id.action_mode_planning_date));
    }

    /**
     * Cancel path: passes planningState on as it is, or an empty Bundle when it is null.
     * getPlanning is not called, so the picked dates are not copied into the planning.
     */
    public void submitDates() {
        Bundle bundle = new Bundle();
        if (this.planningState != null) {
            bundle.putSerializable("VVM_ROUTING_PLANNING_DATE_ARRAY", this.planningState);
        }
        ((VVMApplication) this.activity.getApplication()).getComponentRegistry().popAndNavigate(bundle, false);
    }

    /**
     * Each dialog opens on the date held in the field when clicked. Before setDates has run,
     * startTime and stopTime are 0, so the dialogs open on the epoch date in the local zone.
     */
    public void initViews() {
        this.fromButton = (Button) this.view.findViewById(R.id.pickDateFrom);
        this.fromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Time time = new Time();
                time.set(PlanningDateView2.this.startTime);
                new DatePickerDialog(PlanningDateView2.this.activity, PlanningDateView2.this.startDateListener, time.year, time.month, time.monthDay).show();
            }
        });
        this.toButton = (Button) this.view.findViewById(R.id.pickDateTo);
        this.toButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Time time = new Time();
                time.set(PlanningDateView2.this.stopTime);
                new DatePickerDialog(PlanningDateView2.this.activity, PlanningDateView2.this.stopDateListener, time.year, time.month, time.monthDay).show();
            }
        });
    }

    /**
     * A null argument or a state without a planning leaves every field unchanged. Otherwise
     * showPlanning fills startTime and stopTime through the display methods.
     */
    public void setDates(PlanningState dates) {
        if (dates != null) {
            this.planningState = dates;
            if (this.planningState.getPlanning() != null) {
                this.planning = this.planningState.getPlanning();
                showPlanning(this.planning);
            }
        }
    }

    /**
     * Overwrites the stored planning in place with the current fields, so the planning object held
     * by planningState changes as well. A planning must have been supplied by setDates.
     */
    public VVMPlanning getPlanning() {
        this.planning.setStartDate(this.startTime);
        this.planning.setEndDate(this.stopTime);
        return this.planning;
    }

    public final void showPlanning(VVMPlanning vvmPlanning) {
        long startTime = vvmPlanning.getStartDate();
        long endTime = vvmPlanning.getEndDate();
        displayStartDate(startTime);
        displayStopDate(endTime);
    }

    /**
     * Besides the listeners, this is the only place startTime is set. The content description
     * wraps the formatted text in a string resource for accessibility.
     */
    public final void displayStartDate(long time) {
        this.startTime = time;
        String date = (String) DateFormat.format(PhoneNumbers.DATE_FORMAT, this.startTime);
        this.fromButton.setText(date);
        this.fromButton.setContentDescription(this.activity.getString(R.string.date_start_desc, new Object[]{this.fromButton.getText()}));
    }

    public final void displayStopDate(long time) {
        this.stopTime = time;
        String date = (String) DateFormat.format(PhoneNumbers.DATE_FORMAT, this.stopTime);
        this.toButton.setText(date);
        this.toButton.setContentDescription(this.activity.getString(R.string.date_stop_desc, new Object[]{this.toButton.getText()}));
    }

    /**
     * Finishing the action mode removes the bottom menu, and the state reference is dropped with
     * it.
     */
    @Override
    public void release() {
        super.release();
        if (this.actionMode != null) {
            this.actionMode.finish();
        }
        this.planningState = null;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        new MenuInflater(this.activity).inflate(R.menu.date_picker_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Both actions are posted to the view's queue, so they run after the click handling
        // returns. Every branch returns false.
        if (menuItem.getItemId() == R.id.vvm_date_picker_menu_validate) {
            this.view.post(new Runnable() {
                @Override
                public void run() {
                    // The old dates are saved because getPlanning overwrites the planning in
                    // place. On a past range they are restored, so the rejected dates stay only in
                    // startTime, stopTime and the buttons.
                    long previousStart = PlanningDateView2.this.planning.getStartDate();
                    long previousEnd = PlanningDateView2.this.planning.getEndDate();
                    VVMPlanning vvmPlanning = PlanningDateView2.this.getPlanning();
                    if (vvmPlanning.isInPast()) {
                        vvmPlanning.setStartDate(previousStart);
                        vvmPlanning.setEndDate(previousEnd);
                        PlanningDateView2.this.showError(R.string.date_date_past_exception);
                        return;
                    }
                    // Unlike submitDates, this path needs planningState to be set.
                    PlanningDateView2.this.planningState.setPlanning(vvmPlanning);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("VVM_ROUTING_PLANNING_DATE_ARRAY", PlanningDateView2.this.planningState);
                    ((VVMApplication) PlanningDateView2.this.activity.getApplication()).getComponentRegistry().popAndNavigate(bundle, false);
                }
            });
            return false;
        } else if (menuItem.getItemId() != R.id.vvm_date_picker_menu_cancel) {
            return false;
        } else {
            this.view.post(new Runnable() {
                @Override
                public void run() {
                    PlanningDateView2.this.submitDates();
                }
            });
            return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
    }

    /**
     * A ThemedProgressDialog is used here as a plain error message; its OK button only dismisses
     * it.
     */
    public final void showError(int messageResId) {
        final ThemedProgressDialog dialog = new ThemedProgressDialog(this.activity);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.setTitle(R.string.error_title);
        dialog.setMessageResource(messageResId);
        dialog.setPositiveButton(R.string.alert_dialog_ok, listener);
        dialog.show();
    }
}
