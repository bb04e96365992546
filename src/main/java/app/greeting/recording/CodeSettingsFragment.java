/*
 * Lets the user enter a code for one line and save it through the voicemail sync service.
 * createScreen builds the view and reads the line number and line type from the arguments. The
 * action-mode item validates the input, shows a blocking progress dialog and starts an
 * asynchronous save tagged 1, which reports back through onSuccess or onError2. onHidden releases
 * the view and clears screen, so later results are ignored. The back key asks for confirmation
 * while the view reports unsaved input.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.support.v7.view.ActionMode;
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

import java.util.Locale;

import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.error.ApiException;
import app.actionbar.ActionModeController;
import c.e.a.k.dialogs.BlockingDialog;
import c.e.a.k.dialogs.ThemedProgressDialog;
import c.e.a.k.dialogs.ThemedToast;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.line.model.UserAccount;
import app.greeting.sound.ActionCallback;
import app.vvm.error.StatusResult;
import app.sdk.mobile.vvm.ui.views.CodeSettingsView;
import org.slf4j.LoggerFactory;

public class CodeSettingsFragment extends BaseScreenHost<VVMApplication, CodeSettingsView>
		implements ActionMode.Callback, ActionCallback {

	/**
	 * Set from the "lineNumber" argument in createScreen and left unchanged when that key is
	 * absent.
	 */
	public String lineNumber;

	/**
	 * Created lazily by showProgress and reused for every later save.
	 */
	public BlockingDialog progressDialog;

	static {
		LoggerFactory.getLogger(CodeSettingsFragment.class);
	}

	public CodeSettingsFragment (ActivityHolder holder, Bundle args) {
		super(holder, args);
	}

	@Override
	public ScreenLifecycle.ScreenZone openScreen (String path, Bundle args) {
		return ScreenLifecycle.ScreenZone.INNER;
	}

	@Override
	public void onDestroyActionMode (ActionMode mode) {
		// Nothing to do
	}

	/**
	 * The first extra is the tag passed to saveCodeOption, so only a failed save (tag 1) is
	 * handled. A StatusResult goes to the error manager as is. Any other non-null error is shown
	 * with its code and a generic save-failure message. A null error only closes the progress
	 * dialog.
	 */
	@Override
	public void onError2 (ApiException error, Object... extras) {
		// 1: save
		if (screen != null && ((Integer) extras[0]) == 1) {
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
		}
	}

	/**
	 * Acts only on a save (tag 1) that finishes while the view still exists: it closes the dialog,
	 * leaves the screen, then confirms with a long toast.
	 */
	@Override
	public void onSuccess (Object result, Object... extras) {
		// 1: save
		if (screen != null && ((Integer) extras[0]) == 1) {
			hideProgress();
			getLayout().goBack();
			ThemedToast.makeText(activity, R.string.option_saved_ok, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onHidden (String route) {
		super.onHidden(route);
		hideProgress();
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
		// Assumes the screen exists. A click after onHidden has cleared it would throw.
		if (screen.isValid()) {
			screen.clearErrors();
			showProgress();
			final String uin = screen.getCode();
			// The trailing {1} tag is what onSuccess and onError2 check to recognise this save.
			app.getVoicemailSync().saveCodeOption(lineNumber, true, uin, 6, 0, this, new Object[]{1});
		}
		else {
			screen.showError();
		}
		return true;
	}

	@Override
	public String[] getPermissions () {
		String tree = "/settings/code";
		return new String[]{tree};
	}

	/**
	 * The view is built once and reused, while the title and line data are reapplied on each call.
	 * When args lack "lineType" the method returns null even though the view was built. A null
	 * "lineType" value gives a null line type.
	 */
	@Override
	public CodeSettingsView createScreen (LayoutInflater inflater, ViewGroup container, String path, Bundle args) {
		super.createScreen(inflater, container, path, args);
		BaseToolbarManager tbm = getOrCreateView(path, args);
		if (screen == null) {
			screen = new CodeSettingsView(activity, inflater, container,
					tbm,
					new ActionModeController(activity),
					this
			);
		}
		tbm.setTitle(R.string.title_settings);
		if (args != null && args.containsKey("lineType")) {
			String lineId = args.getString("lineType");
			UserAccount.Civility line = null;
			if (lineId != null) {
				// Upper-casing with Locale.US keeps locale rules such as Turkish casing from
				// changing letters. A name that matches no Civility constant makes Enum.valueOf
				// throw IllegalArgumentException.
				line = Enum.valueOf(UserAccount.Civility.class, lineId.toUpperCase(Locale.US));
			}
			if (args.containsKey("lineNumber")) {
				lineNumber = args.getString("lineNumber");
			}
			screen.setLineType(line);
			return screen;
		}
		return null;
	}

	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the base class does not also navigate. OK
		// discards the input and leaves; Cancel only closes the dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK && !canLeave())
		{
			final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
			dialog.setTitle(R.string.error_title);
			dialog.setMessageResource(R.string.confirm_option_validation);

			dialog.setPositiveButton(R.string.theme_btn_ok, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					hideProgress();
					getLayout().goBack();
				}
			});
			dialog.setNegativeButton(R.string.theme_btn_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public boolean canLeave()
	{
		return screen == null || screen.isSaved();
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
		// This is applied on every show, so the back key and outside touches cannot dismiss a
		// running save. The overridden cancel still returns to the previous screen if cancel is
		// called.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public final void hideProgress () {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
