/*
 * Runs a screen where the user picks a greeting sound from loaded lists or records a custom one,
 * then previews it and passes the choice on. Setup in createScreen reads the greeting, line type
 * and mode from the arguments, registers a call-state listener and starts up to three asynchronous
 * loads whose results come back through onSuccess and onError2. Recording goes through an AMR
 * recorder driven by a 30 ms timer. Playback of the recording uses its own AudioPlayer, gated by
 * the audio route controller, while library sounds play through a separate PlaybackController. The
 * `playing` and `prepared` flags and `playbackPosition` are shared by all the playback methods,
 * and onHidden releases everything that createScreen set up.
 */
package app.greeting.recording;

import org.slf4j.LoggerFactory;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.Toast;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.GreetingData;
import com.welvelia.android.vvm.data.model.SoundData;

import app.base.ActivityHolder;
import app.error.ApiException;
import app.bridge.AppEvents;
import app.audio.AmrRecorder;
import app.audio.AudioPlayer;
import app.audio.CallAudioController;
import app.audio.PlaybackController;
import app.greeting.sound.ActionCallback;
import app.notify.MessageNotifier;
import app.notify.MessageObserver;
import app.greeting.sound.GreetingRemoteService;
import app.greeting.sound.VvmPreferences;
import app.line.model.Session;
import app.line.model.UserAccount;
import telephony.callstate.CallStateListener;
import app.ui.adapter.SoundAdapter;
import app.contacts.choice.GreetingSoundSelectView;
import c.e.a.k.dialogs.ThemedProgressDialog;
import c.e.a.k.dialogs.ThemedToast;
import app.theme.navigation.SnackbarWrapper;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Presenter for the greeting sound selection screen, with recording and playback of a custom greeting
 */
