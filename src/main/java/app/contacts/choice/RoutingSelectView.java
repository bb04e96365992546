/*
 * Shows a screen where the user picks who a routing applies to (a contact, hidden contacts or
 * everyone) or when it applies (dates, time range and recurrence). Both choices live in one
 * inflated layout whose two sections are shown one at a time. setRouting picks the section from
 * the routing state's index, then either ticks the matching checkboxes or fills the date summary.
 * The dateMillis and timeMillis fields are shared state: resetToToday and showWhenSummary write
 * them, and buildPlanning and the summary text read them. When a routing has no planning,
 * showWhenSummary relies on buildPlanning having reset them first.
 */
package app.contacts.choice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.VVMPlanning;

import app.base.ViewProvider;
import app.line.model.PlanningState;
import app.util2.PhoneNumbers;
import app.ui.PlanningFormatter;
import app.ui.toolbar.BaseToolbarManager;
import app.theme.screen.BaseScreen;
import org.slf4j.LoggerFactory;

import java.util.Calendar;

/**
 * Contact and/or date choosing UI.
 */
public class RoutingSelectView extends BaseScreen implements ViewProvider {

    /**
     * Views
     */
    public LinearLayout forLayout;
    /**
     * Ticked by checkWhoSelection and cleared by showSection("when"), so it marks the who section
     * as the active choice.
     */
    public CheckBox categoryContactCheck;
    public LinearLayout whenLayout;
    /**
     * Counterpart of categoryContactCheck for the when section: showWhenSummary ticks it and
     * showSection("who") clears it.
     */
    public CheckBox categoryPlanningCheck;
    /**
     * These three rows are exposed through getters only; this class sets no listeners or
     * visibility on them.
     */
    public View whenDateLayout;
    public View whenTimeLayout;
    public View whenRecurrenceLayout;
    public TextView whenDateText;
    public TextView whenTimeText;
    public TextView whenRecurrenceText;
    public BottomActionBarContainer actionMode;
    public CheckBox forContactCheck;
    public CheckBox forAllCheck;
    public CheckBox forHiddenContactsCheck;
    /**
     * Start of the planning shown in the when summary, in epoch milliseconds; written by
     * resetToToday or copied from the planning start date in showWhenSummary.
     */
    public long dateMillis;
    /**
     * Holds the planning end date in epoch milliseconds: showWhenSummary copies getEndDate into it
     * and buildPlanning writes it back as the end date; resetToToday gives it the same value as
     * dateMillis.
     */
    public long timeMillis;
    public Context context;

    static {
        LoggerFactory.getLogger(RoutingSelectView.class);
    }

