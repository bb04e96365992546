/*
 * Routes playback audio between earpiece, loudspeaker and Bluetooth with a state machine kept in
 * the state field. requestRoute records the wanted speaker and Bluetooth flags, takes or drops
 * audio focus, and calls applyState from the current state. A state that accepts the flags writes
 * its AudioManager settings and tells the RouteListener; otherwise its request method moves to
 * another state or starts or stops Bluetooth SCO. SCO audio changes and headset disconnects from
 * the shared HeadsetMonitor arrive later through the state hooks and finish or undo that move.
 * Each request gets an id from requestCounter, and applyState acts only for the newest id.
 */
package app.audio;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.media.AudioManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Computes and applies the audio route (earpiece, speaker, bluetooth) used for playback.
 */
public class CallAudioController implements HeadsetMonitor.HeadsetListener, AudioManager.OnAudioFocusChangeListener {

    static {
        LoggerFactory.getLogger(CallAudioController.class);
    }

    /**
     * Each constant is either a settled route or a transition; ConnectingSco and DisconnectingSco
     * never accept and never apply, so applyState always hands them to request, and they then wait
     * for an SCO audio event.
     */
    public enum RouteState implements RouteHandler {

        /**
         * Earpiece route, used when neither speaker nor Bluetooth is wanted; it is also the hub
         * through which every other route is reached.
         */
        Root {

            @Override
            public boolean request(CallAudioController ctx, boolean isSpeakerOn, boolean isScoOn, int requestCounter) {
                // Speaker is checked first, so it wins when both flags are set: flags (true, true)
                // go straight to Speaker, with notify false.
                if (isSpeakerOn) {

                    ctx.applyState(Speaker, requestCounter, false);
                    return false;
                } else if (isScoOn) {

                    // If A2DP already carries audio, no SCO link is opened and the A2DP route is
                    // applied with notify true; otherwise the SCO handshake starts through
                    // ConnectingSco.
                    if (ctx.getAudioManager() != null && ctx.getAudioManager().isBluetoothA2dpOn()) {
                        ctx.applyState(ConnectedA2dp, requestCounter, true);
                    } else {
                        ctx.applyState(ConnectingSco, requestCounter, false);
                    }
                }
                // applyState does not use the value returned by request.
                return true;
            }

            @Override
            public boolean apply(CallAudioController ctx) {

                AudioPlayer player = ctx.getCallback();
                if (player != null) {
                    // Earpiece playback uses the voice-call stream, with normal mode and the
                    // speakerphone switched off.
                    player.setStreamType(AudioManager.STREAM_VOICE_CALL);
                }

                AudioManager manager = ctx.getAudioManager();
                if (manager != null) {
                    manager.setMode(AudioManager.MODE_NORMAL);
                    manager.setSpeakerphoneOn(false);
                    // True only when the AudioManager settings were written; the player's stream
                    // type may already have changed when this returns false.
                    return true;
                }
                return false;
            }

            @Override
            public void onFocusGained(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public void onFocusLost(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public void onBluetoothConnected(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public void onBluetoothDisconnected(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public boolean accepts(boolean isSpeakerOn, boolean isScoOn) {

                // Accepts only the pair (false, false), so any requested route makes applyState
                // call request instead.
                return !isScoOn && !isSpeakerOn;
            }

        },
        Speaker {

            @Override
            public boolean request(CallAudioController ctx, boolean isSpeakerOn, boolean isScoOn, int requestCounter) {

                // Leaving the speaker goes back to Root with notify true; Root then either accepts
                // and reports the change or moves on toward Bluetooth.
                if (!isSpeakerOn) {
                    ctx.applyState(Root, requestCounter, true);
                    return false;
                }
                return true;
            }

            @Override
            public boolean apply(CallAudioController ctx) {

                AudioPlayer player = ctx.getCallback();
                if (player != null) {
                    player.setStreamType(AudioManager.STREAM_VOICE_CALL);
                }

                AudioManager manager = ctx.getAudioManager();
                if (manager != null) {
                    manager.setMode(AudioManager.MODE_NORMAL);
                    manager.setSpeakerphoneOn(true);
                    return true;
                }
                return false;
            }

            @Override
            public boolean accepts(boolean isSpeakerOn, boolean isScoOn) {
                // Accepts whenever the speaker is wanted, whatever the Bluetooth flag says.
                return isSpeakerOn;
            }

            @Override
            public void onFocusGained(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public void onFocusLost(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public void onBluetoothConnected(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public void onBluetoothDisconnected(CallAudioController ctx, int requestCounter) {
            }
        },
        /**
         * Bluetooth route over A2DP; no SCO link is opened for it.
         */
        ConnectedA2dp {

            @Override
            public boolean request(CallAudioController ctx, boolean isSpeakerOn, boolean isScoOn, int requestCounter) {

                // Dropping the Bluetooth flag returns to Root without notify, since there is no
                // SCO link to stop.
                if (!isScoOn) {
                    ctx.applyState(Root, requestCounter, false);
                    return false;
                }
                return true;
            }

            @Override
            public boolean apply(CallAudioController ctx) {

                AudioPlayer player = ctx.getCallback();
                if (player != null) {
                    // This route alone uses the music stream, the one A2DP carries; every other
                    // route uses the voice-call stream.
                    player.setStreamType(AudioManager.STREAM_MUSIC);
                }

                AudioManager manager = ctx.getAudioManager();
                if (manager != null) {
                    manager.setMode(AudioManager.MODE_NORMAL);
                    manager.setSpeakerphoneOn(false);
                    return true;
                }
                return false;
            }

            @Override
            public boolean accepts(boolean isSpeakerOn, boolean isScoOn) {
                // Accepts whenever Bluetooth is wanted, even with the speaker flag also set, so an
                // added speaker request does not leave this route.
                return isScoOn;
            }

            @Override
            public void onFocusGained(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public void onFocusLost(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public void onBluetoothConnected(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public void onBluetoothDisconnected(CallAudioController ctx, int requestCounter) {
            }
        },
        /**
         * Reached only from ConnectingSco.onFocusGained, once SCO audio is actually up.
         */
        ConnectedSCO {

            @Override
            public boolean request(CallAudioController ctx, boolean isSpeakerOn, boolean isScoOn, int requestCounter) {

                // Leaving SCO passes through DisconnectingSco so the link is stopped before Root
                // is applied.
                if (!isScoOn) {

                    ctx.applyState(DisconnectingSco, requestCounter, false);
                    return false;
                }
                return true;
            }

            @Override
            public boolean apply(CallAudioController ctx) {

                AudioPlayer player = ctx.getCallback();
                if (player != null) {
                    player.setStreamType(AudioManager.STREAM_VOICE_CALL);
                }

                AudioManager manager = ctx.getAudioManager();
                if (manager != null) {
                    // In-call mode together with setBluetoothScoOn(true) sends the voice-call
                    // stream over the SCO link.
                    manager.setMode(AudioManager.MODE_IN_CALL);
                    manager.setBluetoothScoOn(true);
                    return true;
                }
                return false;
            }

            @Override
            public boolean accepts(boolean isSpeakerOn, boolean isScoOn) {
                return isScoOn;
            }

            @Override
            public void onFocusGained(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public void onFocusLost(CallAudioController ctx, int requestCounter) {

                // Losing SCO audio, or the headset disconnecting, drops back to Root through
                // resetRoute and reports onRouteReleased.
                ctx.resetRoute();
            }

            @Override
            public void onBluetoothConnected(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public void onBluetoothDisconnected(CallAudioController ctx, int requestCounter) {
                ctx.resetRoute();
            }
        },
        /**
         * Waits for the SCO link to come up after startBluetoothSco.
         */
        ConnectingSco {

            @Override
            public boolean request(CallAudioController ctx, boolean isSpeakerOn, boolean isScoOn, int requestCounter) {

                AudioManager manager = ctx.getAudioManager();
                // Starting SCO needs an AudioManager, the MODIFY_AUDIO_SETTINGS permission granted
                // (0 is PERMISSION_GRANTED), and SCO support outside calls; if any is missing, the
                // route is released at once.
                if (manager != null &&
                        android.support.v4.content.ContextCompat.checkSelfPermission(getContext(ctx), "android.permission.MODIFY_AUDIO_SETTINGS") == 0 &&
                        manager.isBluetoothScoAvailableOffCall()) {

                    // The start is asynchronous: the route completes only when
                    // onAudioStateChanged(true) reaches onFocusGained.
                    manager.startBluetoothSco();
                } else {

                    ctx.resetRoute();
                }
                return false;
            }

            @Override
            public boolean apply(CallAudioController ctx) {
                return false;
            }

            @Override
            public boolean accepts(boolean isSpeakerOn, boolean isScoOn) {
                return false;
            }

            @Override
            public void onFocusGained(CallAudioController ctx, int requestCounter) {
                // SCO audio is up, so ConnectedSCO is applied with notify true, using the current
                // id so that the id check passes.
                ctx.applyState(ConnectedSCO, requestCounter, true);
            }

            @Override
            public void onFocusLost(CallAudioController ctx, int requestCounter) {
                // SCO went off before the link was established, so the whole route is released
                // instead of falling back to the earpiece.
                ctx.resetRoute();
            }

            @Override
            public void onBluetoothConnected(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public void onBluetoothDisconnected(CallAudioController ctx, int requestCounter) {
                ctx.resetRoute();
            }
        },
        /**
         * Waits for the SCO link to close after stopBluetoothSco.
         */
        DisconnectingSco {

            @Override
            public boolean request(CallAudioController ctx, boolean isSpeakerOn, boolean isScoOn, int requestCounter) {

                AudioManager manager = ctx.getAudioManager();
                if (manager != null &&
                        android.support.v4.content.ContextCompat.checkSelfPermission(getContext(ctx), "android.permission.MODIFY_AUDIO_SETTINGS") == 0 &&
                        manager.isBluetoothScoAvailableOffCall()) {

                    // Completion comes later, when onAudioStateChanged(false) reaches onFocusLost
                    // and Root is applied.
                    manager.stopBluetoothSco();
                } else {

                    // When SCO cannot be stopped, Root is applied right away, without notify.
                    ctx.applyState(Root, requestCounter, false);
                }
                return false;
            }

            @Override
            public boolean apply(CallAudioController ctx) {
                return false;
            }

            @Override
            public boolean accepts(boolean isSpeakerOn, boolean isScoOn) {
                return false;
            }

            @Override
            public void onFocusGained(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public void onFocusLost(CallAudioController ctx, int requestCounter) {
                // Once SCO is off, Root either accepts or, if the speaker is now wanted, moves on
                // to Speaker.
                ctx.applyState(Root, requestCounter, true);
            }

            @Override
            public void onBluetoothConnected(CallAudioController ctx, int requestCounter) {
            }

            @Override
            public void onBluetoothDisconnected(CallAudioController ctx, int requestCounter) {
                ctx.applyState(Root, requestCounter, true);
            }
        };

        static {
            LoggerFactory.getLogger(RouteState.class);
        }

        RouteState() {
        }
    }

    /**
     * Contract implemented by every RouteState; the int passed to each method is the request id
     * that applyState compares with requestCounter.
     */
    public interface RouteHandler {

        void onFocusGained(CallAudioController controller, int requestCounter);

        boolean apply(CallAudioController controller);

        boolean request(CallAudioController controller, boolean isSpeakerOn, boolean isScoOn, int requestCounter);

        boolean accepts(boolean isSpeakerOn, boolean isScoOn);

        void onBluetoothConnected(CallAudioController controller, int requestCounter);

        void onFocusLost(CallAudioController controller, int requestCounter);

        void onBluetoothDisconnected(CallAudioController controller, int requestCounter);
    }

    /**
     * onRouteChanged receives the applied state and the notify flag given to applyState;
     * onRouteReleased follows resetRoute.
     */
    public interface RouteListener {

        void onRouteChanged(RouteHandler direction, boolean requestSucceeded);
        
        void onRouteReleased();
    }

    /**
     * Indicate that the speaker route was requested.
     */
    public AtomicBoolean speakerRequested = new AtomicBoolean(false);

    /**
     * Indicate that the bluetooth route was requested.
     */
    public AtomicBoolean bluetoothRequested = new AtomicBoolean(false);

    /**
     * Represents all internal states to compute audio route.
     */
    public RouteState state = RouteState.Root;

    /**
     * Notified when the audio route actually changed.
     */
    public RouteListener stateListener = null;

    /**
     * Receive bluetooth headset connect/disconnect events.
     */
    public HeadsetMonitor routeController = null;

    /**
     * Application context.
     */
    public final Context context;

    /**
     * Used to control player and output volume.
     */
    public final AudioManager audioManager;

    /**
     * Player whose stream type follows the route and which is released on focus loss.
     */
    public AudioPlayer callback;

    /**
     * Starts at 0, so the first requestRoute returns 1; each later call takes the next value, and
     * the state hooks always pass the newest value from get().
     */
    public AtomicInteger requestCounter = new AtomicInteger();
    
    /**
     * Constructor.
     *
     * @param context Context component.
     */
    public CallAudioController(Context context) {
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // The HeadsetMonitor comes from the AudioRouter singleton, which is created on first use;
        // registering here is what delivers the connection and SCO audio events, and release
        // removes it.
        this.routeController = AudioRouter.getInstance(this.context).getCallManager();
        routeController.setListener(this);
    }

    public static Context getContext(CallAudioController controller) {
        return controller.context;
    }

    @Override
    public void onConnectionStateChanged(boolean isConnected) {

        // No state reacts to a connect; a disconnect resets ConnectedSCO and ConnectingSco and
        // completes DisconnectingSco.
        if (isConnected) {
            state.onBluetoothConnected(this, requestCounter.get());
        } else {
            state.onBluetoothDisconnected(this, requestCounter.get());
        }
    }

    /**
     * Returns the id of this request, checked by each later step. Focus is requested with a
     * player; without one (a release) it is abandoned.
     */
    public int requestRoute(AudioPlayer player, RouteListener listener, boolean requestSpeaker, boolean requestBluetooth) {

        // The focus result is not checked, so the route is computed whether or not focus was
        // granted.
        if(player != null) {
            requestFocus();
        }
        else {
            abandonFocus();
        }

        callback = player;
        speakerRequested.set(requestSpeaker);
        bluetoothRequested.set(requestBluetooth);

        stateListener = listener;
        int requestId = requestCounter.incrementAndGet();
        // Starts from the current state, not from Root, so a route that still accepts the new
        // flags is applied again; for example, ConnectedSCO with Bluetooth still wanted re-applies
        // and notifies with false.
        applyState(state, requestId, false);
        
        return requestId;
    }

    public void resetRoute() {

        if (stateListener != null) {
            // Only with a listener set: after release the state is left as it is and nothing is
            // reported.
            state = RouteState.Root;
            
            stateListener.onRouteReleased();
        }
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public HeadsetMonitor getRouteController() {
        return routeController;
    }
    
    public AudioPlayer getCallback() {
        return callback;
    }

    public RouteState getState() {
        return state;
    }

    public void applyState(RouteState requestRoute, int requestId, boolean notify) {

        // The state is stored before any check, so even a stale id leaves the machine in the new
        // state.
        state = requestRoute;

        // The flags come from the latest requestRoute, not from the state that called applyState.
        if(state.accepts(speakerRequested.get(), bluetoothRequested.get())) {
            
            // An older id keeps the new state but touches neither AudioManager nor the listener.
            if(requestId == requestCounter.get()) {
                
                state.apply(this);
    
                if (stateListener != null) {
                    stateListener.onRouteChanged(requestRoute, notify);
                }
            }
            // else a new request has already been sent
        }
        else {
            
            // The state that refused decides the next step: another applyState, or an SCO start or
            // stop whose outcome arrives later through the hooks.
            state.request(this, speakerRequested.get(), bluetoothRequested.get(), requestId);
        }
    }

    public void release() {

        // After this, no headset events arrive, and with no listener resetRoute does nothing; the
        // state and callback are kept.
        routeController.removeListener(this);
        abandonFocus();
        stateListener = null;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onAudioStateChanged(boolean scoOn) {
        
        // SCO audio turning on or off is forwarded to the current state's focus hooks; only
        // ConnectedSCO, ConnectingSco and DisconnectingSco react to them.
        if(scoOn) {
            
            state.onFocusGained(this, requestCounter.get());
        }
        else {
            
            state.onFocusLost(this, requestCounter.get());
        }
    }

    public boolean isRouteAllowed(boolean isSpeakerOn, boolean isScoOn) {
        
        // Asks the current state whether it would keep the given flags, without changing any
        // state.
        return state.accepts(isSpeakerOn, isScoOn);
    }
    
    public boolean isBluetoothConnected() {
        return audioManager != null && audioManager.isBluetoothA2dpOn();
    }

    /**
     * Request focus for audio playback.
     *
     * @return true if requested focus has been granted / false else
     */
    public boolean requestFocus() {

        // Asks for lasting focus on the music stream; it also returns false when there is no
        // AudioManager.
        return audioManager != null &&
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) ==
                        AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Cancel focus request.
     */
    public void abandonFocus() {

        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusStatus) {

        switch (focusStatus) {

            case AudioManager.AUDIOFOCUS_LOSS:

                // Only a permanent loss is handled; transient losses fall to the default branch
                // and are ignored. The released player stays referenced in callback.
                if (callback != null) {
                    callback.release();
                }
                abandonFocus();
                break;

            default:
                break;
        }
    }
}
