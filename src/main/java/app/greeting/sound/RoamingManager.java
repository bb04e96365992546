package app.greeting.sound;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import app.contacts.PlanningLookup;
import app.device.identity.DevicePrefs;
import app.diagnostics.ModuleCheckList;
import app.error.ApiException;
import app.net.task.LegacyRequestTask;
import app.notify.MessageNotifier;
import app.task.queue.Cancelable;
import app.util.net.NetworkUtils;
import app.vvm.error.StatusResult;

import com.welvelia.android.vvm.VVMApplication;

import org.slf4j.LoggerFactory;

import net.brimeza.xmlrpc.AuthClient;

/**
 * The {@link RoamingManager} updates the VVM state and the stored network roaming status.
 */
public class RoamingManager extends BaseApiClient {

	//--------------------------------------
	//
	// CONSTRUCTORS
	//
	//--------------------------------------

	static {
		LoggerFactory.getLogger(RoamingManager.class);
	}

	public RoamingManager(VVMApplication application) {
		super(application);
	}

	//--------------------------------------
	//
	// PUBLIC METHODS
	//
	//--------------------------------------

	/**
	 * Schedules the VVM state update.
	 */
	public Cancelable syncAsync(int delay, int order, ActionCallback callback, Object... extra) {
		// Runs updateVvmState when the settings queue reaches this task; the caller supplies both
		// the delay and the queue order.
		final LegacyRequestTask task = new LegacyRequestTask(callback, extra) {
			@Override
			public boolean execute() throws ApiException {
				updateVvmState();
				return true;
			}
		};
		application.getSettings().execute(task, delay, order);
		return task;
	}

	/**
	 * Looks for the mobile line: the VVM state update, which fails when it finds no mobile line.
	 */
	public Cancelable detectMobileLine(int delay, int order, ActionCallback callback, Object... extra) {
		final LegacyRequestTask task = new LegacyRequestTask(callback, extra) {
			@Override
			public boolean execute() throws ApiException {
				updateVvmState();
				// No mobile line found: the caller's error branch tells the user
				if (PlanningLookup.findFirstM(application.getMessageStore().getCachedLines()) == null) {
					throw new StatusResult(-201);
				}
				return true;
			}
		};
		application.getSettings().execute(task, delay, order);
		return task;
	}

	/**
	 * Schedules the read of the stored roaming status.
	 */
	public Cancelable scheduleRoamingRead(int delay, ActionCallback callback, Object... extra) {
		final LegacyRequestTask task = new LegacyRequestTask(callback, extra) {
			@Override
			public boolean execute() throws ApiException {
				result = isRoaming();
				return true;
			}
		};
		// The queue order is fixed at 2 here, unlike the other schedulers, which take it from the
		// caller.
		application.getSettings().execute(task, delay, 2);
		return task;
	}

	public boolean isRoaming() {
		// Reads the flag written by updateRoamingStatus; it reads false until a first update
		// stores a value.
		return DevicePrefs.getBoolean(application, "ndc_roaming", false);
	}

	/**
	 * Schedules the update of the device roaming status.
	 */
	public Cancelable scheduleRoamingUpdate(int delay, int order, ActionCallback callback, Object... extra) {
		final LegacyRequestTask task = new LegacyRequestTask(callback, extra) {
			@Override
			public boolean execute() throws ApiException {
				updateRoamingStatus();
				return true;
			}
		};
		application.getSettings().execute(task, delay, order);
		return task;
	}

	//--------------------------------------
	//
	// STATE UPDATES
	//
	//--------------------------------------

	public void updateVvmState() throws ApiException {
		// Captured before the sync so that the finally block can turn wifi back on when it was
		// connected at entry.
		boolean wifiState = NetworkUtils.isWifiConnected(application);
		try {
			// Wi-Fi is turned off first; the sync and the authentication run only once it is off,
			// otherwise the method does nothing but the wifi restore.
			if (NetworkUtils.turnWifiOff(application)) {
				// The lines are fetched and stored only when the poll reports true.
				boolean deleted = application.getSyncHelper().pollSync(true);
				if (deleted) {
					application.getMessageStore().fetchLines();
				}

				AuthClient.authenticate(application, ModuleCheckList.authServerKey, "vvm");
			}
		} finally {
			// restore wifi state
			if (wifiState) {
				// Runs even when the sync or authentication throws, so a connected wifi is never
				// left off after the call.
				NetworkUtils.enableWifi(application);
			}
		}
	}

	public void updateRoamingStatus() {
		boolean isRoaming = false;
		// Roaming is reported only off wifi, with data roaming disabled and the phone state
		// permission granted; in every other case the stored value becomes false.
		if (!NetworkUtils.isWifiConnected(application) && !NetworkUtils.isDataRoamingEnabled(application) && android.support.v4.content.ContextCompat.checkSelfPermission(application, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager telMngr = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
			isRoaming = telMngr.isNetworkRoaming();
		}
		boolean oldState = DevicePrefs.getBoolean(application, "ndc_roaming", false);
		// The event is sent only on a change, so repeated updates with the same result do not
		// notify listeners again.
		if (isRoaming != oldState) {
			DevicePrefs.putBoolean(application, "ndc_roaming", isRoaming);
			// signal change
			MessageNotifier.getInstance().sendEvent(20);
		}
	}
}
