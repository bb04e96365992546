/*
 * Screen for choosing a greeting's sound. Two radio buttons switch between a library panel, which
 * holds three sound lists, and a recorder panel with record, play, speaker, seek bar and timer.
 * User input goes to a GreetingSoundListener, which also receives the selections from all three
 * adapters; the presenter then drives the view back through the public setters. The checked radio
 * button, chosenSound and recordedShown together decide whether the next button is enabled, and
 * updateNextButton recomputes this after every change. Delayed work is posted on the root view and
 * tracked by id, so it can be replaced or cancelled on destroy.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.base.ViewProvider;
import app.greeting.recording.GreetingPresenter;
import app.line.model.UserAccount;
import app.theme.screen.BaseScreen;
import app.ui.adapter.SoundAdapter;
import app.ui.toolbar.BaseToolbarManager;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.SoundData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Sound choice of a greeting: built-in, line and purchased sounds, or a greeting recorded by the
 * user with its player.
 */
public class GreetingSoundSelectView extends BaseScreen implements ViewProvider {

    static {
        LoggerFactory.getLogger(GreetingSoundSelectView.class);
    }

    public enum GreetingType {
        NONE,
        LIBRARY_GREETING,
        RECORDED_GREETING
    }

    public interface GreetingSoundListener extends SoundAdapter.SoundSelectionListener {
        void onSpeakerClicked();

        void onGreetingTypeSelected(GreetingType greetingType);

        void onPlayClicked();

        void onProgressBarClicked();

        void onRecordClicked();

        void onSeekStarted();

        void onSeekStopped(int progress);

        void onLinkClicked();

        boolean onActionItemSelected();
    }

    /**
     * Also set by setupList as the selection listener of all three adapters.
     */
    public final GreetingSoundListener listener;
    public final RadioButton libraryChoice;
    public final RadioButton recordChoice;
    public final View libraryLayout;
    public final View recorderLayout;
    public final View purchasedLayout;
    /**
     * Each adapter backs one list, and all three are given the same chosenSound as their
     * selection.
     */
    public final SoundAdapter greetingAdapter = new SoundAdapter();
    public final SoundAdapter personalizedAdapter = new SoundAdapter();
    public final SoundAdapter purchasedAdapter = new SoundAdapter();
    public final ToggleButton recordButton;
    public final ImageButton playButton;
    public final ToggleButton speakerButton;
    public final SeekBar progressBar;
    public final TextView timerView;
    public final TextView hintView;
    public final View progressPopup;
    public final Button nextButton;
    /**
     * Runnables posted on the root view, keyed by the caller's id. At most one is kept per id, and
     * an entry stays here after it runs until stopTimer clears it.
     */
    public final SparseArray<Runnable> callbacks = new SparseArray<>();
    /**
     * The sound chosen in the library. When the library choice is checked, a non-null value
     * enables the next button.
     */
    public SoundData chosenSound = null;
    /**
     * True once a recording is available to play. When the record choice is checked, it enables
     * the next button.
     */
    public boolean recordedShown = false;
    /**
     * Written by configure, and forced on by setPurchasedSounds when it receives a non-empty list;
     * it drives the purchased section's visibility.
     */
    public boolean purchasedEnabled = false;
    /**
     * True only around the programmatic check in setSelectedSound, so typeListener does not report
     * back a change the presenter made itself.
     */
    public boolean typeChangeSilent = false;

