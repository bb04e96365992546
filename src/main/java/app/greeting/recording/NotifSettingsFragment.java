/*
 * Lets the user choose how new voicemail is signalled for one line (text, icon or visual voicemail
 * only) and saves that choice. createScreen fetches the current options with tag 1, and onSuccess
 * binds them and keeps them in indicatorState for requestSave. Saving applies directly, unless
 * text notification is active and the choice is not icon without visual-voicemail-only. In that
 * case it first needs READ_PHONE_STATE and a background read of the message waiting indicator, and
 * an active indicator blocks the save with an error dialog. Fetch (1) and save (2) results are
 * ignored once onHidden has cleared screen.
 */
package app.greeting.recording;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ActionMode;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;

import java.util.concurrent.atomic.AtomicBoolean;

import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.error.ApiException;
import app.actionbar.ActionModeController;
import c.e.a.k.dialogs.BlockingDialog;
import c.e.a.k.dialogs.ThemedProgressDialog;
import c.e.a.k.dialogs.ThemedToast;
import app.theme.presenter.BaseScreenHost;
import app.theme.navigation.SnackbarWrapper;
import app.ui.toolbar.BaseToolbarManager;
import app.util.exec.ExecutorPool;
import app.line.model.VoiceMailSettings;
import app.greeting.sound.ActionCallback;
import app.notify.DefaultMessageObserver;
import app.notify.MessageNotifier;
import app.vvm.error.GeneralException;
import app.vvm.error.StatusResult;
import app.contacts.choice.NotificationSettingsView;
import org.slf4j.LoggerFactory;