public class GreetingSoundPresenter
        extends BaseScreenHost<VVMApplication, GreetingSoundSelectView>
        implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, ActionCallback,
        SoundAdapter.SoundSelectionListener, GreetingSoundSelectView.GreetingSoundListener, CallAudioController.RouteListener,
        CallStateListener.CallStateCallback, MessageObserver {

    /**
     * Greeting being edited, read from the "greeting" argument; onActionItemSelected copies it
     * rather than changing it.
     */
    public GreetingData greeting;
    /**
     * Library sound currently chosen; null means the recorded sound is used when the user
     * confirms.
     */
    public SoundData sound;
    /**
     * Wraps whatever the recorder's toggle returned; its file is the source for preview playback,
     * and null means no recording is available.
     */
    public SoundData.RecordedSoundData recordedSound;
    public UserAccount.Civility lineType;
    public GreetingPresenter.Mode mode;

    /**
     * Saved playback offset in player position units; startPlayback seeks to it once the player is
     * prepared and then sets it back to 0.
     */
    public int playbackPosition = 0;
    public final Handler handler = new Handler();
    /**
     * True while the user wants the recording to play, even before the player is prepared;
     * levelUpdater keeps reposting itself only while this is set.
     */
    public boolean playing = false;
    public final TelephonyManager telephonyManager;
    /**
     * Registered in createScreen and removed in onHidden; it forwards ringing and off-hook events
     * to onRinging and onOffhook.
     */
    public final CallStateListener phoneStateListener = new CallStateListener();

    /**
     * Route controller taken from the application; requestRoute is called before each play, and
     * its callbacks arrive in onRouteChanged.
     */
    public final CallAudioController audioController;

    /**
     * Speaker toggle state; resetSpeaker sets it back to false after the personalized list loads.
     */
    public boolean speakerMode;

    /**
     * Created by startRecording when there is no active recording, and released and nulled in
     * onHidden.
     */
    public AmrRecorder recorder = null;
    /**
     * Wall-clock milliseconds when recording began; recordingTimer subtracts it to get the elapsed
     * time.
     */
    public long recordStartTime = 0;
    public AudioPlayer player;
    /**
     * Set only by onPrepared; cleared by pausePlayer and releasePlayer, so any reset or release
     * forces startPlayback to load the data source again.
     */
    public boolean prepared = false;
    /**
     * Player for library sound previews, separate from `player`; it is null once onHidden has run.
     */
    public PlaybackController playbackController;

    static {
        LoggerFactory.getLogger(GreetingSoundPresenter.class);
    }

    /**
     * Flips the speaker state and shows it on the screen; the route is asked for again only when
     * playback is running, so a toggle while idle just takes effect on the next play.
     */
    @Override
    public void onSpeakerClicked() {
        speakerMode = !speakerMode;

        if (screen != null) {
            screen.setSpeakerState(speakerMode);
        }

        if (playing || (player != null && player.isPlaying())) {
            AppEvents.sendInfo(app, "speaker_mode_message", String.valueOf(speakerMode));
            audioController.requestRoute(player, this, speakerMode, false);
        }
    }

    /**
     * Construct the presenter
     *
     * @param owner activity holder
     * @param args arguments bundle
     */
    public GreetingSoundPresenter(ActivityHolder owner, Bundle args) {
        // The base constructor has to run first because `app` and `activity`, used on the next
        // lines, are inherited from it.
        super(owner, args);
        this.audioController = this.app.getVoicemailPlayer();
        // Paired with the unregister call in onDestroy, not onHidden, so the observer stays
        // registered while the screen is hidden.
        MessageNotifier.getInstance().registerObserver(this);
        this.telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public String[] getPermissions() {
        // Returns one route-style permission string.
        return new String[]{ "/greeting/greetingSelectSoundLibrary" };
    }

    @Override
    public void onPause() {
        super.onPause();

        if (screen != null) {
            // The timer is stopped on pause. onResume does not restart it; it only refreshes the
            // recorded-sound list.
            screen.stopTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (screen != null) {
            screen.refreshRecordedSounds();
        }
    }

    @Override
    public GreetingSoundSelectView createScreen(LayoutInflater inflater, ViewGroup parent, String title, Bundle args) {
        super.createScreen(inflater, parent, title, args);

        final BaseToolbarManager actionBar = getOrCreateView(title, args);
        if (null == screen) {
            // The view is built only once and reused across calls until onHidden destroys it and
            // sets it to null.
            screen = new GreetingSoundSelectView(activity, inflater, parent, actionBar, this);
        }

        // Clears any sound left from an earlier display before the arguments are read again.
        sound = null;

        if (args != null) {
            playbackPosition = 0;

            if (args.containsKey("greeting")) {
                greeting = args.getParcelable("greeting");
            } else {
                greeting = null;
            }

            if (args.containsKey("lineType")) {
                final String value = args.getString("lineType");
                if (value != null) {
                    lineType = Enum.valueOf(UserAccount.Civility.class, value.toUpperCase(Locale.US));
                }
            }

            if (args.containsKey("mode")) {
                final String value = args.getString("mode");
                if (value != null) {
                    mode = Enum.valueOf(GreetingPresenter.Mode.class, value);
                }
            }
        }

        if (lineType == null || mode == null || greeting == null) {
            return null;
        }

        // The call-state listener is registered here and removed in onHidden. That keeps the
        // pairing, so incoming calls can stop recording and playback.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // The callback is attached after listen(), and the two are undone together in onHidden.
        phoneStateListener.setCallback(this);
        playbackController = new PlaybackController(app);

        boolean purchased = false;
        // The purchase flag comes from Firebase Remote Config, except on the ENTR platform, where
        // it stays false.
        if (VvmPreferences.getPopulation(this.app) != Session.Platform.ENTR) {
            purchased = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean("firebase_feature_pers");
        }
        screen.configure(lineType, mode, purchased);

        // A sound without an alias counts as not yet known, so the current selection is fetched
        // again. The trailing 3 is the request id that onSuccess and onError2 read from params[0].
        if (greeting.getSound() != null && greeting.getSound().getAlias() != null) {
            // set default selection
            sound = greeting.getSound();

            // simulate the server response
            screen.setSelectedSound(greeting.getSound());
        } else {
            // fetch current selection Greeting
            app.getCacheManager().loadGreeting(greeting.getGreetingKey(), greeting.getGreetingId(), 4, 2, this, 3);
        }

        // fetch personalized list
        app.getCacheManager().loadSounds(greeting.getGreetingKey(), 4, 2, this, 1);

        // fetch greeting_choice list
        app.getPushRegistrar().loadGreetingChoices(4, 2, this, 2);

        AppEvents.sendDebug(app, "greeting_selector_sound", null);

        return screen;
    }

    @Override
    public void onHidden(String route) {
        // Teardown undoes createScreen: both players are released, the route is reset, the call
        // listener is removed, pending runnables are cancelled and the view is destroyed. Any
        // runnable still posted after this finds a null player, recorder or screen and does
        // nothing.
        super.onHidden(route);

        if (playbackController != null) {
            playbackController.releasePlayer();
        }
        // Passing nulls asks the controller to drop the current route for this presenter.
        audioController.requestRoute(null, null, false, false);

        playbackController = null;
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        phoneStateListener.setCallback(null);

        // Only levelUpdater is removed here. A pending recordingTimer stops by itself on its next
        // run because `recorder` is null by then.
        handler.removeCallbacks(levelUpdater);

        if (player != null) {
            player.release();
        }
        player = null;

        if (recorder != null) {
            recorder.release();
        }
        recorder = null;

        if (screen != null) {
            screen.stopTimer();
            screen.dismissProgressPopup();
            screen.destroy();
            screen = null;
        }
    }

    @Override
    public void onRinging() {
        // An incoming call stops recording first, then library preview playback, then the
        // recording preview. Each step is wrapped in its own try block so that a failure in one
        // still lets the next run.
        if (recorder != null && recorder.isRecording()) {
            try {
                recorder.stopRecording();
            } catch (final Exception ex) {
                // ignore
            }
            stopProgressUpdates();
        }

        try {
            if (playbackController != null && playbackController.getPlayer() != null) {
                if (playbackController.getPlayer().isPlaying()) {
                    playbackController.stop();
                }
            }
        } catch (final Exception ex) {
            // ignore
        }

        try {
            stopPlayback();
        } catch (final Exception ex) {
            // ignore
        }
    }

    @Override
    public void onOffhook() {
        try {
            stopPlayback();
        } catch (final Exception ex) {
            // ignore
        }
    }

    /**
     * Runs every 30 ms while recording. It shows the elapsed time, and once 180000 ms have passed
     * it stops the recorder. For example, if recording started 180010 ms earlier, the check `>=
     * 180000` stops it; at 179990 ms the timer just reposts. When the recorder is no longer
     * recording, the timer does not repost.
     */
    public final Runnable recordingTimer = new Runnable() {
        @Override
        public void run() {
            if (null != recorder) {
                final int recordTime = (int) (System.currentTimeMillis() - recordStartTime);

                if (screen != null) {
                    screen.setProgress(recordTime);
                    screen.updateTimer(recordTime);
                }

                if (recorder.isRecording()) {
                    if (recordTime >= 180000) {
                        try {
                            recorder.stopRecording();
                            stopProgressUpdates();
                        } catch (final IOException ex1) {
                            // If stopping fails, the controls are enabled again so the user is not
                            // left with a disabled screen.
                            if (screen != null) {
                                screen.setRecordEnabled(true);
                                screen.setPlayEnabled(true);
                                screen.setProgressEnabled(true);
                            }
                        }
                    } else {
                        handler.postDelayed(this, 30L);
                    }
                }
            }
        }
    };

    /**
     * Despite its name, this runnable starts the prepared player and then kicks off levelUpdater.
     * startPlayback either runs it directly or schedules it through the screen.
     */
    public final Runnable playbackProgressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                player.start();
                handler.post(levelUpdater);
            }
        }
    };

    /**
     * Mirrors the player position onto the progress bar and timer every 30 ms. It reposts while
     * `playing` is true, even when the player is paused, but updates the screen only while the
     * player is actually playing.
     */
    public final Runnable levelUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                if (null != screen && player.isPlaying()) {
                    final int playerPosition = player.getPosition();
                    screen.setProgress(playerPosition);
                    screen.updateTimer(playerPosition);
                }
                if (playing)
                    handler.postDelayed(this, 30L);
            }
        }
    };

    @Override
    public void onGreetingTypeSelected(final GreetingSoundSelectView.GreetingType greetingType) {
        switch (greetingType) {
            case NONE:
                if (this.playbackController != null && this.playbackController.getPlayer() != null) {
                    if (this.playbackController.getPlayer().isPlaying()) {
                        this.playbackController.stop();
                    }
                }
                stopRecording();
                stopPlayback();
                onPlaybackComplete();
                break;
            case RECORDED_GREETING:
                this.sound = null;
                break;
            default:
                this.sound = greeting != null ? greeting.getSound() : null;
                break;
        }

        if (this.screen != null) {
            this.screen.showGreetingType(greetingType, this.sound);
            this.screen.setChosenSound(this.sound);
        }
    }

    @Override
    public void onSoundChecked(final SoundData sound, final boolean playing) {
        if (!playing) {
            // we stopped playing, make sure we don't remember anything
            this.sound = null;
        } else {
            this.sound = sound;
            if (playbackController != null && playbackController.playRequested) {
                playbackController.stop();
            }
        }
        if (screen != null) {
            screen.setChosenSound(this.sound);
        }
    }

    @Override
    public void onPlayRequested(final Checkable view, final SoundData sound) {
        playSound(view, sound);
    }

    @Override
    public void onPlayClicked() {
        togglePlayback();
    }

    @Override
    public void onProgressBarClicked() {
        togglePlayback();
    }

    @Override
    public void onRecordClicked() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                final SnackbarWrapper snackbar = SnackbarWrapper.make(screen.getView(), R.string.vvm_recorder_permission_record, 0);
                snackbar.setAction(R.string.theme_btn_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            ActivityCompat.requestPermissions(activity, new String[] {
                                Manifest.permission.RECORD_AUDIO
                            }, 3);
                        }
                    });
                snackbar.show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[] {
                    Manifest.permission.RECORD_AUDIO
                }, 3);
            }
        } else {
            startRecording();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (screen != null) {
            // Only the first grant result is checked, since exactly one permission is requested.
            // An empty result array, as in a cancelled request, starts nothing.
            if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(final Object result, final Object... params) {
        if (screen == null) {
            return;
        }

        final int request = (Integer) params[0];
        switch (request) {
            case 1: // personalized call
                screen.setPersonalizedSounds((List<SoundData>) result);
                this.resetSpeaker();
                break;

            case 2: // greeting_choice call
                screen.setGreetingSounds((List<SoundData>) result);
                break;

            case 3: // current selection
                final GreetingData updatedGreeting = (GreetingData) result;
                this.sound = updatedGreeting != null ? updatedGreeting.getSound() : null;

                // update greeting selection
                this.screen.setSelectedSound(sound);

                // Only a sound with an alias is written back into the greeting, which matches the
                // alias check createScreen uses to skip the fetch next time.
                if (updatedGreeting != null && updatedGreeting.getSound() != null && updatedGreeting.getSound().getAlias() != null) {
                    // memorise last sound in memory
                    greeting.setSound(updatedGreeting.getSound());
                }
                break;
            default:
                break;
        }
    }

    public final void resetSpeaker() {
        if (screen != null) {
            speakerMode = false;
            screen.setSpeakerState(false);
        }
    }

    @Override
    public void onError2(final ApiException error, final Object... params) {
        if (screen == null) {
            return;
        }

        final int request = (Integer) params[0];
        switch (request) {
            case 1: // personalized call
                screen.setPersonalizedSounds(null);
                break;

            case 2: // greeting_choice call
                screen.setGreetingSounds(null);
                break;
            case 3:
                // restore current selection
                this.screen.setSelectedSound(greeting != null ? greeting.getSound() : null);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the Rx subscriber used by onEvent. Each emitted list replaces the purchased sounds,
     * an error sets them to null, and completion is ignored.
     */
    public rx.Subscriber<List<SoundData>> createLibraryCallback() {
        return new rx.Subscriber<List<SoundData>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(final List<SoundData> result) {
                if (screen != null) {
                    screen.setPurchasedSounds(result);
                }
            }

            @Override
            public void onError(final Throwable error) {
                if (screen != null) {
                    screen.setPurchasedSounds(null);
                }
            }
        };
    }

    /**
     * A sound without a local file, or a player in the wrong state, leads to an error dialog,
     * unchecks the row and releases the library player.
     */
    public final void playSound(final Checkable checkable, final SoundData sound) {
        try {
            final File file = sound.getFile();
            if (file != null) {
                playbackController.playFile(file, checkable);
            } else {
                showPlaybackError();
                checkable.setChecked(false);
                playbackController.releasePlayer();
            }
        } catch (final IllegalStateException ex) {
            showPlaybackError();
            checkable.setChecked(false);
            playbackController.releasePlayer();
        }
    }

    @Override
    public void onSeekStarted() {
        if (player != null) {
            player.pause();
        }
        handler.removeCallbacks(levelUpdater);
    }

    @Override
    public void onSeekStopped(int progress) {
        // Seeking is ignored until the player is prepared, because seekTo and start on an
        // unprepared player throw the IllegalStateException caught below.
        if (prepared) {
            try {
                if (player != null) {
                    this.playbackPosition = progress;
                    player.seekTo(progress);
                    handler.post(levelUpdater);
                    player.start();
                }
            } catch (final IllegalStateException ex) {
                // ignore
            }
        }
    }

    @Override
    public void onLinkClicked() {
        final Bundle args = new Bundle();
        // The same greeting key is sent under both argument keys to the web view route.
        args.putString("vvm_ccb_bks_ts", greeting.getGreetingKey());
        args.putString("CURRENT_ACTIVE_LINE_NUMBER", greeting.getGreetingKey());

        getLayout().navigateWithArgs("/greeting/webview/inner", args);
    }

    @Override
    public void onRouteChanged(final CallAudioController.RouteHandler route, final boolean release) {
        if (release) {
            onPlaybackStopped();
        } else {
            resumePlayback();
        }
    }

    @Override
    public void onRouteReleased() {
        // not used here
    }

    /**
     * Switches on the `playing` flag rather than on the player, so a play request still waiting
     * for preparation counts as playing.
     */
    public void togglePlayback() {
        try {
            if (this.playing) {
                stopPlayback();
            } else {
                startPlayback();
            }
        } catch (final IllegalStateException ex) {
            // ignore
        }
    }

    /**
     * Cancels the recording timer and puts the recorder display back to its 180000 ms limit. The
     * next state shown depends on whether a recorded sound exists.
     */
    public final void stopProgressUpdates() {
        handler.removeCallbacks(recordingTimer);

        if (screen != null) {
            screen.resetRecorder(180000);

            if (recordedSound != null) {
                screen.showRecordedSound();
            } else {
                screen.showNoRecordedSound();
            }
        }
    }

    /**
     * Resets the preview player before the timer starts, so it does not hold the audio while
     * recording; the start time is taken right before the first tick.
     */
    public final void startProgressUpdates() {
        if (screen != null) {
            screen.showRecording(180000);
        }
        pausePlayer();

        recordStartTime = System.currentTimeMillis();
        handler.post(recordingTimer);
    }

    /**
     * Each call builds a new dialog whose OK button dismisses only that dialog.
     */
    public final void showPlaybackError() {
        final ThemedProgressDialog progressPopup = new ThemedProgressDialog(activity);
        final View.OnClickListener closeOnClick = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                progressPopup.dismiss();
            }
        };

        progressPopup.setTitle(R.string.error_title);
        progressPopup.setMessageResource(R.string.mediafile_play_exception);
        progressPopup.setPositiveButton(R.string.alert_dialog_ok, closeOnClick);
        progressPopup.show();
    }

    public final void startRecording() {
        // Setup runs only when no recording is active, so the same call stops a running recording
        // through toggleRecording. On Android 5.0 and 5.1 an existing file at the target path is
        // deleted before the new recorder is created. The preview player is reset and released,
        // and the saved position is cleared, because the old audio is about to be replaced.
        if (recorder == null || !recorder.isRecording()) {

            final String recordedPath = GreetingRemoteService.greetingsDirectory(app).getPath() + File.separatorChar + app.getString(R.string.media_path_greeting_recorded);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                final File file = new File(recordedPath);
                if (file.exists()) {
                    file.delete();
                }
            }

            recorder = new AmrRecorder(recordedPath);
            pausePlayer();

            playbackPosition = 0;
            releasePlayer();

            playing = false;
            if (screen != null) {
                screen.updatePlayIcon(true);
            }
        }

        try {
            // The value from toggleRecording is wrapped on both start and stop, and the recorder's
            // state after the toggle decides whether the timer starts or stops.
            recordedSound = new SoundData.RecordedSoundData(recorder.toggleRecording());
            if (recorder.isRecording()) {
                startProgressUpdates();
            } else {
                stopProgressUpdates();
            }
        } catch (final IOException | IllegalStateException e) {
            // On failure the controls are enabled again.
            if (screen != null) {
                screen.setRecordEnabled(true);
                screen.setPlayEnabled(true);
                screen.setProgressEnabled(true);
            }
        }
    }

    public final void stopRecording() {
        // The recording is discarded first, so the stopProgressUpdates call below shows the
        // no-recording state.
        recordedSound = null;

        if (recorder != null && recorder.isRecording()) {
            try {
                recorder.stopRecording();

                stopProgressUpdates();

                if (screen != null) {
                    screen.setPlayEnabled(false);
                    screen.setProgress(0);
                    screen.updateTimer(0L);
                }
            } catch (final IOException ex) {
                // ignore
            }
        }
    }

    /**
     * Runs in two phases. Without a prepared player, it creates one if needed, loads the recorded
     * file and asks for an audio route; preparation is then triggered through the route callback,
     * and onPrepared calls back in here. Once prepared, it asks for the route again, seeks to the
     * saved position, and starts playing either after a scheduled delay when the controller state
     * is Root or right away in any other state.
     */
    public final void startPlayback() throws IllegalStateException {
        playing = true;

        if (screen != null) {
            screen.updatePlayIcon(false);
        }

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (!prepared) {
            if (player == null) {
                player = new AudioPlayer(activity);
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
            }

            final File file = recordedSound != null ? recordedSound.getFile() : null;
            // With no recording there is nothing to load, so the method returns with `playing`
            // still set to true.
            if (file == null) {
                return;
            }
            try {
                player.setDataSource(file);

                // request route
                this.audioController.requestRoute(this.player, this, speakerMode, false);
            } catch (final IllegalStateException ex) {
                if (screen != null) {
                    screen.setProgress(0);
                    screen.updateTimer(0L);
                }
                releasePlayer();
                // request reset : release the player
                this.audioController.requestRoute(this.player, this, false, false);
            } catch (final Exception ex) {
                releasePlayer();
                // request reset : release the player
                this.audioController.requestRoute(this.player, this, false, false);
            }
        } else {
            // request route
            this.audioController.requestRoute(this.player, this, speakerMode, false);

            if (playbackPosition > 0) {
                player.seekTo(playbackPosition);
                playbackPosition = 0;
            }
            final int duration = player.getDuration();
            if (screen != null) {
                // Duration is passed as both values to size the progress bar for the whole clip.
                screen.setRecordProgress(duration, duration);
                switch (audioController.getState()) {
                    case Root:
                        if (playbackProgressUpdater != null) {
                            this.screen.scheduleCallback(2, this.playbackProgressUpdater);
                        }
                        break;
                    default:
                        this.playbackProgressUpdater.run();
                        break;
                }
            }
        }
    }

    /**
     * Pauses the player and keeps its position, so the next startPlayback resumes from there
     * through the prepared branch instead of reloading.
     */
    public final void stopPlayback() throws IllegalStateException {
        playing = false;

        if (screen != null) {
            screen.dismissProgressPopup();
            screen.updatePlayIcon(true);
        }

        if (prepared && player != null && player.isPlaying()) {
            playbackPosition = player.getPosition();
            player.pause();
        }

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Used on natural completion, on player errors and when the greeting type is NONE. It resets
     * the UI to zero and releases the player, so the next play loads the file again from the
     * start.
     */
    public void onPlaybackComplete() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        handler.removeCallbacks(levelUpdater);

        playing = false;

        if (screen != null) {
            screen.dismissProgressPopup();
            screen.setProgress(0);
            screen.updateTimer(0L);
            screen.updatePlayIcon(true);

            if (recordedSound == null) {
                screen.showHint(R.string.vvm_greeting_select_sound_recorder_help);
            }
        }

        releasePlayer();
    }

    /**
     * Does nothing unless playback was requested. An existing unprepared player is prepared
     * asynchronously and onPrepared continues from there. If that throws, or there is no player, a
     * full startPlayback rebuilds it.
     */
    public final void resumePlayback() {
        if (!playing) {
            return;
        }

        if (player != null) {
            if (prepared) {
                return;
            }
            try {
                player.prepareAsync();
                return;
            } catch (final IllegalStateException ex) {
                releasePlayer();
            }
        }
        startPlayback();
    }

    /**
     * After the route is released, this keeps the current position, drops the player and calls
     * startPlayback. The new player asks for a route again and resumes at that position once
     * prepared.
     */
    public void onPlaybackStopped() {
        if (!playing && (player == null || !player.isPlaying())) {
            return;
        }

        if (player != null) {
            if (player.isPlaying()) {
                playbackPosition = player.getPosition();
            }
            releasePlayer();
        }

        if (screen != null) {
            screen.dismissProgressPopup();
        }

        handler.removeCallbacks(levelUpdater);

        startPlayback();
    }

    /**
     * Despite the name, this resets the player to its idle state and clears `prepared`, so the
     * next play must load the data source again. Reset errors are ignored.
     */
    public void pausePlayer() {
        prepared = false;
        if (player != null) {
            try {
                player.reset();
            } catch (final IllegalStateException ex) {
                // ignore
            }
        }
    }

    /**
     * Listeners are detached before release so that a late callback cannot reach this presenter
     * through a released player.
     */
    public final void releasePlayer() {
        prepared = false;

        if (player != null) {
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnPreparedListener(null);
            player.release();
            player = null;
        }
    }

    @Override
    public boolean onActionItemSelected() {
        if (null != greeting) {
            final Bundle params = new Bundle();
            params.putString("lineType", lineType.name());
            params.putString("mode", mode.name());

            params.putString("vvm_ccb_bks_ts", greeting.getGreetingKey());
            final GreetingData data = new GreetingData(greeting);

            String mediaName;
            SoundData selectSound;
            if (sound != null) {
                mediaName = sound.getKey();
                selectSound = sound;
            } else {
                mediaName = activity.getString(R.string.vvm_greeting_sound_label_recorded);
                selectSound = recordedSound;
            }

            data.setSound(selectSound);
            // The choice is cleared here so that coming back to this screen does not keep the
            // previous selection.
            sound = null; // consume selected sound

            params.putString("media_name", mediaName);
            params.putParcelable("greeting", data);

            getLayout().navigateWithArgs("/greeting/summary_end", params);
            return true;
        }
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        prepared = true;
        if (playing) {
            startPlayback();
            if (screen != null) {
                screen.setProgressEnabled(true);
            }
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        onPlaybackComplete();
    }

    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int i, final int i2) {
        onPlaybackComplete();
        ThemedToast.makeText(activity, R.string.vvm_player_error_play, Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageNotifier.getInstance().unregisterObserver(this);
    }

    @Override
    public void onEventWithCode(final int event, final int errorCode, final String... data) {
    }

    @Override
    public void onEvent(final int event, final String... data) {
        // For event 31, purchased sounds are reloaded only when the Remote Config flag is on and
        // the line type is M. Events for a hidden screen are ignored.
        if (event == 31 && screen != null) {
            boolean firebaseVoicemail = false;
            if (VvmPreferences.getPopulation(this.app) != Session.Platform.ENTR) {
                firebaseVoicemail = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean("firebase_feature_pers");
            }
            if (firebaseVoicemail && this.lineType == UserAccount.Civility.M) {
                // refresh the sound list
                app.getPushRegistrar().loadPurchasedSounds(
                        greeting.getGreetingKey(), createLibraryCallback());
            }
        }
    }
}
