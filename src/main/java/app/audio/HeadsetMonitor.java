/*
 * Tracks wired headset plugging, Bluetooth headset profile connection and SCO audio state through
 * three broadcast receivers, storing each in a static atomic flag shared by every instance and
 * forwarding each change to the registered listeners. The constructor registers the plug receiver
 * always, and the SCO and profile receivers only when DeviceFeatures reports Bluetooth as
 * available. Every receiver is registered with the given handler, so onReceive and all listener
 * callbacks run on that handler's thread. States other than connected or disconnected are dropped
 * without touching the flags or calling listeners.
 */
package app.audio;

import org.slf4j.LoggerFactory;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;

import app.ui.DeviceFeatures;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This utility detects headset plugging, and headset profile (Bluetooth headset) connection
 */
public class HeadsetMonitor {

	// Listener for headset events
	public static interface HeadsetListener {
		/**
		 * Called when the plug broadcast carries state 1.
		 */
		void onConnected();

		/**
		 * Called for every other plug state value, not only 0.
		 */
		void onDisconnected();

		/**
		 * Receives true on STATE_CONNECTED and false on STATE_DISCONNECTED; intermediate profile
		 * states are never forwarded.
		 */
		void onConnectionStateChanged(boolean newConnectionState);

		/**
		 * Called from both the SCO receiver and the profile receiver with the new audio state.
		 */
		void onAudioStateChanged(boolean newAudioState);
	}

	static {
		LoggerFactory.getLogger(HeadsetMonitor.class);
	}

	public static final IntentFilter headsetPlugFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);

	/**
	 * True for any nonzero plug state, so a state of 2 sets it while listeners still get
	 * onDisconnected.
	 */
	public static AtomicBoolean headsetPlugged = new AtomicBoolean();

	// True if connection state from ACTION_CONNECTION_STATE_CHANGED is "connected"
	public static AtomicBoolean headsetProfileConnected = new AtomicBoolean();

	// Audio state SCO on from ACTION_AUDIO_STATE_CHANGED or ACTION_SCO_AUDIO_STATE_UPDATED
	public static AtomicBoolean scoAudioOn = new AtomicBoolean();

	/**
	 * Used for every registerReceiver call, so receivers live as long as this context allows.
	 */
	public final Context context;
	public final Handler handler;

	/**
	 * Iterated in insertion order by every receiver; setListener leaves exactly one entry.
	 */
	public ArrayList<HeadsetListener> listeners = new ArrayList<HeadsetListener>();


	public final BroadcastReceiver plugReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			int state = extras.getInt("state");
			headsetPlugged.set(state != 0);

			for (HeadsetListener listener : listeners) {
				if (state == 1) {
					listener.onConnected();
				} else {
					listener.onDisconnected();
				}
			}
		}
	};

	/**
	 * SCO audio state receiver
	 */
	public final BroadcastReceiver scoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the SCO update action is handled; a missing state extra yields -1, which
			// matches no case and changes nothing.
			if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
				int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);

				// Connecting or error states fall through the switch, keeping the previous flag
				// value.
				switch (state) {
					case AudioManager.SCO_AUDIO_STATE_CONNECTED:
						scoAudioOn.set(true);
						for (HeadsetListener listener : listeners) {
							listener.onAudioStateChanged(true);
						}
						break;
					case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
						scoAudioOn.set(false);
						for (HeadsetListener listener : listeners) {
							listener.onAudioStateChanged(false);
						}
						break;
				}
			}
		}
	};


	@SuppressLint("NewApi")
	public final BroadcastReceiver profileReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				// A missing extra defaults to STATE_CONNECTING, which lands in the ignored default
				// branch.
				int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_CONNECTING);
				switch (state) {
					case BluetoothHeadset.STATE_CONNECTED:
						headsetProfileConnected.set(true);
						for (HeadsetListener listener : listeners) {
							listener.onConnectionStateChanged(true);
						}
						break;
					case BluetoothHeadset.STATE_DISCONNECTED:
						headsetProfileConnected.set(false);
						for (HeadsetListener listener : listeners) {
							listener.onConnectionStateChanged(false);
						}
						break;
					default:
						//ignore
				}
			} else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
				// A missing extra defaults to STATE_AUDIO_CONNECTING, so it is ignored like any
				// transitional state.
				int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_CONNECTING);
				switch (state) {
					case BluetoothHeadset.STATE_AUDIO_CONNECTED:
						scoAudioOn.set(true);
						for (HeadsetListener listener : listeners) {
							listener.onAudioStateChanged(true);
						}
						break;
					case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
						scoAudioOn.set(false);
						for (HeadsetListener listener : listeners) {
							listener.onAudioStateChanged(false);
						}
						break;
					default:
						//ignore
				}
			}
		}
	};

	public HeadsetMonitor(Context context, Handler uiHandler) {
		this.context = context;
		this.handler = uiHandler;

		// The plug receiver is needed even without Bluetooth, so it is registered before the
		// availability check.
		registerPlugReceiver();

		// Bluetooth receivers only when Bluetooth is available
		if (DeviceFeatures.isBluetoothAvailable(this.context)) {
			registerScoReceiver();

			startListening();
		}
	}

	@SuppressLint("NewApi")
	public void startListening() {
		IntentFilter profileFilter = new IntentFilter();
		profileFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
		profileFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

		// registerReceiver returns the last matching sticky broadcast, if any, which seeds the
		// connection flag without waiting for a change.
		Intent profileState = context.registerReceiver(profileReceiver, profileFilter, null, handler);
		if (profileState != null) {
			// A missing extra yields 0, which is not STATE_CONNECTED, so the flag stays as it was.
			int state = profileState.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
			// Only ever raises the flag here; a true left from earlier stays until a disconnect
			// broadcast arrives.
			if (state == BluetoothHeadset.STATE_CONNECTED) {
				headsetProfileConnected.set(true);
			}
		} else {
			// With no sticky broadcast, the adapter is asked directly; a null adapter leaves the
			// flag unchanged.
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				int state = adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
				if (state == BluetoothHeadset.STATE_CONNECTED) {
					headsetProfileConnected.set(true);
				}
			}
		}
	}

	public boolean isScoAudioOn() {
		return scoAudioOn.get();
	}

	/**
	 * Replaces all existing listeners with this one.
	 */
	public void setListener(HeadsetListener listener) {
		listeners.clear();
		listeners.add(listener);
	}

	public void removeListener(HeadsetListener listener) {
		listeners.remove(listener);
	}

	public void registerScoReceiver() {
		IntentFilter scoFilter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
		// Passing the handler makes SCO callbacks run on its thread rather than the main thread.
		context.registerReceiver(scoReceiver, scoFilter, null, handler);
	}

	public void registerPlugReceiver() {
		context.registerReceiver(plugReceiver, headsetPlugFilter, null, handler);
	}
}
