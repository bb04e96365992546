/*
 * Summarises a routing at the end of its creation or update. showRouting is the entry point: it
 * picks the title from the action, then branches on the customer profile. For mobile it fills the
 * who, when or unconditional section, chosen by priority; for fix-line it builds one sentence
 * chosen by routing type. buildSummaryText, buildContactsText and showPlanning turn RoutingData
 * into the texts each section needs. The constructor looks up the view fields once.
 */
package app.contacts.choice;

import android.app.Activity;
import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.RoutingData;
import com.welvelia.android.vvm.data.model.VVMContacts;
import com.welvelia.android.vvm.data.model.VVMPlanning;
import com.welvelia.android.vvm.data.webservice.psw.data.Contact;

import java.util.List;

import app.base.ViewProvider;
import app.line.model.UserAccount;
import app.util2.PhoneNumbers;
import app.greeting.recording.RoutingSummaryFragment.RoutingAction;
import app.ui.PlanningFormatter;
import app.ui.toolbar.BaseToolbarManager;
import app.theme.screen.BaseScreen;
import org.slf4j.LoggerFactory;

/**
 * View of the routing end summary screen
 */
public class RoutingSummaryView extends BaseScreen implements ViewProvider {

    /**
     * Validation UI
     */
    public BottomActionBarContainer actionMode;

    /**
     * Views
     */
    public final TextView title;

    public TextView startTitle;

    public ImageView mobileIcon;

    public ImageView fixIcon;

    public TextView unconditionalText;

    /**
     * Receives the comma-separated contact names from buildContactsText.
     */
    public TextView whoText;

    public LinearLayout whoLayout;

    public LinearLayout whenLayout;

    public TextView timeSlotText;

    public LinearLayout timeSlotLayout;

    /**
     * Two lines: the planning start date, then its end date.
     */
    public TextView dateText;

    public LinearLayout recurrenceLayout;

    public TextView recurrenceText;

    /**
     * Hidden in the fix-line branch; the mobile branch fills its text only for updates and leaves
     * its visibility as the layout sets it.
     */
    public LinearLayout routingNameLayout;

    public TextView routingNameText;

    public Context context;

    static {
        LoggerFactory.getLogger(RoutingSummaryView.class);
    }

    /**
     * Constructor.
     *
     * @param activity       activity
     * @param inflater       layout inflater
     * @param container      parent container
     * @param toolbarManager toolbar manager
     */
    public RoutingSummaryView(Activity activity, LayoutInflater inflater,
            ViewGroup container, BaseToolbarManager toolbarManager) {
        // Inflates the end-summary layout through the base screen, which provides the view field
        // used by the lookups below.
        super(activity, inflater, container, R.layout.vvm_routing_end_summary, toolbarManager);
        this.context = activity;
        //Init presentation
        title = (TextView) view.findViewById(R.id.vvm_routing_summary_end_title);
        startTitle = (TextView) view.findViewById(R.id.vvm_greeting_summary_start_title);
        mobileIcon = (ImageView) view.findViewById(R.id.routing_end_summary_ic_mobile);
        fixIcon = (ImageView) view.findViewById(R.id.routing_end_summary_ic_fix);
        unconditionalText = (TextView) view.findViewById(R.id.routing_summary_text_unconditional);
        whoLayout = (LinearLayout) view.findViewById(R.id.routing_summary_text_who);
        whoText = (TextView) view.findViewById(R.id.routing_contact_who_tv);

        whenLayout = (LinearLayout) view.findViewById(R.id.routing_summary_text_when);

        dateText = (TextView) view.findViewById(R.id.end_summary_date);

        recurrenceLayout = (LinearLayout) view.findViewById(R.id.end_summary_recurrence_layout);
        recurrenceText = (TextView) view.findViewById(R.id.end_summary_recurency);
        timeSlotLayout = (LinearLayout) view.findViewById(R.id.end_summary_time_slot);
        timeSlotText = (TextView) view.findViewById(R.id.end_summary_time_slot_tv);

        routingNameLayout = (LinearLayout) view.findViewById(R.id.end_summary_routing_name_layout);
        routingNameText = (TextView) view.findViewById(R.id.end_summary_routing_name);

        //Validation mode
        actionMode = (BottomActionBarContainer) view.findViewById(R.id.action_mode_routing_end_summary);
    }


