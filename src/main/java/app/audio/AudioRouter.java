package app.audio;

import org.slf4j.LoggerFactory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicBoolean;

import telephony.callstate.CallStateListener;

/**
 * Turns the speakerphone off when a call rings or goes off hook,
 * and provides the shared headset monitor.
 */
public class AudioRouter implements CallStateListener.CallStateCallback {

  /**
   * Holds only the application context, so the static reference does not keep an activity alive.
   */
  @SuppressLint("StaticFieldLeak")
  public static volatile AudioRouter instance;

  static {
    LoggerFactory.getLogger(AudioRouter.class);
    instance = null;
    new AtomicBoolean();
  }
  
  /**
   * Retrieve the AudioRouter instance.
   * @param context the context to retrieve telephony manager
   * @return the AudioRouter instance
   */
  public static AudioRouter getInstance(Context context) {
    
    // Lazy creation is not synchronized; two threads starting together can each build an instance
    // and register a listener.
    if(instance == null) {
      instance = new AudioRouter(context.getApplicationContext());
    }
      
    return instance;
  }
  
  /**
   * The context used by the AudioRouter to retrieve telephony manager
   */
  public final Context context;

  /**
   * The intermediary handler that will process telephony events and output
   * respective call back.
   */
  public final CallStateListener callStateMonitor;
  
  /**
   * Monitor bluetooth headset events and current audio routing for call.
   */
  public final HeadsetMonitor callManager;
  
  public final Handler handler = new Handler();

  /**
   * The {@link AudioManager} instance.
   */
  public final AudioManager audioManager;

  /**
   * The {@link TelephonyManager} instance.
   */
  public final TelephonyManager telephonyManager;

  /**
   * Constructor that creates call state listener to monitor
   * and route event when a call arrives.
   * @param context the context to retrieve system services
   */
  public AudioRouter(Context context) {
    
    // The application context is taken again so callers passing an activity are also covered.
    this.context = context.getApplicationContext();
    audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    callStateMonitor = new CallStateListener();
    // Registered before the headset monitor exists, so a call state callback may arrive while
    // callManager is still null; the two handlers shown only use the audio manager.
    registerCallStateMonitor();
    
    callManager = new HeadsetMonitor(this.context, handler);
  }
 
  @Override
  public void onOffhook() {
    disableSpeakerphone();
  }
  

  @Override
  public void onRinging() {
    disableSpeakerphone();
  }

  /**
   * Called when a call rings or is answered so the speakerphone is off for the phone call.
   */
  public final void disableSpeakerphone() {
    if (audioManager.isSpeakerphoneOn()) {
      audioManager.setSpeakerphoneOn(false);
    }
  }

  /**
   * Register telephony events.
   */
  public final void registerCallStateMonitor() {
    telephonyManager.listen(callStateMonitor, PhoneStateListener.LISTEN_CALL_STATE);
    callStateMonitor.setCallback(this);
  }

  public HeadsetMonitor getCallManager() {
    return callManager;
  }
}
