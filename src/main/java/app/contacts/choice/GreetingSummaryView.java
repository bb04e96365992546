/*
 * Final greeting-edit screen. bind fills it from a GreetingData, a line type and a media name. The
 * play and save buttons forward to the Listener, and playFile plays a given file through a
 * PlaybackController created on first use. The summary line says who the greeting applies to: a
 * date range and schedule when a planning exists, otherwise the listed contacts, otherwise
 * everyone. release frees the player before the base release.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.audio.PlaybackController;
import app.base.ViewProvider;
import app.greeting.recording.GreetingPresenter;
import app.line.model.UserAccount;
import app.theme.screen.BaseScreen;
import app.ui.PlanningFormatter;
import app.ui.toolbar.BaseToolbarManager;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.GreetingContactData;
import com.welvelia.android.vvm.data.model.GreetingData;

import java.io.File;

/**
 * Last step of a greeting edit: what was chosen, a player for the sound, the label and the save
 * button.
 */
public class GreetingSummaryView extends BaseScreen implements ViewProvider {

    static {
        LoggerFactory.getLogger(GreetingSummaryView.class);
    }

    public interface Listener {
        void onPlaybackError();

        void onPlayClicked(GreetingData item, Checkable checkable);

        void onSave(String label);
    }

    public final Listener listener;
    public final TextView summaryView;
    public final TextView mediaView;
    public final ToggleButton playButton;
    public final EditText labelEdit;
    public final Button saveButton;
    public GreetingData greeting = null;
    public PlaybackController player = null;

    public GreetingSummaryView(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager toolbarManager, Listener summaryListener) {
        super(activity, inflater, parent, R.layout.vvm_greeting_summary_end, toolbarManager);
        this.listener = summaryListener;
        toolbarManager.setTitle(R.string.vvm_greeting_summary_end_title);
        summaryView = (TextView) view.findViewById(R.id.vvm_greeting_summary_end_text);
        mediaView = (TextView) view.findViewById(R.id.vvm_greeting_summary_end_media);
        playButton = (ToggleButton) view.findViewById(R.id.vvm_greeting_summary_end_play);
        labelEdit = (EditText) view.findViewById(R.id.vvm_greeting_summary_end_label);
        saveButton = (Button) view.findViewById(R.id.vvm_greeting_summary_end_save);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player sets the button state, which the click has just toggled.
                playButton.setChecked(!playButton.isChecked());
                if (greeting != null) {
                    // Without a bound greeting, a tap only puts the button back to its earlier
                    // state.
                    listener.onPlayClicked(greeting, playButton);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's text is sent even when the field is hidden for fixed lines, in which
                // case it still holds whatever label bind put there.
                listener.onSave(labelEdit.getText().toString());
            }
        });
    }

    public void bind(GreetingData data, UserAccount.Civility lineType, GreetingPresenter.Mode mode, String mediaName) {
        this.greeting = data;
        mediaView.setText(mediaName);
        // Fixed-line greetings take their label from their type, so no label is asked for.
        labelEdit.setVisibility(lineType == UserAccount.Civility.F ? View.GONE : View.VISIBLE);
        // A new greeting has no label yet, so the field starts empty; an update shows the label.
        labelEdit.setText(data.getLabel());

        final StringBuilder summary = new StringBuilder();
        // A planning takes precedence over contacts. Contacts count only when the list is
        // non-empty; a null or empty list means everyone.
        if (data.getPlanning() != null) {
            final GreetingData.PlanningData planning = data.getPlanning();
            // Start and end dates are formatted dd/MM/yy and joined by " - ", and the schedule
            // text from formatPlanningRange follows after a comma.
            summary.append(PlanningFormatter.formatDate("dd/MM/yy", planning.getStartDate()))
                    .append(" - ")
                    .append(PlanningFormatter.formatDate("dd/MM/yy", planning.getEndDate()))
                    .append(", ")
                    .append(PlanningFormatter.formatPlanningRange(activity, planning));
        } else if (data.getContacts() != null && !data.getContacts().isEmpty()) {
            for (GreetingContactData contact : data.getContacts()) {
                // Adds a separator before every contact except the first.
                if (summary.length() > 0) {
                    summary.append(", ");
                }
                // A contact without phones shows the unknown-number text instead of its label; for
                // example, three contacts where the middle one has no phones read "A, unknown, B"
                // in that order.
                summary.append(contact.getPhones().isEmpty() ? activity.getString(R.string.unknowned_numero) : contact.getDisplayLabel());
            }
        } else {
            summary.append(activity.getString(R.string.vvm_greeting_summary_end_everyone));
        }
        summaryView.setText(summary);
    }

    public void playFile(File file) {
        // Created on first use, even when the file then turns out to be null, and reused for later
        // plays until release.
        if (player == null) {
            player = new PlaybackController(activity);
        }
        // A null file is reported as a playback error and the button is unchecked, without calling
        // the player.
        if (file == null) {
            playButton.setChecked(false);
            listener.onPlaybackError();
            return;
        }
        // If the player throws IllegalStateException, the button is unchecked, the player's
        // resources are freed and the error is reported; the controller object is kept and reused
        // on the next play.
        try {
            player.playFile(file, playButton);
        } catch (IllegalStateException e) {
            playButton.setChecked(false);
            player.releasePlayer();
            listener.onPlaybackError();
        }
    }

    public void enableSaveButton() {
        saveButton.setEnabled(true);
    }

    public void disableSaveButton() {
        saveButton.setEnabled(false);
    }

    public void addLabelWatcher(TextWatcher watcher) {
        labelEdit.addTextChangedListener(watcher);
    }

    public boolean hasLabel() {
        // TextUtils.isEmpty checks only for zero length, so a label made only of spaces still
        // counts.
        return !TextUtils.isEmpty(labelEdit.getText());
    }

    @Override
    public void release() {
        if (player != null) {
            player.releasePlayer();
            // Clearing the reference makes a later playFile build a fresh controller.
            player = null;
        }
        super.release();
    }
}
