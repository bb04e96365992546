/*
 * Builds a read-only summary of a call routing. The constructor finds the text rows, icons and
 * action bar. showSummary then sets their text and visibility from the line type, the routing
 * priority and the routing type, using helper methods that compose localized strings. For mobile
 * lines, priorities 0 and 2 show an unconditional destination, and priority 2 also shows date and
 * planning rows. Priority 1 shows a conditional summary plus a contact list. Any other line type
 * shows fixed-line text chosen by routing type. A blocking dialog is created lazily the first time
 * it is shown.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.RoutingData;
import com.welvelia.android.vvm.data.model.VVMPlanning;
import com.welvelia.android.vvm.data.webservice.psw.data.Contact;

import java.util.List;

import app.base.ViewProvider;
import app.line.model.UserAccount;
import app.theme.screen.BaseScreen;
import app.ui.PlanningFormatter;
import c.e.a.k.dialogs.BlockingDialog;
import app.ui.toolbar.BaseToolbarManager;
import app.util2.PhoneNumbers;

public class RoutingSummaryView2 extends BaseScreen implements ViewProvider {

    public TextView contactText;
    public TextView contactWhoText;
    public TextView destinationTypeText;

    public LinearLayout whenLayout;
    public TextView dateText;

    public LinearLayout recurrenceLayout;
    public TextView recurrenceText;

    public LinearLayout timeSlotLayout;
    public TextView timeSlotText;

    public BottomActionBarContainer actionBar;

    /**
     * The activity passed to the constructor; it supplies every string lookup and is the dialog's
     * context.
     */
    public Context context;

    /**
     * Null until createDialog runs, directly or through the first showDialog call.
     */
    public BlockingDialog dialog;

    public TextView titleText;
    public ImageView mobileIcon;
    public ImageView fixIcon;

    static {
        LoggerFactory.getLogger(RoutingSummaryView2.class);
    }

    public RoutingSummaryView2(Activity activity, LayoutInflater layoutInflater, ViewGroup parentLayout, BaseToolbarManager toolbarManager) {
        super(activity, layoutInflater, parentLayout, R.layout.vvm_routing_start_summary, toolbarManager);
        context = activity;

        // These assignments need no casts because findViewById is generic and infers the target
        // view type.
        mobileIcon = view.findViewById(R.id.routing_start_summary_ic_mobile);
        fixIcon = view.findViewById(R.id.routing_start_summary_ic_fix);
        titleText = view.findViewById(R.id.vvm_greeting_summary_start_title);
        contactText = view.findViewById(R.id.routing_contact_tv);
        contactWhoText = view.findViewById(R.id.routing_contact_who_tv);
        destinationTypeText = view.findViewById(R.id.routing_destination_type_tv);

        whenLayout = view.findViewById(R.id.routing_summary_text_when);
        dateText = view.findViewById(R.id.summary_date);

        recurrenceLayout = view.findViewById(R.id.vvm_select_contact_or_date_when_recurrence_layout);
        recurrenceText = view.findViewById(R.id.summary_recurency);

        timeSlotLayout = view.findViewById(R.id.time_slot);
        timeSlotText = view.findViewById(R.id.summary_time_slot);

        actionBar = (BottomActionBarContainer)view.findViewById(R.id.action_mode_routing_start_summary);
    }

    /**
     * Formats epoch milliseconds with the shared PhoneNumbers.DATE_FORMAT pattern.
     */
    public static String formatDate(long timestamp) {
        return (String) DateFormat.format(PhoneNumbers.DATE_FORMAT, timestamp);
    }

    /**
     * Sets a Time from the timestamp and converts it back with toMillis(false) before formatting.
     * It uses the same DATE_FORMAT pattern as formatDate.
     */
    public static String formatTime(long timestamp) {
        String time;
        Time t = new Time();
        t.set(timestamp);

        time = (String) DateFormat.format(PhoneNumbers.DATE_FORMAT, t.toMillis(false));

        return time;
    }

    public final String unconditionalSummary(RoutingData routingData) {
        // Stays null for any routing type other than 0 and 1, and that null is what showSummary
        // puts into destinationTypeText.
        String summary = null;
        String noReplyStatus;

        // The no-reply flag selects the suffix, which is then inserted as the second format argument.
        if(routingData.isNoReplyEnabled()){
            noReplyStatus = context.getString(R.string.unconditional_routing_on_no_reply_text);
        }else{
            noReplyStatus = context.getString(R.string.unconditional_routing_text);
        }

        // Both branches fill the same format resource: type 0 puts the routing number first, and
        // type 1 puts the answering-machine label first. Both use the no-reply suffix as the
        // second argument.
        if (routingData.getRoutingType() == 0) {
            summary = String.format(
                context.getString(R.string.unconditional_routing_summary_destination_tv),
                routingData.getRoutingNumber(),
                noReplyStatus
            );
        } else if (routingData.getRoutingType() == 1){
            final String amLabel = context.getString(R.string.routing_end_summary_answering_machine);
            summary = context.getString(R.string.unconditional_routing_summary_destination_tv, amLabel, noReplyStatus);
        }

        return summary;

    }

    public final String fixNumberSummary(RoutingData routingData) {
        final String destinationNumber = routingData.getRoutingNumber();
        // The routing number is the only format argument, so a null number is formatted by
        // String.format as the text "null".
        return String.format(context.getString(R.string.routing_fix_start_summary_number_text), destinationNumber);
    }

    public final String routingSummary(RoutingData routingData) {

        String routingSummaryType = context.getString(R.string.contact_routing_summary_tv);
        String routingType;

        if (routingData.getRoutingType() == 0) {
            // Example: routing number N gives the label text followed by "N" in double quotes, and
            // then the no-reply or plain suffix below.
            routingType = '"' + routingData.getRoutingNumber() + '"';
            routingSummaryType += routingType;
        }
        else if (routingData.getRoutingType() == 1) {
            routingType = context.getString(R.string.short_contact_routing_answering_machine_text);
            routingSummaryType += routingType;
        }
        else {
            // Other routing types have no prefix.
            routingSummaryType = "";
        }
        // The no-reply or plain suffix is appended for every type, so other types yield the suffix
        // alone.
        if(routingData.isNoReplyEnabled()){
            routingSummaryType += context.getString(R.string.contact_routing_on_no_reply_text);
        } else {
            routingSummaryType += context.getString(R.string.contact_routing_text);
        }

        return routingSummaryType;
    }

    /**
     * Joins contact names with ", ". When hidden is true, the unknown label goes first. Example:
     * hidden with contacts A and B gives "<unknown>, A, B". Empty and hidden gives the label
     * alone, and empty and not hidden gives "". contacts must not be null, since size is read in
     * every case.
     */
    public final String contactNames(List<Contact> contacts, boolean hidden) {
        String contactName = "";
        if(hidden){
            contactName += context.getResources().getString(R.string.greeting_label_unknown);
            if(!contacts.isEmpty()) contactName += ", ";
        }
        for(int i = 0; i < contacts.size(); i++){
            contactName += contacts.get(i).getName();
            if(i != contacts.size()-1) {
                contactName += ", ";
            }
        }
        return contactName;
    }

    /**
     * userAccountLineType must not be null, because equals is called on it. On a mobile line, a
     * priority other than 0, 1 or 2 updates only the icons and title.
     */
    public void showSummary(RoutingData routingData, UserAccount.Civility userAccountLineType) {

        //if the service line type = mobile.
        if (userAccountLineType.equals(UserAccount.Civility.M)) {

            mobileIcon.setVisibility(View.VISIBLE);
            fixIcon.setVisibility(View.GONE);
            titleText.setText(routingData.getCustomerCode());

            //if the summary routing is unconditional.
            if (routingData.getPriority() == 0 || routingData.getPriority() == 2) {
                destinationTypeText.setVisibility(View.VISIBLE);
                contactWhoText.setVisibility(View.GONE);

                contactText.setText(context.getString(R.string.unconditional_routing_summary_tv));
                destinationTypeText.setText(unconditionalSummary(routingData));

                // Priority 0 hides the when block and stops here; only priority 2 goes on to the
                // planning rows.
                if (routingData.getPriority() != 2) {
                    whenLayout.setVisibility(View.GONE);
                    return;
                }

                whenLayout.setVisibility(View.VISIBLE);

                // Without a planning, the when block stays visible but keeps whatever date and
                // planning text it showed before.
                if (routingData.getPlanning() == null) return;

                final VVMPlanning planning = routingData.getPlanning();
                final long startDate = planning.getStartDate();
                final long endDate = planning.getEndDate();

                String dateHtml;

                //Summary date.
                dateHtml = formatDate(startDate) + "\n" + formatTime(endDate);

                // The start date goes on the first line and the formatted end timestamp on the
                // second.
                dateText.setText(dateHtml);

                //Summary time slot.
                //Recurrence and time slot rows depend on the every-day and all-day flags.
                if (!planning.isEveryDay() && !planning.isAllDay()) {
                    recurrenceLayout.setVisibility(View.VISIBLE);
                    timeSlotLayout.setVisibility(View.VISIBLE);

                    recurrenceText.setText(PlanningFormatter.formatWeekDays(context, planning));
                    timeSlotText.setText(PlanningFormatter.formatTimeRange(context, planning.getStartTime(), planning.getEndTime()));
                } else if (planning.isEveryDay() && !planning.isAllDay()) {
                    recurrenceLayout.setVisibility(View.GONE);
                    timeSlotLayout.setVisibility(View.VISIBLE);

                    timeSlotText.setText(PlanningFormatter.formatTimeRange(context, planning.getStartTime(), planning.getEndTime()));
                } else if (!planning.isEveryDay() && planning.isAllDay()) {
                    recurrenceLayout.setVisibility(View.VISIBLE);
                    timeSlotLayout.setVisibility(View.GONE);

                    recurrenceText.setText(PlanningFormatter.formatWeekDays(context, planning));
                } else if (planning.isEveryDay() && planning.isAllDay()) {
                    recurrenceLayout.setVisibility(View.GONE);
                    timeSlotLayout.setVisibility(View.GONE);
                }

            }
            else if (routingData.getPriority() == 1) {
                /**Just here we need to show the Contacts who can call us.*/

                destinationTypeText.setVisibility(View.GONE);
                whenLayout.setVisibility(View.GONE);
                contactWhoText.setVisibility(View.VISIBLE);

                contactText.setText(routingSummary(routingData));
                // With no contact page, contactWhoText stays visible but keeps its previous text.
                if(routingData.getContacts() == null) return;
                // hasMorePages is passed as the hidden flag, so the unknown label is put first
                // whenever more pages exist.
                contactWhoText.setText(contactNames(routingData.getContacts().getItems(), routingData.getContacts().hasMorePages()));
            }
        }

        else if (userAccountLineType.equals(UserAccount.Civility.M)) {

        }

        //if the service line type = Fix.
        else {
            // Reached for every line type other than M.
            mobileIcon.setVisibility(View.GONE);
            fixIcon.setVisibility(View.VISIBLE);
            titleText.setText(context.getString(R.string.routing_fix_start_summary_title));

            destinationTypeText.setVisibility(View.VISIBLE);
            contactWhoText.setVisibility(View.GONE);
            whenLayout.setVisibility(View.GONE);

            // Type 1 and any unlisted type fall through to the default text.
            switch (routingData.getRoutingType()) {
                case 0:
                    destinationTypeText.setText(fixNumberSummary(routingData));
                    break;
                case 3:
                    destinationTypeText.setText(R.string.routing_fix_start_summary_libertalk);
                    break;
                case 2:
                    destinationTypeText.setText(R.string.routing_fix_start_summary_text);
                    break;
                default:
                    destinationTypeText.setText(R.string.routing_fix_start_summary_default);
            }
        }

    }

    /**
     * Return the action bar to fill in
     * @return
     */
    public BottomActionBarContainer getActionBarContainer() {
        return actionBar;
    }

    /**
     * Create a Dialog, not displayed for the moment.
     */
    public final void createDialog() {
        // The overridden cancel also clears the application's worker-thread queue, which requires
        // the application context to be a VVMApplication.
        dialog = new BlockingDialog(context){
            @Override
            public void cancel()
            {

                super.cancel();
                ((VVMApplication) context.getApplicationContext())
                    .workerThread
                    .clearQueue();
            }
        };
        // Being non-cancelable, the dialog is not cancelled by the back key or by a touch outside
        // it, so the queue is cleared only when cancel is called in code.
        dialog.setCancelable(false);
    }

    /**
     * Hide the dialog.
     */
    public void dismissDialog() {
        // Does nothing if the dialog has not been created yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Show the dialog.
     */
    public void showDialog() {
        // The dialog is created once and then reused by every later call.
        if (dialog == null) {
            createDialog();
        }
        dialog.show();
    }

    @Override
    public void release() {
        super.release();

    }
}