    public final String formatDate(long dateMillis) {
        return (String) android.text.format.DateFormat.format(PhoneNumbers.DATE_FORMAT, dateMillis);
    }

    /**
     * Round-trips through android.text.format.Time and formats with the same pattern as
     * formatDate, so it returns a date string.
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

    public void showRouting(RoutingData data, RoutingAction action, UserAccount.Civility customerProfile) {
        // Any action other than CREATE gets the update title.
        title.setText(RoutingAction.CREATE == action ? R.string.create_routing_undefined_btn_title : R.string.update_routing_title);
        // customerProfile must not be null, since equals is called on it. Civility M takes the
        // mobile branch, and every other value takes the fix-line branch.
        if (customerProfile.equals(UserAccount.Civility.M)) {
            startTitle.setText(buildSummaryText(data, action));
            mobileIcon.setVisibility(View.VISIBLE);
            fixIcon.setVisibility(View.GONE);

            // Priority 1 shows the contacts, 2 the planning and 0 the unconditional text; any
            // other value leaves the three sections as they were.
            if (data.getPriority() == 1) {
                whoLayout.setVisibility(View.VISIBLE);
                whenLayout.setVisibility(View.GONE);
                unconditionalText.setVisibility(View.GONE);
                whoText.setText(buildContactsText(data));
            } else if (data.getPriority() == 2) {
                whoLayout.setVisibility(View.GONE);
                whenLayout.setVisibility(View.VISIBLE);
                unconditionalText.setVisibility(View.GONE);
                showPlanning(data);
            } else if (data.getPriority() == 0) {
                whoLayout.setVisibility(View.GONE);
                whenLayout.setVisibility(View.GONE);
                unconditionalText.setVisibility(View.VISIBLE);
            }
            // On CREATE the method stops here, so the routing name text is set only for updates.
            if (RoutingAction.UPDATE != action) return;
            routingNameText.setText(data.getCustomerCode());

        } else if (!customerProfile.equals(UserAccount.Civility.M)) {
            startTitle.setText(RoutingAction.CREATE == action ? context.getString(R.string.routing_fix_end_summary_title_create) : context.getString(R.string.routing_fix_end_summary_title_update));

            mobileIcon.setVisibility(View.GONE);
            fixIcon.setVisibility(View.VISIBLE);

            whoLayout.setVisibility(View.GONE);
            whenLayout.setVisibility(View.GONE);
            routingNameLayout.setVisibility(View.GONE);
            unconditionalText.setVisibility(View.VISIBLE);

            String text = "";
            // Type 0 names the routing number, 2 the answering machine and 3 the checkbox text.
            // Any other type leaves the text empty, and it is still wrapped by the outer template
            // below.
            switch (data.getRoutingType()) {
                case 0: {
                    text = context.getString(R.string.routing_fix_end_summary_number_text, data.getRoutingNumber());
                    break;
                }
                case 2: {
                    text = context.getString(R.string.routing_fix_end_summary_answering_machine_text);
                    break;
                }
                case 3: {
                    text = context.getString(R.string.libertalk_checkbox_text);
                    break;
                }
                default:
                    break;
            }
            text = context.getString(R.string.routing_fix_end_summary_text, text);
            unconditionalText.setText(text);
        }

    }

    public BottomActionBarContainer getActionMode() {
        return actionMode;
    }

    /**
     * A null planning leaves the when views untouched. Otherwise isEveryDay and isAllDay decide
     * the rows: every day but not all day shows only the time slot; all day on some days shows
     * only the recurrence; neither shows both; every day and all day hides both.
     */
    public final void showPlanning(RoutingData data) {
        if (null != data.getPlanning()) {
            VVMPlanning planning = data.getPlanning();
            long startDate = planning.getStartDate();
            long endDate = planning.getEndDate();
            dateText.setText(formatDate(startDate) + "\n" + formatTime(endDate));

            if (planning.isEveryDay() && !planning.isAllDay()) {
                recurrenceLayout.setVisibility(View.GONE);
                timeSlotLayout.setVisibility(View.VISIBLE);
                timeSlotText.setText(PlanningFormatter.formatTimeRange(context, planning.getStartTime(), planning.getEndTime()));
            } else if (!planning.isEveryDay() && planning.isAllDay()) {
                recurrenceLayout.setVisibility(View.VISIBLE);
                timeSlotLayout.setVisibility(View.GONE);
                recurrenceText.setText(PlanningFormatter.formatWeekDays(context, planning));
            } else if (!planning.isEveryDay() && !planning.isAllDay()) {
                recurrenceLayout.setVisibility(View.VISIBLE);
                timeSlotLayout.setVisibility(View.VISIBLE);
                timeSlotText.setText(PlanningFormatter.formatTimeRange(context, planning.getStartTime(), planning.getEndTime()));
                recurrenceText.setText(PlanningFormatter.formatWeekDays(context, planning));
            } else if (planning.isEveryDay() && planning.isAllDay()) {
                recurrenceLayout.setVisibility(View.GONE);
                timeSlotLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Concatenates the parts with no separators, so any spacing must come from the strings
     * themselves. Example: CREATE, no-reply off and type 0 with number N gives the create title,
     * then the unconditional text, then the destination label, then N in double quotes.
     */
    public final String buildSummaryText(RoutingData data, RoutingAction action) {
        StringBuilder builder = new StringBuilder();
        builder.append(RoutingAction.CREATE == action ? context.getString(R.string.routing_end_summary_title_create) : context.getString(R.string.routing_end_summary_title_update));
        // The no-reply flag picks the on-no-reply text, otherwise the unconditional text.
        builder.append(data.isNoReplyEnabled() ? context.getString(R.string.contact_routing_on_no_reply_end_summary_text) : context.getString(R.string.unconditional_routing_end_summary_text));

        if (data.getRoutingType() == 0) {
            builder.append(context.getString(R.string.contact_routing_dest_number));
            builder.append('"');
            builder.append(data.getRoutingNumber());
            builder.append('"');
        } else if (data.getRoutingType() == 1) {
            builder.append(context.getString(R.string.contact_routing_answering_machine_text));
        }
        return builder.toString();
    }

    public final String buildContactsText(RoutingData data) {
        String text = "";
        VVMContacts<Contact> contacts = data.getContacts();
        if (contacts != null) {

            // More pages than the loaded items means some contacts are not listed, so the unknown
            // label leads the text, followed by a comma only when names follow. Example: more
            // pages with items A and B gives "<unknown label>, A, B".
            if (data.getContacts().hasMorePages()) {
                text += context.getResources().getString(R.string.greeting_label_unknown);
                if (data.getContacts().getItems() != null && !data.getContacts().getItems().isEmpty()) {
                    text += ", ";
                }
            }

            List<Contact> items = data.getContacts().getItems();
            if (items != null) {
                // Names are joined with ", " and there is no comma after the last one. A null or
                // empty list adds nothing, and a null name is added as "null" by string append.
                for (int i = 0; i < items.size(); i++) {
                    Contact contact = items.get(i);
                    text += contact.getName();
                    if (i != items.size() - 1) {
                        text += ", ";
                    }
                }
            }
        }
        return text;
    }

    public TextView getRoutingNameText() {
        return routingNameText;
    }
}