    /**
     * Constructor.
     *
     * @param activity       activity
     * @param inflater       layout inflater
     * @param container      parent container
     * @param toolbarManager toolbar manager
     */
    public RoutingSelectView(Activity activity, LayoutInflater inflater,
            ViewGroup container, BaseToolbarManager toolbarManager) {
        // Inflates the contact-or-date layout through the base screen, which sets the inherited
        // view field used by every lookup below.
        super(activity, inflater, container, R.layout.vvm_select_contact_or_date, toolbarManager);
        this.context = activity;

        //Init content
        ((TextView) view.findViewById(R.id.vvm_select_contact_or_date_title)).setText(R.string.vvm_routing_mobile_title);
        ((TextView) view.findViewById(R.id.vvm_select_contact_or_date_label)).setText(R.string.create_routing_label);


        //Forward numbers to
        forLayout = (LinearLayout) view.findViewById(R.id.vvm_select_contact_or_date_for_layout);
        categoryContactCheck = (CheckBox) view.findViewById(R.id.vvm_select_contact_or_date_category_contact);

        // Kept as a local because only the click listener below needs the row, while its checkbox
        // is stored in a field.
        final LinearLayout forContactLayout = (LinearLayout) view.findViewById(R.id.vvm_select_contact_or_date_for_contact_layout);
        forContactCheck = (CheckBox) view.findViewById(R.id.vvm_select_contact_or_date_for_contact_check);
        final LinearLayout forHiddenContactsLayout = (LinearLayout) view.findViewById(R.id.vvm_select_contact_or_date_for_hidden_contacts_layout);

        forHiddenContactsCheck = (CheckBox) view.findViewById(R.id.vvm_select_contact_or_date_for_hidden_contacts_check);
        final LinearLayout forAllLayout = (LinearLayout) view.findViewById(R.id.vvm_select_contact_or_date_for_all_layout);
        forAllCheck = (CheckBox) view.findViewById(R.id.vvm_select_contact_or_date_for_all_check);

        //when
        whenLayout = (LinearLayout) view.findViewById(R.id.vvm_select_contact_or_date_when_layout);
        categoryPlanningCheck = (CheckBox) view.findViewById(R.id.vvm_select_contact_or_date_category_planning);

        whenDateLayout = view.findViewById(R.id.vvm_select_contact_or_date_when_date_layout);
        whenDateText = (TextView) view.findViewById(R.id.vvm_select_contact_or_date_when_date);
        whenRecurrenceLayout = view.findViewById(R.id.vvm_select_contact_or_date_when_recurrence_layout);
        whenRecurrenceText = (TextView) view.findViewById(R.id.vvm_select_contact_or_date_when_recurrence);
        whenTimeLayout = view.findViewById(R.id.vvm_select_contact_or_date_when_time_layout);
        whenTimeText = (TextView) view.findViewById(R.id.vvm_select_contact_or_date_when_time);

        // The fix-line category row is hidden here, and nothing in this class shows it again.
        final LinearLayout fixLayout = (LinearLayout) view.findViewById(R.id.vvm_select_contact_or_date_fix_category_layout);
        fixLayout.setVisibility(View.GONE);

        //Validation mode
        actionMode = (BottomActionBarContainer) view.findViewById(R.id.vvm_select_contact_or_date_action_mode);


        // Each row is optional in the layout; when present, a tap anywhere on the row flips its
        // checkbox, so the user need not hit the box itself.
        if (null != forContactLayout) {
            forContactLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The checkbox is read through the static accessor at tap time, so the current
                    // field value is used; the null check skips the toggle when the layout has no
                    // such box.
                    if (null != contactCheckOf(RoutingSelectView.this))
                        contactCheckOf(RoutingSelectView.this).setChecked(!contactCheckOf(RoutingSelectView.this).isChecked());

                }
            });
        }

        if (null != forHiddenContactsLayout) {
            forHiddenContactsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != hiddenContactsCheckOf(RoutingSelectView.this))
                        hiddenContactsCheckOf(RoutingSelectView.this).setChecked(!hiddenContactsCheckOf(RoutingSelectView.this).isChecked());

                }
            });
        }

        if (null != forAllLayout) {
            forAllLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != allCheckOf(RoutingSelectView.this))
                        allCheckOf(RoutingSelectView.this).setChecked(!allCheckOf(RoutingSelectView.this).isChecked());

                }
            });
        }
    }

    /**
     * Formats the epoch milliseconds with the shared date pattern from PhoneNumbers, in the
     * device's default time zone.
     */
    public final String formatDate(long dateMillis) {
        return (String) android.text.format.DateFormat.format(PhoneNumbers.DATE_FORMAT, dateMillis);
    }

    /**
     * Set routing
     *
     * @param routing routing state
     */
    public void setRouting(PlanningState routing) {

        // Index 0 or 1 opens the who section and 2 opens the when section; any other index leaves
        // the screen as it is. routing must not be null, because getIndex is called before any
        // check.
        if (routing.getIndex() == 1 || routing.getIndex() == 0) {
            showSection("who");
            checkWhoSelection(routing);
        } else if (routing.getIndex() == 2) {
            showSection("when");
            showWhenSummary(routing);
        }

    }

    /**
     * Accepts "who", "when" or "none", and any other value changes nothing. Showing one section
     * unchecks the other category box so that only one category stays ticked, while "none" hides
     * both sections without touching the boxes.
     */
    public void showSection(String section) {

        if ("who".equals(section)) {
            forLayout.setVisibility(View.VISIBLE);
            whenLayout.setVisibility(View.GONE);
            categoryPlanningCheck.setChecked(false);
        } else if ("when".equals(section)) {
            whenLayout.setVisibility(View.VISIBLE);
            forLayout.setVisibility(View.GONE);
            categoryContactCheck.setChecked(false);
        } else if ("none".equals(section)) {
            whenLayout.setVisibility(View.GONE);
            forLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Round-trips the millis through android.text.format.Time and formats them with the same
     * pattern as formatDate, so it yields a date string; here it renders the end date of the when
     * summary.
     */
    public final String formatTime(long dateMillis) {
        Time valueTime = new Time();
        valueTime.set(dateMillis);
        return (String) android.text.format.DateFormat.format(PhoneNumbers.DATE_FORMAT, valueTime.toMillis(false));
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Only ever sets boxes to checked, so a box checked earlier stays checked. A synced routing
     * ticks "all" and skips the other two; otherwise paused ticks the contact box and selected
     * ticks the hidden-contacts box, each independently. A null routing ticks only the category
     * box.
     */
    public void checkWhoSelection(PlanningState routing) {
        categoryContactCheck.setChecked(true);

        if (null != routing) {
            if (routing.isSynced()) {
                forAllCheck.setChecked(true);
            } else {
                if (routing.isPaused()) {
                    forContactCheck.setChecked(true);
                }

                if (routing.isSelected()) {
                    forHiddenContactsCheck.setChecked(true);
                }
            }
        }
    }

    /**
     * Set action mode enabled/disabled
     *
     * @param flag true to enable, false to disable
     */
    public void setActionModeEnabled(final boolean flag) {
        // The action bar may be absent from the layout; the null check makes the call do nothing
        // in that case.
        if (null != actionMode)
            actionMode.setEnabled(flag);
    }

    /**
     * Get action mode view
     *
     * @return action mode
     */
    public BottomActionBarContainer getActionMode() {
        return actionMode;
    }

    /**
     * A null routing leaves the screen unchanged. When the routing has no planning, a fresh one
     * for today is attached to it, so the routing object is modified; otherwise the planning's
     * start and end dates are copied into dateMillis and timeMillis before display.
     */
    public void showWhenSummary(PlanningState routing) {
        if (null != routing) {
            categoryPlanningCheck.setChecked(true);

            if (null == routing.getPlanning()) {
                routing.setPlanning(buildPlanning());
            } else {
                dateMillis = routing.getPlanning().getStartDate();
                timeMillis = routing.getPlanning().getEndDate();
            }
            // buildPlanning sets no start or end times, so for a new planning these are whatever
            // values the planning was constructed with.
            VVMPlanning.Time startTime = routing.getPlanning().getStartTime();
            VVMPlanning.Time endTime = routing.getPlanning().getEndTime();
            String recurrence = PlanningFormatter.formatWeekDays(context, routing.getPlanning());
            // An empty or null weekday text falls back to the no-recurrence label.
            if (TextUtils.isEmpty(recurrence)) {
                recurrence = context.getString(R.string.no_recurrence);
            }
            whenRecurrenceText.setText(recurrence);
            // Two lines: the start date, then the end date, both taken from the fields set just
            // above.
            whenDateText.setText(formatDate(dateMillis) + "\n" + formatTime(timeMillis));
            whenTimeText.setText(PlanningFormatter.formatTimeRange(context, startTime, endTime));
        }
    }

    /**
     * Static accessors read the fields of the given screen; the row click listeners use them to
     * reach the current checkbox.
     */
    private static CheckBox contactCheckOf(RoutingSelectView _presenter) {
        return _presenter.forContactCheck;
    }

    private static CheckBox hiddenContactsCheckOf(RoutingSelectView _presenter) {
        return _presenter.forHiddenContactsCheck;
    }

    private static CheckBox allCheckOf(RoutingSelectView _presenter) {
        return _presenter.forAllCheck;
    }

    public CheckBox getForContactCheck() {
        return forContactCheck;
    }

    public CheckBox getCategoryPlanningCheck() {
        return categoryPlanningCheck;
    }

    public View getWhenDateLayout() {
        return whenDateLayout;
    }

    /**
     * Calls resetToToday first, so dateMillis and timeMillis are overwritten with today's midnight
     * before being copied. Start and end date are therefore equal, and days is null.
     */
    public VVMPlanning buildPlanning() {
        VVMPlanning planning = new VVMPlanning();

        // start date correspond to today
        resetToToday();
        planning.setStartDate(dateMillis);

        // end date time correspond to today
        planning.setEndDate(timeMillis);

        planning.setDays(null);

        return planning;
    }

    public CheckBox getForAllCheck() {
        return forAllCheck;
    }

    public CheckBox getForHiddenContactsCheck() {
        return forHiddenContactsCheck;
    }

    public View getWhenRecurrenceLayout() {
        return whenRecurrenceLayout;
    }

    public CheckBox getCategoryContactCheck() {
        return categoryContactCheck;
    }

    public View getWhenTimeLayout() {
        return whenTimeLayout;
    }

    /**
     * Time.set(day, month, year) gives midnight of today's date, and the month is zero-based as in
     * Calendar. toMillis(false) converts it in the local zone, and both fields get that same
     * value. Example: called at 15:30, both become the millis of 00:00 that day.
     */
    public final void resetToToday() {
        // set date to today
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        Time valueTime = new Time();
        valueTime.set(day, month, year);
        dateMillis = valueTime.toMillis(false);
        timeMillis = valueTime.toMillis(false);
    }
}
