/*
 * Shows the summary of one greeting before it is saved or updated. bind fills the title, subtitle,
 * icon and play label by account type and greeting type. For personalised mobile greetings, bind
 * delegates to bindSummary, which shows either the contact list, the planning dates and rows, or
 * the unconditional text. The play button toggles itself and reports to a GreetingToggleListener.
 * The bottom action mode and the blocking progress dialog are started, shown and dismissed by the
 * caller, and release ends the action mode.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.view.ActionMode;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ViewProvider;
import app.actionbar.ActionModeController;
import c.e.a.k.dialogs.BlockingDialog;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;
import app.ui.PlanningFormatter;
import app.line.model.UserAccount;
import app.contacts.GreetingContacts;
import app.contacts.PlanningUtils;
import app.greeting.recording.GreetingPresenter;
import app.util2.PhoneNumbers;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.GreetingContactData;
import com.welvelia.android.vvm.data.model.GreetingData;
import com.welvelia.android.vvm.widget.CheckableImageButton;

import java.util.ArrayList;

public class GreetingSummaryView2 extends BaseScreen implements ViewProvider {

    public final TextView title;
    public final TextView subtitle;
    public final ImageView title_icon;
    public final TextView greeting_summary_text;
    public final LinearLayout personalized_summary_layout;
    public final TextView summary_header;
    public final TextView summary_who;
    public final TextView summary_date;
    public final LinearLayout summary_when_layout;
    public final LinearLayout recurrence_layout;
    public final TextView summary_recurrence;
    public final LinearLayout timeslot_layout;
    public final TextView summary_time_slot;
    public final CheckableImageButton playButton;
    public final TextView playLabel;

    static {
        LoggerFactory.getLogger(GreetingSummaryView2.class);
    }

    public GreetingSummaryView2(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager toolbarManager, ActionModeController actionModeProvider, ActionMode.Callback actionModeCallback, GreetingToggleListener listener) {
        super(activity, inflater, parent, R.layout.vvm_start_greeting_summary, toolbarManager);
        // Field initializers such as _actionModeProvider = null run as soon as super returns,
        // before these lines, so these assignments are the values that remain.
        this._actionModeProvider = actionModeProvider;
        this._actionModeCallback = actionModeCallback;
        this._listener = listener;

        title = (TextView) view.findViewById(R.id.title_screen_first_summary);
        subtitle = (TextView) view.findViewById(R.id.vvm_greeting_summary_start_title);
        title_icon = (ImageView) view.findViewById(R.id.vvm_greeting_summary_start_title_icon);
        greeting_summary_text = (TextView) view.findViewById(R.id.greeting_summary_tv);
        personalized_summary_layout = (LinearLayout) view.findViewById(R.id.personnalized_greeting_summary_tv);
        summary_header = (TextView) view.findViewById(R.id.summary_text_header);
        summary_who = (TextView) view.findViewById(R.id.summary_text_who);
        summary_when_layout = (LinearLayout) view.findViewById(R.id.summary_text_when);
        summary_date = (TextView) view.findViewById(R.id.summary_date);
        recurrence_layout = (LinearLayout) view.findViewById(R.id.vvm_select_contact_or_date_when_recurrence_layout);
        summary_recurrence = (TextView) view.findViewById(R.id.summary_recurency);
        timeslot_layout = (LinearLayout) view.findViewById(R.id.time_slot);
        summary_time_slot = (TextView) view.findViewById(R.id.summary_time_slot);

        playButton = (CheckableImageButton) view.findViewById(R.id.greeting_player_iv);
        // Below Lollipop the drawable is wrapped with DrawableCompat so the play/pause colour
        // state list can tint it. From Lollipop on, this branch is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(playButton.getDrawable());
            android.support.v4.graphics.drawable.DrawableCompat.setTintList(drawable, android.support.v4.content.ContextCompat.getColorStateList(activity, R.color.vvm_color_play_pause));
            playButton.setImageDrawable(drawable);
        }
        playLabel = (TextView) view.findViewById(R.id.greeting_player_tv);
        actionBarContainer = (BottomActionBarContainer) view.findViewById(R.id.action_mode_update_greeting_summary);
    }

    /**
     * Maps the sound's alias to a localised label for four fixed aliases. Any other alias falls
     * back to the greeting's own label, and so does a missing sound or alias.
     */
    public final CharSequence getLabel(final GreetingData greetingData) {
        String uuidFr = null;
        if (greetingData.getSound() != null) {
            uuidFr = greetingData.getSound().getAlias();
        }
        // The null check must come first because equals is called on the alias itself.
        if (uuidFr == null) {
            return greetingData.getLabel();
        } else if (uuidFr.equals("e86d83d036ba91471405140ab471645")) {
            return activity.getString(R.string.greeting_label_unknown);
        } else if (uuidFr.equals("d9ad2b17efec1ce88230c95e9379a0a4")) {
            return activity.getString(R.string.greeting_label_family);
        } else if (uuidFr.equals("ff48d251532729d1f46fdb38c22996c2")) {
            return activity.getString(R.string.greeting_label_friends);
        } else if (uuidFr.equals("fb5ecfa7a7ab7abcde47a2219ccab186")) {
            return activity.getString(R.string.greeting_label_pro);
        } else {
          return greetingData.getLabel();
        }
    }

    /**
     * Called after the play button has already toggled, so button.isChecked() gives the new state.
     */
    public interface GreetingToggleListener {
        void onToggle(GreetingData data, Checkable button);
    }

    public final BottomActionBarContainer actionBarContainer;

    /* Action mode provider */
    public ActionModeController _actionModeProvider = null;
    /**
     * Set by startActionMode and ended by finishActionMode; it stays null until the first start.
     */
    public ActionMode actionMode = null;
    public ActionMode.Callback _actionModeCallback = null;

    /**
     * Created lazily by showDialog on first use and reused afterwards.
     */
    public BlockingDialog progressDialog;

    public GreetingToggleListener _listener = null;

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    public void startActionMode() {
        // Requires a non-null controller from the constructor. The returned mode is kept so
        // finishActionMode and release can end it.
        actionMode = _actionModeProvider.startActionMode(_actionModeCallback, actionBarContainer);
    }

    public void showDialog() {
        // The first call creates the dialog; later calls show the same instance again.
        if (progressDialog == null) {
            createDialog();
        }
        progressDialog.show();
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The play button is wired and enabled before any early return, so it works for every type.
     * For M, greeting types 0 to 4 take the personalised summary path and end with the play label
     * from getLabel. For F, types 0 to 3 use fixed default texts with their own play label and
     * return. Type 4 uses the unknown-caller texts and then gets getLabel's label. Any other
     * greeting type, or a type that is neither M nor F, returns before the play label is set.
     */
    public void bind(final GreetingData data, UserAccount.Civility type, GreetingPresenter.Mode mode) {
        int greetingType = data.getType();

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling before notifying lets the listener read the updated checked state from
                // the button it receives.
                playButton.toggle();
                if (_listener != null) {
                    _listener.onToggle(data, playButton);
                }
            }
        });
        // Playback is possible only when the sound and its file both exist; otherwise the button
        // is disabled.
        playButton.setEnabled((data.getSound() != null && data.getSound().getFile() != null));

        if (type == UserAccount.Civility.M) {
            title_icon.setImageResource(R.drawable.vvm_line_mobile);
            switch (greetingType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    // Any mode other than CREATE shows the update title, so only CREATE gets the
                    // create title.
                    title.setText(mode != GreetingPresenter.Mode.CREATE ? R.string.vvm_greeting_update_title : R.string.vvm_greeting_create_title);
                    subtitle.setText(data.getLabel());
                    greeting_summary_text.setVisibility(View.GONE);
                    personalized_summary_layout.setVisibility(View.VISIBLE);
                    bindSummary(data);
                    break;
                default:
                    return;
            }
        } else if (type == UserAccount.Civility.F) {
            title_icon.setImageResource(R.drawable.vvm_line_fixe);
            switch (greetingType) {
                case 0:
                case 1:
                case 2:
                case 3:
                    this.title.setText(R.string.vvm_greeting_update_title);
                    subtitle.setText(R.string.default_fix_greeting_label);
                    greeting_summary_text.setText(R.string.default_fix_greeting_text);
                    greeting_summary_text.setVisibility(View.VISIBLE);
                    personalized_summary_layout.setVisibility(View.GONE);
                    playLabel.setText(R.string.vvm_greeting_fix_label_default);
                    // Returning here skips the getLabel call below, so the default fixed-line play
                    // label set just above stays.
                    return;
                 case 4:
                    this.title.setText(mode != GreetingPresenter.Mode.CREATE ? R.string.vvm_greeting_update_title : R.string.vvm_greeting_create_title);
                    subtitle.setText(R.string.default_fix_unknown_greeting_label);
                    greeting_summary_text.setText(R.string.default_fix_summary_greeting_text);
                    greeting_summary_text.setVisibility(View.VISIBLE);
                    personalized_summary_layout.setVisibility(View.GONE);
                    break;
                default:
                    return;
            }
        } else {
            return;
        }

        playLabel.setText(getLabel(data));

    }

    /**
     * Chooses one of three layouts. If contacts exist, it shows who the greeting is for.
     * Otherwise, if a planning exists, it shows dates plus optional recurrence and time-slot rows.
     * Otherwise it shows the unconditional-greeting header. Contacts take priority when both are
     * present.
     */
    public final void bindSummary(GreetingData data) {
        String daysNumber;

        if (data.getContacts() != null) {
            summary_header.setText(R.string.contact_summary_header_text);
            summary_who.setVisibility(View.VISIBLE);
            summary_when_layout.setVisibility(View.GONE);
            ArrayList<GreetingContactData> _data = data.getContacts();

            String contacts = "";
            for (GreetingContactData contactData : _data) {
                // A contact with no numbers is shown with the unknown label instead of its display
                // label.
                String cont = GreetingContacts.hasNoNumbers(contactData) ? activity.getString(R.string.greeting_label_unknown) : contactData.getDisplayLabel();
                contacts = contacts.concat(cont);

                // The separator is skipped only for the element at the last index, so contacts A,
                // B and C yield "A, B, C".
                if (_data.indexOf(contactData) != _data.size() - 1) {
                    contacts = contacts.concat(", ");
                }
            }
            summary_who.setText(contacts);
        } else if (data.getPlanning() != null) {
            summary_header.setVisibility(View.GONE);
            summary_when_layout.setVisibility(View.VISIBLE);
            summary_who.setVisibility(View.GONE);
            GreetingData.PlanningData recurrence = data.getPlanning();
            long startDate = recurrence.getStartDate();
            long endDate = recurrence.getEndDate();
            String dateA = formatDate(startDate);
            String datendF = formatTime(endDate);
            // The start value and the end value go on two lines of the same text view.
            String dateS = dateA + "\n" + datendF;
            summary_date.setText(dateS);

            // day mask spread over the 7 days of the week
            boolean dailyRecurrency = PlanningUtils.isUniform(PlanningUtils.toBitFlags((double) recurrence.getDayMask(), 7));

            // The four combinations of dailyRecurrency and hasDefaultTimes decide the two extra
            // rows. When both are true, both rows are hidden. A non-uniform mask with default
            // times shows only the weekday row. A uniform mask with custom times shows only the
            // time-slot row. Otherwise both rows are filled.
            if (dailyRecurrency && recurrence.hasDefaultTimes()) {
                recurrence_layout.setVisibility(View.GONE);
                timeslot_layout.setVisibility(View.GONE);
                return;
            } else if (!dailyRecurrency && recurrence.hasDefaultTimes()) {
                this.recurrence_layout.setVisibility(View.VISIBLE);
                this.timeslot_layout.setVisibility(View.GONE);
                daysNumber = PlanningFormatter.formatLowerWeekDays(activity, recurrence);
                summary_recurrence.setText(daysNumber);
            } else if (dailyRecurrency && !recurrence.hasDefaultTimes()) {
                this.recurrence_layout.setVisibility(View.GONE);
                this.timeslot_layout.setVisibility(View.VISIBLE);
                daysNumber = PlanningFormatter.formatPlanningRange(activity, recurrence);
                summary_time_slot.setText(daysNumber);
            } else {
                this.recurrence_layout.setVisibility(View.VISIBLE);
                this.timeslot_layout.setVisibility(View.VISIBLE);
                daysNumber = PlanningFormatter.formatPlanningRange(activity, recurrence);
                summary_time_slot.setText(daysNumber);
                daysNumber = PlanningFormatter.formatLowerWeekDays(activity, recurrence);
                summary_recurrence.setText(daysNumber);
            }
        } else {
            summary_header.setText(R.string.personalized_unconditional_greeting_start_summary_text);
            summary_header.setVisibility(View.VISIBLE);
            summary_when_layout.setVisibility(View.GONE);
            summary_who.setVisibility(View.GONE);
        }

    }

    @Override
    public void release() {
        super.release();
        // Ends any running action mode and drops the play button's listener after the base
        // release.
        finishActionMode();
        playButton.setOnClickListener(null);
    }

    /**
     * The dialog cannot be dismissed by the user; if cancel() is called anyway, the tasks queued on
     * the application's worker are dropped too.
     */
    public final void createDialog() {
        progressDialog = new BlockingDialog(activity) {
            @Override
            public void cancel() {
                // The base cancel runs first; the cast below requires the application context to
                // be a VVMApplication.
                super.cancel();
                ((VVMApplication) GreetingSummaryView2.this.activity.getApplicationContext()).workerThread.clearQueue();
            }
        };
        progressDialog.setCancelable(false);
    }

    public final String formatDate(long dateMillis) {
        // Android's DateFormat.format returns a CharSequence, hence the cast to String.
        return (String) DateFormat.format(PhoneNumbers.DATE_FORMAT, dateMillis);
    }

    public final String formatTime(long dateMillis) {
        return (String) DateFormat.format(PhoneNumbers.DATE_FORMAT, dateMillis);
    }
}
