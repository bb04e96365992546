/*
 * Lets the user pick a start and end time of day for a planning entry, or mark it all day, and
 * reports the result through a listener. The constructor inflates the layout and wires the all-day
 * row, its checkbox and two buttons; each button opens a 24-hour TimePickerDialog. It also starts
 * an action mode whose cancel and validate items post callbacks to the listener. The start and end
 * hour and minute fields are shared state: picker callbacks write them, the clamp methods move the
 * other bound so the start never ends up later than the end, and setStartTime and setEndTime show
 * them as HH:MM on the buttons. setTimes loads an existing range, and release detaches the
 * listeners and finishes the action mode.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import android.widget.TimePicker;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.VVMPlanning;
import app.base.ViewProvider;
import app.actionbar.ActionModeController;
import android.app.TimePickerDialog;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;

import java.util.Calendar;
import java.util.Locale;

public class PlanningTimeView extends BaseScreen implements ViewProvider, android.support.v7.view.ActionMode.Callback {
   /**
    * May be null; both action callbacks check it before use, and release clears it.
    */
   public TimeSelectionListener listener;
   /**
    * Kept so release can finish the action mode; it is null-checked there before finish is called.
    */
   public final android.support.v7.view.ActionMode actionModeHelper;
   public final Activity activity;
   public final Button endButton;
   public int endHour;
   /**
    * Stores the picked end and pulls the start back if it now lies after the end. For example,
    * with start 10:30 and a picked end of 09:15, clampStartTime moves the start to 08:15.
    * clampStartTime only changes the fields, so setStartTime is called again to refresh the start
    * button's text.
    */
   public TimePickerDialog.OnTimeSetListener endPickerListener = new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker picker, int hour, int minute) {
         endHour = hour;
         endMinute = minute;
         setEndTime(hour, minute);
         clampStartTime(hour, minute);
         setStartTime(startHour, startMinute);
      }
   };
   public int endMinute;
   public final CheckBox allDayCheckBox;
   public final ViewGroup allDayLayout;
   public final Button startButton;
   public int startHour;
   /**
    * Mirror of the end picker: with end 21:00 and a picked start of 22:10, clampEndTime moves the
    * end to 23:10, and setEndTime then redraws the end button.
    */
   public TimePickerDialog.OnTimeSetListener startPickerListener = new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker picker, int hour, int minute) {
         startHour = hour;
         startMinute = minute;
         setStartTime(hour, minute);
         clampEndTime(hour, minute);
         setEndTime(endHour, endMinute);
      }
   };
   public int startMinute;

   static {
      LoggerFactory.getLogger(PlanningTimeView.class);
   }

   public PlanningTimeView(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager toolbarManager) {
      super(activity, inflater, parent, R.layout.vvm_planning_time, toolbarManager);
      this.activity = activity;
      BottomActionBarContainer container = (BottomActionBarContainer) super.view.findViewById(R.id.action_mode_planning_time);
      this.actionModeHelper = new ActionModeController(activity).startActionMode(this, container);
      this.allDayLayout = (LinearLayout) super.view.findViewById(R.id.vvm_planning_time_all_day_layout);
      this.allDayCheckBox = (CheckBox) super.view.findViewById(R.id.vvm_planning_time_all_day);
      // The box is checked before its change listener is attached, so no callback runs while
      // startButton and endButton are still unassigned.
      this.allDayCheckBox.setChecked(true);
      this.allDayLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            // Toggling the box here fires the change listener below, so tapping the row behaves
            // like tapping the checkbox.
            allDayCheckBox.setChecked(!allDayCheckBox.isChecked());
         }
      });
      this.allDayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton button, boolean checked) {
            View timeLayout = PlanningTimeView.this.view.findViewById(R.id.time_layout);
            // "All day" hides the time selection and disables both pickers
            if (checked) {
               timeLayout.setVisibility(View.GONE);
               startButton.setEnabled(false);
               endButton.setEnabled(false);
            } else {
               timeLayout.setVisibility(View.VISIBLE);
               startButton.setEnabled(true);
               endButton.setEnabled(true);
            }
         }
      });
      this.startButton = (Button) super.view.findViewById(R.id.pickTimeFrom);
      // Buttons start disabled to match the initially checked all-day box.
      this.startButton.setEnabled(false);
      this.startButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            new TimePickerDialog(activity, startPickerListener, startHour, startMinute, true).show();
         }
      });
      this.endButton = (Button) super.view.findViewById(R.id.pickTimeTo);
      this.endButton.setEnabled(false);
      this.endButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            new TimePickerDialog(activity, endPickerListener, endHour, endMinute, true).show();
         }
      });
      // Must run last because it writes button text and needs both buttons assigned.
      this.initCurrentTime();
   }

   // Moves the end time after a new start time when needed, capped at 23:59
   public final void clampEndTime(int hour, int minute) {
      int currentEndHour = this.endHour;
      // Acts only when the new start is strictly later than the current end; an equal time leaves
      // the end unchanged. Example: start 23:15 with end 22:00 gives an end of 23:59.
      if (hour > currentEndHour || hour == currentEndHour && minute > this.endMinute) {
         // A start at or after 23:00 cannot be followed by a full hour, so the end is pinned to
         // 23:59.
         if (hour >= 23) {
            this.endHour = 23;
            this.endMinute = 59;
         } else if (hour < 23) {
            this.endHour = hour + 1;
            this.endMinute = minute;
         }
      }
   }

   // Moves the start time before a new end time when needed, floored at 00:00
   public final void clampStartTime(int hour, int minute) {
      int currentStartHour = this.startHour;
      // Acts only when the new end is strictly earlier than the current start. Example: end 09:20
      // with start 10:00 gives a start of 08:20, and end 00:40 with start 01:00 gives 00:00.
      if (hour < currentStartHour || hour == currentStartHour && minute < this.startMinute) {
         if (hour < 1) {
            this.startHour = 0;
            this.startMinute = 0;
         } else {
            this.startHour = hour - 1;
            this.startMinute = minute;
         }
      }
   }

   public final void initCurrentTime() {
      // Reads the device clock's hour in 24-hour form. At 14:05 the range becomes 14:05 to 15:05,
      // and at 23:40 it becomes 23:40 to 23:59.
      Calendar now = Calendar.getInstance();
      int hour = now.get(Calendar.HOUR_OF_DAY);
      int minute = now.get(Calendar.MINUTE);
      this.startHour = hour;
      this.startMinute = minute;
      // The end defaults to one hour later, but never past 23:59
      if (hour < 23) {
         this.endHour = hour + 1;
         this.endMinute = minute;
      } else {
         this.endHour = 23;
         this.endMinute = 59;
      }
      this.setStartTime(this.startHour, this.startMinute);
      this.setEndTime(this.endHour, this.endMinute);
   }

   public final void setEndTime(int hour, int minute) {
      // The format pads hour and minute to two digits around the colon, so 9 and 5 render as
      // "09:05".
      StringBuilder text = new StringBuilder()
            .append(String.format(Locale.getDefault(), "%1$02d%2$1s%3$02d", hour, ":", minute));
      this.endButton.setText(text);
      // Also updates the fields, so setTimes and initCurrentTime can pass raw values.
      this.endHour = hour;
      this.endMinute = minute;
      // The accessibility text wraps the displayed time in a string resource.
      this.endButton.setContentDescription(this.activity.getString(R.string.time_stop_desc, this.endButton.getText()));
   }

   public final void setStartTime(int hour, int minute) {
      StringBuilder text = new StringBuilder()
            .append(String.format(Locale.getDefault(), "%1$02d%2$1s%3$02d", hour, ":", minute));
      this.startButton.setText(text);
      this.startHour = hour;
      this.startMinute = minute;
      this.startButton.setContentDescription(this.activity.getString(R.string.time_start_desc, this.startButton.getText()));
   }

   // Action mode item click: cancels or validates the selected time range
   @Override
   public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
      switch (item.getItemId()) {
         case R.id.vvm_time_picker_menu_cancel: {
            // The callback is posted to the view's queue, so the listener runs after this click
            // has been handled.
            super.view.post(new Runnable() {
               @Override
               public void run() {
                  if (listener != null) {
                     listener.onCancel();
                  }
               }
            });
            break;
         }
         case R.id.vvm_time_picker_menu_validate: {
            // 00:00 - 23:59 counts as a whole day
            final boolean isAllDay = allDayCheckBox.isChecked()
                  || startHour == 0 && startMinute == 0 && endHour == 23 && endMinute == 59;
            // Fresh Time objects hold the values captured now, so later edits to the fields do not
            // change what the posted runnable delivers.
            final VVMPlanning.Time start = new VVMPlanning.Time();
            start.hour = startHour;
            start.minute = startMinute;
            final VVMPlanning.Time end = new VVMPlanning.Time();
            end.hour = endHour;
            end.minute = endMinute;
            super.view.post(new Runnable() {
               @Override
               public void run() {
                  if (listener != null) {
                     listener.onValidate(isAllDay, start, end);
                  }
               }
            });
            break;
         }
         default:
            break;
      }
      // Returns false for every item, including cancel and validate.
      return false;
   }

   // Action mode destroyed: nothing to do
   @Override
   public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
   }

   // Action mode prepare: menu unchanged
   @Override
   public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
      return false;
   }

   @Override
   public void release() {
      // Detaches every listener set in the constructor, finishes the action mode and drops the
      // listener, so no callback reaches a released owner.
      super.release();
      this.allDayLayout.setOnClickListener(null);
      this.startButton.setOnClickListener(null);
      this.endButton.setOnClickListener(null);
      this.allDayCheckBox.setOnCheckedChangeListener(null);
      android.support.v7.view.ActionMode actionMode = this.actionModeHelper;
      if (actionMode != null) {
         actionMode.finish();
      }
      this.listener = null;
   }

   // Action mode creation: inflates the cancel/validate menu
   @Override
   public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
      // Returning true is what lets the action mode start with the cancel and validate items.
      new MenuInflater(this.activity).inflate(R.menu.time_picker_menu, menu);
      return true;
   }

   public void setListener(TimeSelectionListener listener) {
      this.listener = listener;
   }

   public void setTimes(boolean allDay, VVMPlanning.Time start, VVMPlanning.Time end) {
      // Applies the given times as they are; nothing checks here that the start comes before the
      // end.
      int fromHour = start.hour;
      int fromMinute = start.minute;
      int toHour = end.hour;
      int toMinute = end.minute;
      this.setStartTime(fromHour, fromMinute);
      this.setEndTime(toHour, toMinute);
      // The checkbox listener fires only when the checked state actually changes, so the buttons
      // are enabled or disabled here explicitly to stay consistent even when the box keeps its
      // state.
      if (allDay || fromHour == 0 && fromMinute == 0 && toHour == 23 && toMinute == 59) {
         this.allDayCheckBox.setChecked(true);
         this.startButton.setEnabled(false);
         this.endButton.setEnabled(false);
      } else {
         this.allDayCheckBox.setChecked(false);
         this.startButton.setEnabled(true);
         this.endButton.setEnabled(true);
      }
   }

   /**
    * Implemented by the screen's owner; both methods are called on the UI thread through posted
    * runnables.
    */
   public interface TimeSelectionListener {
      void onCancel();

      void onValidate(boolean allDay, VVMPlanning.Time start, VVMPlanning.Time end);
   }
}
