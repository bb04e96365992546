/*
 * Keeps the home-screen voicemail widget up to date and plays a message from it. onHandleWork
 * first applies the intent's action to the service state and then redraws every SFRVVMWidget
 * instance. buildViews draws one of three states: a placeholder, the current message, or an empty
 * "not active" view. The inner PlaybackController drives an AudioPlayer in this order: togglePause
 * posts play, play sets the data source and asks CallAudioController for an audio route, the route
 * callback prepares the player, and onPrepared calls play again to seek, mark the message read and
 * start. updatePlayButton redraws the widget with a play or pause icon and, when needed, a status
 * text.
 */
package com.welvelia.android.vvm.service;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.JobIntentService;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.base.BaseApplication;
import app.bridge.AppEvents;
import c.e.a.k.dialogs.ThemedToast;
import app.time.TimeFormatter;
import app.audio.AudioPlayer;
import app.audio.CallAudioController;
import app.greeting.sound.MessageAccessor;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.MessageData;
import com.welvelia.android.vvm.widget.SFRVVMWidget;

import org.slf4j.LoggerFactory;

import java.io.File;

public class VVMWidgetService extends JobIntentService {

    /**
     * Created on the first toggle_pause intent and kept across later intents, so the release and
     * stop actions reach the same player.
     */
    public PlaybackController playbackController;
    public CallAudioController playerManager;
    /**
     * The field starts as true, but onCreate clears it. After that only the widget_reset action
     * sets it again, and only the msg and sim actions clear it.
     */
    public boolean showPlaceholder = true;
    /**
     * Comes from the toggle_pause extra or from MessageAccessor.getMessage(). play() treats
     * getTranscript() as the path of the audio file and marks a NEW_MSG message as read.
     */
    public MessageData message = null;
    /**
     * A main-looper handler created lazily by togglePause. release drops it, so the next toggle
     * creates a new one.
     */
    public Handler handler;

    static {
        LoggerFactory.getLogger(VVMWidgetService.class);
    }