    public GreetingSoundSelectView(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager toolbarManager, GreetingSoundListener soundListener) {
        super(activity, inflater, parent, R.layout.vvm_greeting_select_sound, toolbarManager);
        this.listener = soundListener;
        toolbarManager.setTitle(R.string.vvm_greeting_select_sound_title);

        libraryChoice = (RadioButton) view.findViewById(R.id.vvm_greeting_sound_library_choice);
        recordChoice = (RadioButton) view.findViewById(R.id.vvm_greeting_sound_record_choice);
        libraryLayout = view.findViewById(R.id.vvm_greeting_sound_library_layout);
        recorderLayout = view.findViewById(R.id.vvm_greeting_sound_recorder_layout);
        purchasedLayout = view.findViewById(R.id.vvm_greeting_sound_purchased_layout);
        recordButton = (ToggleButton) view.findViewById(R.id.vvm_greeting_sound_record_btn);
        playButton = (ImageButton) view.findViewById(R.id.vvm_greeting_sound_play_btn);
        speakerButton = (ToggleButton) view.findViewById(R.id.vvm_greeting_sound_speaker_btn);
        progressBar = (SeekBar) view.findViewById(R.id.vvm_greeting_sound_progress);
        timerView = (TextView) view.findViewById(R.id.vvm_greeting_sound_timer);
        hintView = (TextView) view.findViewById(R.id.vvm_greeting_sound_hint);
        progressPopup = view.findViewById(R.id.vvm_greeting_sound_loading);
        nextButton = (Button) view.findViewById(R.id.vvm_greeting_sound_next_btn);

        setupList(R.id.vvm_greeting_sound_greetings_list, greetingAdapter);
        setupList(R.id.vvm_greeting_sound_personalized_list, personalizedAdapter);
        setupList(R.id.vvm_greeting_sound_purchased_list, purchasedAdapter);

        // Both radio buttons share this listener. Only a button that becomes checked reports, so
        // the one being unchecked at the same time sends nothing.
        final CompoundButton.OnCheckedChangeListener typeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !typeChangeSilent) {
                    listener.onGreetingTypeSelected(buttonView == recordChoice ? GreetingType.RECORDED_GREETING : GreetingType.LIBRARY_GREETING);
                }
            }
        };
        libraryChoice.setOnCheckedChangeListener(typeListener);
        recordChoice.setOnCheckedChangeListener(typeListener);

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button shows the recorder state, which showRecording/resetRecorder set.
                recordButton.setChecked(!recordButton.isChecked());
                listener.onRecordClicked();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayClicked();
            }
        });
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSpeakerClicked();
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the timer; setProgress from code leaves the text alone.
                // The progress value is read as milliseconds, so 75000 shows 1:15.
                if (fromUser) {
                    updateTimer(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onSeekStarted();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final position is reported only when the drag ends, so the listener seeks
                // once per gesture rather than on every move.
                listener.onSeekStopped(seekBar.getProgress());
            }
        });
        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProgressBarClicked();
            }
        });
        view.findViewById(R.id.vvm_greeting_sound_catalog_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLinkClicked();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionItemSelected();
            }
        });

        // Initial state: no type chosen and both panels hidden. Unchecking the radios here fires
        // typeListener with isChecked false, so nothing is reported. The recorder is reset with a
        // zero-length bar, and the hint is shown with play disabled.
        showGreetingType(GreetingType.NONE, null);
        resetRecorder(0);
        showNoRecordedSound();
    }

    public final void setupList(int listId, SoundAdapter adapter) {
        final RecyclerView list = (RecyclerView) view.findViewById(listId);
        // Each list gets a vertical LinearLayoutManager, has nested scrolling turned off, and is
        // given the shared listener before its adapter is attached.
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setNestedScrollingEnabled(false);
        adapter.setListener(listener);
        list.setAdapter(adapter);
    }

    public void configure(UserAccount.Civility lineType, GreetingPresenter.Mode mode, boolean purchased) {
        // Purchased sounds are only offered on mobile lines.
        purchasedEnabled = purchased && lineType == UserAccount.Civility.M;
        // configure overwrites purchasedEnabled. Calling it after setPurchasedSounds can therefore
        // hide a purchased list that is not empty.
        purchasedLayout.setVisibility(purchasedEnabled ? View.VISIBLE : View.GONE);
    }

    public final void showSounds(SoundAdapter adapter, List<SoundData> sounds) {
        // A null list is shown as empty, and the current chosenSound is applied again so that
        // reloading a list keeps the selection.
        adapter.setSounds(sounds != null ? sounds : new ArrayList<SoundData>(), true);
        adapter.setSelectedSound(chosenSound);
        adapter.notifyDataSetChanged();
    }

    public void setGreetingSounds(List<SoundData> sounds) {
        showSounds(greetingAdapter, sounds);
    }

    public void setPersonalizedSounds(List<SoundData> sounds) {
        showSounds(personalizedAdapter, sounds);
    }

    public void setPurchasedSounds(List<SoundData> sounds) {
        showSounds(purchasedAdapter, sounds);
        // A non-empty list forces the section to show even when configure turned it off. An empty
        // or null list leaves purchasedEnabled as it was.
        if (sounds != null && !sounds.isEmpty()) {
            purchasedEnabled = true;
        }
        purchasedLayout.setVisibility(purchasedEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Sound of the greeting as loaded: it is checked in the lists and the library is shown.
     */
    public void setSelectedSound(SoundData sound) {
        // Panels are switched only when the library is not checked yet; a null sound never changes
        // the type and only clears the selection.
        if (sound != null && !libraryChoice.isChecked()) {
            // The presenter already holds this sound, so the type change is not reported back.
            typeChangeSilent = true;
            libraryChoice.setChecked(true);
            typeChangeSilent = false;
            // showGreetingType sets chosenSound without refreshing the adapters; setChosenSound
            // just below sets it again and pushes it to the lists.
            showGreetingType(GreetingType.LIBRARY_GREETING, sound);
        }
        setChosenSound(sound);
    }

    public void setChosenSound(SoundData sound) {
        chosenSound = sound;
        // All three adapters are given the same selection and redrawn, so the lists never disagree
        // on the chosen sound; the next button is then recomputed.
        greetingAdapter.setSelectedSound(sound);
        personalizedAdapter.setSelectedSound(sound);
        purchasedAdapter.setSelectedSound(sound);
        greetingAdapter.notifyDataSetChanged();
        personalizedAdapter.notifyDataSetChanged();
        purchasedAdapter.notifyDataSetChanged();
        updateNextButton();
    }

    public final void updateNextButton() {
        // If the library is checked, a chosen sound is needed; if record is checked, recordedShown
        // is needed; if neither is checked, the button is disabled. Example: library checked and
        // chosenSound null gives disabled.
        nextButton.setEnabled(libraryChoice.isChecked() ? chosenSound != null : recordChoice.isChecked() && recordedShown);
    }

    public void showGreetingType(GreetingType greetingType, SoundData sound) {
        libraryLayout.setVisibility(greetingType == GreetingType.LIBRARY_GREETING ? View.VISIBLE : View.GONE);
        recorderLayout.setVisibility(greetingType == GreetingType.RECORDED_GREETING ? View.VISIBLE : View.GONE);
        // Only NONE unchecks the radios; for the other types the radio state is left as it is, and
        // this method only toggles the panels.
        if (greetingType == GreetingType.NONE) {
            libraryChoice.setChecked(false);
            recordChoice.setChecked(false);
        }
        // Replaces chosenSound without notifying the adapters, so their marks change only on a
        // later setChosenSound or list reload.
        chosenSound = sound;
        updateNextButton();
    }

    public void refreshRecordedSounds() {
        // Redraws the three lists without touching their data or their selection.
        greetingAdapter.notifyDataSetChanged();
        personalizedAdapter.notifyDataSetChanged();
        purchasedAdapter.notifyDataSetChanged();
    }

    public void setSpeakerState(boolean speakerOn) {
        speakerButton.setChecked(speakerOn);
    }

    public void setProgress(int position) {
        progressBar.setProgress(position);
    }

    public void updateTimer(long millis) {
        // Keeps whole seconds only and formats them as m:ss with US digits. Example: 125400 ms
        // gives 125 s, which shows 2:05. Minutes are not capped, so 3600000 ms shows 60:00.
        final long seconds = millis / 1000;
        timerView.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    public void setRecordEnabled(boolean enabled) {
        recordButton.setEnabled(enabled);
    }

    public void setPlayEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
    }

    public void setProgressEnabled(boolean enabled) {
        progressBar.setEnabled(enabled);
    }

    /**
     * Returns the recorder to idle: record unchecked and enabled, seeking enabled, bar emptied
     * with the given max, timer at 0:00. Play and the hint are left to showRecordedSound and
     * showNoRecordedSound.
     */
    public void resetRecorder(int maxDuration) {
        recordButton.setChecked(false);
        progressBar.setMax(maxDuration);
        progressBar.setProgress(0);
        updateTimer(0L);
        setRecordEnabled(true);
        setProgressEnabled(true);
    }

    /**
     * During a recording, play and seeking are off and any earlier recording stops counting. The
     * next button therefore stays disabled until showRecordedSound; the record button itself stays
     * enabled.
     */
    public void showRecording(int maxDuration) {
        recordButton.setChecked(true);
        progressBar.setMax(maxDuration);
        progressBar.setProgress(0);
        setPlayEnabled(false);
        setProgressEnabled(false);
        hintView.setVisibility(View.GONE);
        recordedShown = false;
        updateNextButton();
    }

    public void showRecordedSound() {
        // Marks a recording as playable; it enables play, hides the hint, and can enable next when
        // the record choice is checked.
        recordedShown = true;
        setPlayEnabled(true);
        hintView.setVisibility(View.GONE);
        updateNextButton();
    }

    public void showNoRecordedSound() {
        // Clears the recording flag, disables play and shows the recorder help hint, so next is
        // disabled while the record choice is checked.
        recordedShown = false;
        setPlayEnabled(false);
        showHint(R.string.vvm_greeting_select_sound_recorder_help);
        updateNextButton();
    }

    public void showHint(int textId) {
        hintView.setText(textId);
        hintView.setVisibility(View.VISIBLE);
    }

    public void updatePlayIcon(boolean showPlay) {
        // showPlay true means playback is not running: play icon and no loading mark. False shows
        // pause together with the loading mark.
        playButton.setImageResource(showPlay ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
        // The loading mark stays until the player reports its length (setRecordProgress).
        progressPopup.setVisibility(showPlay ? View.GONE : View.VISIBLE);
    }

    public void setRecordProgress(int max, int secondaryProgress) {
        // Hides the loading mark and rescales the bar to the length it is given, then sets the
        // bar's secondary mark.
        progressPopup.setVisibility(View.GONE);
        progressBar.setMax(max);
        progressBar.setSecondaryProgress(secondaryProgress);
    }

    public void dismissProgressPopup() {
        progressPopup.setVisibility(View.GONE);
    }

    public void scheduleCallback(int id, Runnable callback) {
        // A runnable already kept under the same id is removed from the queue first, so at most
        // one is pending per id; the new one is posted to run once.
        final Runnable previous = callbacks.get(id);
        if (previous != null) {
            view.removeCallbacks(previous);
        }
        callbacks.put(id, callback);
        view.post(callback);
    }

    public void stopTimer() {
        // Removes every tracked runnable that is still queued and forgets them all; with nothing
        // scheduled it does nothing.
        for (int i = 0; i < callbacks.size(); i++) {
            view.removeCallbacks(callbacks.valueAt(i));
        }
        callbacks.clear();
    }

    public void destroy() {
        // Posted runnables are cancelled before the base release, so none of them runs after the
        // screen has been released.
        stopTimer();
        release();
    }
}