public class NotifSettingsFragment extends BaseScreenHost<VVMApplication, NotificationSettingsView>
		implements ActionMode.Callback, ActionCallback, DefaultMessageObserver {

	/**
	 * Ties the READ_PHONE_STATE request in requestSave to its answer in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSION_READ_STATE_MWI = 4;

	public BlockingDialog progressDialog;

	/**
	 * Holds the options from the last successful fetch. While it is null, requestSave treats text
	 * notification as inactive and applies directly.
	 */
	public VoiceMailSettings indicatorState;

	public String lineNumber;

	static {
		LoggerFactory.getLogger(NotifSettingsFragment.class);
	}

	/**
	 * Paired with unregistering in onDestroy, so events still arrive while the view is hidden;
	 * onEvent filters them by screen.
	 */
	public NotifSettingsFragment (ActivityHolder holder, Bundle args) {
		super(holder, args);
		MessageNotifier.getInstance().registerObserver(this);
	}

	@Override
	public ScreenLifecycle.ScreenZone openScreen (String path, Bundle args) {
		return ScreenLifecycle.ScreenZone.INNER;
	}

	@Override
	public void onEvent (int msgCode, String... msgArgs) {
		// Uses the same tag 1 as createScreen, so the result rebinds the view through onSuccess.
		if (screen != null && msgCode == 15) {
			// Fetch state
			app.getVoicemailSync().fetchOptions(lineNumber, 6, 2, this, 1);
		}
	}

	@Override
	public void onEventWithCode (int msgCode, int errorCode, String... msgArgs) {
		// Nothing to do
	}

	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION_READ_STATE_MWI) {
			// An empty result array, which Android delivers when the request is interrupted,
			// counts as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (screen != null) {
					confirmAndSave();
				}
			}
			else if (screen != null) {
				// Permission denied
				SnackbarWrapper.make(screen.getView(), R.string.vvm_settings_error_mwi, 0).show();
			}
		}
	}

	@Override
	public void onDestroyActionMode (ActionMode mode) {
		// Nothing to do
	}

	@Override
	public void onError2 (ApiException error, Object... extras) {
		if (screen != null) {
			// 1: fetch, 2: save
			final int failedOp = (Integer) extras[0];
			switch (failedOp) {
				case 1:
					screen.showLoadingError();
					break;
				case 2:
					hideProgress();
					if (error instanceof StatusResult) {
						((SFRVVMMain) activity).getErrorManager().showError(error);
					}
					else {
						if (error != null) {
							((SFRVVMMain) activity).getErrorManager().showErrorMessage(
									error.getErrorCode(),
									null,
									app.getString(R.string.save_options_error)
							);
						}
					}
					break;
			}
		}
	}

	/**
	 * Visual-voicemail-only forces both flags off: with vvmOnly, icon and text all checked,
	 * smsAllowed and iconMode are both false. Otherwise each flag follows its checkbox. The tag
	 * array carries 2 for the save, plus the line number.
	 */
	public final void applyState (final NotificationSettingsView settings) {
		// Retrieve the user choices
		final boolean vvmOnly = settings.isVvmOnlyChecked();
		final boolean iconAllowed = settings.isIconChecked();
		boolean smsAllowed = !vvmOnly && settings.isTextChecked();
		boolean iconMode = !vvmOnly && iconAllowed;
		showProgress();
		app.getVoicemailSync().saveNotificationOptions(lineNumber, smsAllowed, iconMode, 6, 0,
				this,
				new Object[]{2, lineNumber}
		);
	}

	@Override
	public void onSuccess (Object result, Object... extras) {
		if (screen != null) {
			// 1: fetch, 2: save
			final int succeededOp = (Integer) extras[0];
			switch (succeededOp) {
				case 1:
					// A null result shows the loading error and also clears any earlier
					// indicatorState.
					indicatorState = result != null ? (VoiceMailSettings) result : null;
					if (indicatorState != null) {
						screen.bind(indicatorState);
					}
					else {
						screen.showLoadingError();
					}
					break;
				case 2:
					ThemedToast.makeText(activity, R.string.option_saved_ok, Toast.LENGTH_LONG).show();
					hideProgress();
					getLayout().goBack();
					break;
			}
		}
	}

	@Override
	public void onHidden (String route) {
		super.onHidden(route);
		if (screen != null) {
			screen.release();
		}
		screen = null;
	}

	@Override
	public boolean onCreateActionMode (ActionMode mode, Menu menu) {
		MenuInflater inflater = new MenuInflater(activity);
		inflater.inflate(R.menu.vvm_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode (ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked (ActionMode mode, MenuItem item) {
		requestSave();
		return true;
	}

	@Override
	public String[] getPermissions () {
		String tree = "/settings/notif";
		return new String[]{tree};
	}

	@Override
	public NotificationSettingsView createScreen (LayoutInflater inflater, ViewGroup container, String path, Bundle args) {
		super.createScreen(inflater, container, path, args);
		BaseToolbarManager tbm = getOrCreateView(path, args);
		if (screen == null) {
			screen = new NotificationSettingsView(activity, inflater, container,
					tbm,
					new ActionModeController(activity),
					this
			);
		}
		tbm.setTitle(R.string.title_settings);
		// Options are fetched only when "lineNumber" is given. With args but no such key, the view
		// is returned without a fetch. With null args, the method returns null.
		if (args != null) {
			if (args.containsKey("lineNumber")) {
				lineNumber = args.getString("lineNumber");
				// Init values
				app.getVoicemailSync().fetchOptions(lineNumber, 6, 2, this, 1);
			}
			return screen;
		}
		return null;
	}

	@Override
	public void onDestroy () {
		super.onDestroy();
		MessageNotifier.getInstance().unregisterObserver(this);
	}

	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event) {
		// hasUnsavedChanges is also true when no view exists, so back then still asks. OK discards
		// and leaves, Cancel stays, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && hasUnsavedChanges()) {
			final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
			dialog.setTitle(R.string.error_title);
			dialog.setMessageResource(R.string.confirm_option_validation);

			dialog.setPositiveButton(R.string.theme_btn_ok, new View.OnClickListener() {
				@Override
				public void onClick (View v) {
					dialog.dismiss();
					hideProgress();
					getLayout().goBack();
				}
			});
			dialog.setNegativeButton(R.string.theme_btn_cancel, new View.OnClickListener() {
				@Override
				public void onClick (View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public final void confirmAndSave () {
		// Read the message waiting indicator in the background
		final MwiListener listener = new MwiListener();
		// The blocking wait runs on the single-thread executor, off the main thread. onPostExecute
		// then picks snackbar, error dialog or save on the main thread.
		new AsyncTask<MwiListener, Void, Boolean>() {

			// Written on the background thread and read in onPostExecute, where a failure takes
			// precedence over the returned false.
			public GeneralException error = null;

			@Override
			public Boolean doInBackground (MwiListener... params) {
				if (params == null) {
					return false;
				}
				try {
					return params[0].waitForIndicator(activity);
				}
				catch (GeneralException e) {
					error = e;
				}
				return false;
			}

			@Override
			public void onPostExecute (Boolean isMwiOn) {
				if (screen == null) {
					// Nothing to do, the screen is gone
				}
				else if (error != null) {
					// Could not read the indicator
					SnackbarWrapper.make(screen.getView(), R.string.vvm_settings_error_mwi, 0).show();
				}
				else if (isMwiOn) {
					// Indicator is on
					screen.showErrorDialog();
				}
				else {
					// Save the user settings
					applyState(screen);
				}
			}
		}.executeOnExecutor(ExecutorPool.SINGLE_EXECUTOR, listener);
	}

	public boolean hasUnsavedChanges () {
		return screen == null || screen.hasChanges();
	}

	public final void requestSave () {
		if (screen == null) {
			return;
		}
		boolean vvmActive = screen.isVvmOnlyChecked();
		boolean iconActive = screen.isIconChecked();
		boolean smsActive = indicatorState != null && indicatorState.isSmsIconNotificationState();

		// Icon method set or sms not active => directly apply the settings
		if (iconActive && !vvmActive || !smsActive) {
			applyState(screen);
		}
		// Ask for permission
		else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE},
					REQUEST_PERMISSION_READ_STATE_MWI
			);
		}
		else {
			confirmAndSave();
		}
	}

	public final void showProgress () {
		if (progressDialog == null) {
			progressDialog = new BlockingDialog(activity) {
				@Override
				public void cancel () {
					super.cancel();
					getLayout().goBack();
				}
			};
		}
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void hideProgress () {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Turns the asynchronous message-waiting callback into a blocking read: waitForIndicator
	 * registers the listener, waits on lock, and returns the last value the callback stored.
	 */
	public static class MwiListener extends PhoneStateListener {

		/**
		 * Carries the value between the telephony callback and the waiting thread. It starts
		 * false, so a wait that ends with no callback reports the indicator as off.
		 */
		public final AtomicBoolean indicatorOn = new AtomicBoolean();
		public final Object lock = new Object();
		@Override
		public void onMessageWaitingIndicatorChanged (boolean mwi) {
			indicatorOn.set(mwi);
			synchronized (lock) {
				lock.notifyAll();
			}
		}

		public boolean waitForIndicator (Context ctx) throws GeneralException {
			// Check permission
			if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				// This exception reaches onPostExecute through the task's error field and shows
				// the indicator-read snackbar.
				throw new GeneralException(-114);
			}
			// Listen for mwi
			TelephonyManager telephonyManager =
					(TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(this, PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR);
			try {
				synchronized (lock) {
					// Waits at most 5000 ms; a notifyAll from the callback ends the wait sooner.
					lock.wait(5000);
				}
			}
			catch (InterruptedException e) {
				throw new GeneralException(-114);
			}
			finally {
				// In finally, so updates stop whether the wait completes, times out or is
				// interrupted.
				telephonyManager.listen(this, LISTEN_NONE);
			}
			return indicatorOn.get();
		}
	}
}