    public final RemoteViews buildViews(Context context) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget);
        // The placeholder state returns early, and it is the only branch that logs the
        // widget_launch event.
        if (showPlaceholder) {
            remoteView.setViewVisibility(R.id.widget_active, View.GONE);
            remoteView.setViewVisibility(R.id.widget_not_active, View.VISIBLE);
            SFRVVMWidget.setOpenMessagesIntent((BaseApplication) getApplication(), remoteView);
            AppEvents.sendDetailed(getApplication(), "widget", "widget_launch", null);
            return remoteView;
        }
        if (this.message != null) {
            SFRVVMWidget.setPlayButtonIntent(context, remoteView, message);
            String caller;
            // Chooses the caller text in this order. A welcome message always shows getCaller().
            // An anonymous message shows the "unknown caller" string. Otherwise the name is shown
            // if it is not empty, and the number if it is. For example, an anonymous message shows
            // the unknown-caller string even when a name is present.
            if (!message.isWelcome()) {
                if (message.isAnonymous())
                    caller = getString(R.string.voicemail_caller_unknown);
                else if (!TextUtils.isEmpty(message.getCallerName()))
                    caller = message.getCallerName();
                else
                    caller = message.getCaller();
            } else
                caller = message.getCaller();

            SpannableString title = new SpannableString(caller);
            // Only NEW_MSG messages get a bold title, and the span covers the whole caller string.
            // Once play() changes the state to ARC_MSG, the next redraw shows the title in normal
            // weight.
            if (message.getCallState() == MessageData.CallState.NEW_MSG) {
                title.setSpan(new StyleSpan(Typeface.BOLD), 0, caller.length(), 0);
            }
            StringBuilder durationString = new StringBuilder();
            if (message.hasLength()) {
                durationString.append(TimeFormatter.getInstance(this).formatCallDuration(message));
                // With audio the play button shows; without audio it is
                // removed from the layout.
                remoteView.setViewVisibility(R.id.widget_play_button, View.VISIBLE);
            } else {
                durationString.append(getString(R.string.callDuration_no_msg));
                remoteView.setViewVisibility(R.id.widget_play_button, View.GONE);
            }
            // The second line reads as the duration, or the "no message" text, followed by " - "
            // and the formatted timestamp.
            durationString.append(" - ").append(TimeFormatter.getInstance(this).formatTimestamp(message));
            remoteView.setTextViewText(R.id.widget_caller_name, title);
            remoteView.setTextViewText(R.id.widget_call_info, durationString);
            remoteView.setViewVisibility(R.id.widget_active, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_not_active, View.GONE);
        } else {
            // With no message the widget shows the not-active layout, but unlike the placeholder
            // branch it sends no event.
            remoteView.setViewVisibility(R.id.widget_active, View.GONE);
            remoteView.setViewVisibility(R.id.widget_not_active, View.VISIBLE);
        }

        // Both the message state and the no-message state end here, so each rendered state gets
        // the open-messages click intent.
        SFRVVMWidget.setOpenMessagesIntent((BaseApplication) getApplication(), remoteView);
        return remoteView;
    }

    public void updatePlayButton(int i) {
        // The full view from buildViews carries these changes on top, so updateAppWidget keeps the
        // caller text, visibility and click intents.
        RemoteViews views = buildViews(this);
        // The value is a state code. 0 shows the play icon. -1 shows the play icon and replaces
        // the caller text with the fetch-error text. 1 shows the pause icon with the loading text.
        // Any other value shows only the pause icon.
        if (i == 0 || i == -1) {
            views.setImageViewResource(R.id.widget_play_button, R.drawable.vvm_player_play);
            if (i == -1) {
                views.setTextViewText(R.id.widget_caller_name, getString(R.string.widget_text_player_fetch_error));
            }
        } else {
            views.setImageViewResource(R.id.widget_play_button, R.drawable.vvm_player_pause);
            if (i == 1) {
                views.setTextViewText(R.id.widget_caller_name, getString(R.string.widget_text_player_loading));
            }
        }
        ComponentName widget = new ComponentName(this, SFRVVMWidget.class);
        AppWidgetManager.getInstance(this).updateAppWidget(widget, views);
    }

    /**
     * The redraw runs after every action, including the ones where handleAction returns early, so
     * each intent ends with a widget update.
     */
    @Override
    public void onHandleWork(Intent intent) {
        handleAction(intent);
        updateWidget();
    }

    /**
     * Actions that only affect the player or the placeholder flag return before the message is
     * loaded. Every other path, including a null intent or an unknown action, reloads this.message
     * from MessageAccessor.
     */
    public final void handleAction(Intent intent) {
        MessageAccessor accessor;
        if (intent != null) {
            String action = intent.getAction();
            if ("com.welvelia.android.vvm.toggle_pause".equals(action)) {
                // The message to play comes from the intent extra and not from storage. It
                // replaces whatever message was loaded before the toggle.
                this.message = intent.getParcelableExtra("com.welvelia.android.vvm.widget.message");
                if (playbackController == null) playbackController = new PlaybackController();
                playbackController.togglePause();
                return;
            } else if ("com.welvelia.android.vvm.release_service_player".equals(action)) {
                if (playbackController != null) {
                    playbackController.release();
                }
                return;
            } else if ("com.welvelia.android.vvm.widget_stop_play".equals(action)) {
                if (playbackController != null) {
                    playbackController.pause();
                }
                return;
            } else if ("com.welvelia.android.vvm.widget_reset".equals(action)) {
                showPlaceholder = true;
                return;
            } else if ("com.welvelia.android.vvm.msg".equals(action)) {
                showPlaceholder = false;
                accessor = new MessageAccessor((VVMApplication) getApplication());
            } else if ("com.welvelia.android.vvm.sim".equals(action)) {
                showPlaceholder = false;
                accessor = new MessageAccessor((VVMApplication) getApplication());
            } else {
                accessor = new MessageAccessor((VVMApplication) getApplication());
            }
        } else {
            accessor = new MessageAccessor((VVMApplication) getApplication());
        }
        this.message = accessor.getMessage();
    }

    public final void updateWidget() {
        // With no widget instances left there is nothing to draw, so the service stops itself.
        if (SFRVVMWidget.hasWidgetInstances(this)) {
            RemoteViews views = buildViews(this);
            ComponentName widget = new ComponentName(this, SFRVVMWidget.class);
            AppWidgetManager.getInstance(this).updateAppWidget(widget, views);
        } else {
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        // Runs before any intent, so a newly created service draws the message state until a
        // widget_reset arrives.
        showPlaceholder = false;
        playerManager = ((VVMApplication) getApplicationContext()).getVoicemailPlayer();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (playbackController != null) {
            this.playbackController.release();
        }
        // Called with no player and no listener, and without regard to whether playback ever
        // started.
        playerManager.requestRoute(null, null, false, false);
        super.onDestroy();
    }

    /**
     * Acts as the widget's playback state machine and also listens for route changes from
     * CallAudioController. pendingStart means the user asked for playback. prepared means the
     * player is ready to start. resumePosition holds a position to seek to on the next prepared
     * play.
     */
    public class PlaybackController implements CallAudioController.RouteListener {
        public AudioPlayer mediaPlayer;
        public boolean pendingStart = false;
        public boolean prepared = false;
        public int resumePosition = 0;
        /**
         * Starting through this runnable allows a null check, because release may already have
         * cleared the player.
         */
        public final Runnable startRunnable = new Runnable() {
            @Override
            public void run() {
                if (getMediaPlayer() != null) getMediaPlayer().start();
            }
        };
        private AudioPlayer getMediaPlayer() {
            return mediaPlayer;
        }

        @Override
        public void onRouteChanged(CallAudioController.RouteHandler handler, boolean routeUsed) {
            // If routeUsed is true, resume() rebuilds playback on the new route. Otherwise
            // resumePlayback goes on to prepare the player that play() just set up.
            if (routeUsed) {
                resume();
            } else {
                resumePlayback();
            }
        }
        @Override
        public void onRouteReleased() {

        }

        public void resume() {
            // Acts only if playback was requested or is running. If the player is playing, its
            // position is saved first, so the player can be torn down and play() can restart it
            // and seek back to the same spot.
            if (pendingStart || (mediaPlayer != null && mediaPlayer.isPlaying())) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) this.resumePosition = mediaPlayer.getPosition();
                    releasePlayer();
                }
                play();
            }
        }

        /**
         * The pause icon is reset at once. The player is released only if it was prepared. An
         * unprepared player stays in place with pendingStart cleared, so a later route callback or
         * onPrepared does not start it.
         */
        public void pause() throws IllegalStateException {
            AppEvents.sendDetailed(getApplication(), "widget", "widget_play", String.valueOf(false));
            pendingStart = false;
            updatePlayButton(0);
            if (prepared) {
                if (mediaPlayer != null) {
                    // The stored position is cleared and not saved, so a later toggle starts the
                    // message from the beginning.
                    resumePosition = 0;
                }
                releasePlayer();
            }
        }

        public void play() throws IllegalStateException {
            AppEvents.sendDetailed(getApplication(), "widget", "widget_play", String.valueOf(true));
            // A message without an audio path takes the else branch. That branch resets the player
            // and shows the play icon, so no playback begins.
            if (message != null && message.getTranscript() != null) {
                // This is the first pass. It shows the loading state, makes sure a player with
                // listeners exists, sets the file and requests a route, then returns. Playback
                // goes on in onRouteChanged and then onPrepared, which calls play() again.
                if (!prepared) {
                    updatePlayButton(1);
                    if (this.mediaPlayer == null) {
                        this.mediaPlayer = new AudioPlayer(VVMWidgetService.this);
                        this.mediaPlayer.setOnPreparedListener(new PreparedListener());
                        this.mediaPlayer.setOnCompletionListener(new CompletionListener());
                        this.mediaPlayer.setOnErrorListener(new ErrorListener());
                    }
                    File file = new File(message.getTranscript());
                    try {
                        this.mediaPlayer.setDataSource(file);
                        // Passing this controller as the RouteListener is what makes
                        // onRouteChanged run for this request.
                        playerManager.requestRoute(mediaPlayer, this, false, false);
                    } catch (Exception e) {
                        releasePlayer();
                        updatePlayButton(0);
                    }
                    // If setDataSource or the route request throws, the player is released and the
                    // play icon is restored, so nothing is left half-built.
                    return;
                }
                // This is the second pass, after onPrepared. The route is requested again. When
                // onRouteChanged fires again, resumePlayback sees prepared is true and returns, so
                // the player is not prepared twice.
                playerManager.requestRoute(mediaPlayer, this, false, false);
                if (this.resumePosition > 0) {
                    this.mediaPlayer.seekTo(this.resumePosition);
                    this.resumePosition = 0;
                }

                // The first playback of a new message marks it read in storage and sets the
                // in-memory copy to ARC_MSG. It then redraws, so the bold title goes away before
                // the audio starts.
                if (message.getCallState() == MessageData.CallState.NEW_MSG) {
                    MessageAccessor accessor = new MessageAccessor((VVMApplication) getApplication());
                    accessor.markAsRead(message);
                    message.setCallState(MessageData.CallState.ARC_MSG);
                    refreshWidget(VVMWidgetService.this);
                }
                startRunnable.run();
            } else {
                pendingStart = false;
                stopPlayer();
                refreshWidget(VVMWidgetService.this);
                // The play icon is set after the refresh, so this update replaces the view that
                // the refresh just drew.
                updatePlayButton(0);
            }
        }

        /**
         * This method only acts while a start is pending. A prepared player returns at once,
         * because onPrepared will already have called play().
         */
        public final void resumePlayback() {
            if (pendingStart) {
                if (mediaPlayer != null) {
                    if (prepared) {
                        return;
                    }
                    try {
                        // prepareAsync returns at once, and PreparedListener.onPrepared goes on
                        // with play().
                        mediaPlayer.prepareAsync();
                        return;
                    } catch (IllegalStateException e) {
                        // If the player is in a state that cannot prepare, it is released. play()
                        // then runs with a null player and no prepared flag, so it builds a new
                        // one from the start.
                        releasePlayer();
                    }
                }
                play();
            }
        }


        /**
         * Clears the pending request and the handler reference along with the player, so no queued
         * flow stays attached to the old state.
         */
        public void release() {
            pendingStart = false;
            if (handler != null) {
                handler = null;
            }
            releasePlayer();
        }

        public final void releasePlayer() {
            this.prepared = false;
            if (this.mediaPlayer != null) {
                // The listeners are detached before release, so no callback from the old player
                // can call play() or the redraw code.
                this.mediaPlayer.setOnCompletionListener((OnCompletionListener) null);
                this.mediaPlayer.setOnErrorListener((OnErrorListener) null);
                this.mediaPlayer.setOnPreparedListener((OnPreparedListener) null);
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        }

        /**
         * Unlike releasePlayer, this keeps the player object and only resets it. Because prepared
         * is false, the next play() sets the data source again on the same instance.
         */
        public void stopPlayer() {
            prepared = false;
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.reset();
                } catch (IllegalStateException ignored) {
                }
            }
        }

        /**
         * The toggle always starts from the beginning, because the saved position is cleared
         * first. A second toggle while a start is pending acts as a pause.
         */
        public void togglePause() {
            resumePosition = 0;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            if (pendingStart) {
                pause();
            } else {
                // pendingStart is set before play() is posted, so a quick second toggle sees it
                // and pauses. play() runs later on the main looper and not on the work thread.
                pendingStart = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        play();
                    }
                });
            }
        }

        public class CompletionListener implements OnCompletionListener {
            public CompletionListener() {
            }

            /**
             * When the end is reached, the pending flag is cleared, the icon changes to play and
             * the player is reset for reuse.
             */
            @Override
            public void onCompletion(MediaPlayer mp) {
                pendingStart = false;
                updatePlayButton(0);
                stopPlayer();
            }
        }

        public class PreparedListener implements OnPreparedListener {
            public PreparedListener() {
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The prepared flag is always set here, but play() runs only if the user has not
                // paused in the meantime.
                prepared = true;
                if (pendingStart) {
                    play();
                }
            }
        }

        public class ErrorListener implements OnErrorListener {
            public ErrorListener() {
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On a player error the whole controller state is released, a toast is shown and
                // the play icon comes back.
                release();
                ThemedToast.makeText(VVMWidgetService.this, R.string.vvm_player_error_play, Toast.LENGTH_SHORT).show();
                updatePlayButton(0);
                // Returning true tells MediaPlayer the error was handled, so the completion
                // listener is not called for it as well.
                return true;
            }
        }
    }

    public static void startWidgetService(Context context, Intent intent) {
        // JobIntentService needs one fixed job id for every piece of work queued to the same
        // service class, so every caller shares 1001.
        JobIntentService.enqueueWork(context, VVMWidgetService.class, 1001, intent);
    }

    /**
     * A static wrapper around updateWidget, used from PlaybackController to redraw the widget for
     * the service that owns it.
     */
    public static void refreshWidget(VVMWidgetService service) {
        service.updateWidget();
    }
}
