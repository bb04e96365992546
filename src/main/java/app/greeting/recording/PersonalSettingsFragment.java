/*
 * Shows the personal settings view. Its action mode logs a "check_option_pers" event and opens a
 * web page in an external activity. The view is built once in createScreen and released in
 * onHidden, and this screen saves nothing itself.
 */
package app.greeting.recording;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.bridge.AppEvents;
import app.actionbar.ActionModeController;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.contacts.choice.PersonalSettingsView;
import org.slf4j.LoggerFactory;

public class PersonalSettingsFragment extends BaseScreenHost<VVMApplication, PersonalSettingsView>
		implements ActionMode.Callback {

	static {
		LoggerFactory.getLogger(PersonalSettingsFragment.class);
	}

	public PersonalSettingsFragment (ActivityHolder activityHolder, Bundle savedState) {
		super(activityHolder, savedState);
	}

	@Override
	public ScreenLifecycle.ScreenZone openScreen (String path, Bundle args) {
		return ScreenLifecycle.ScreenZone.INNER;
	}

	@Override
	public void onDestroyActionMode (ActionMode mode) {
		// Nothing to do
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
		// Uses the personal settings menu rather than the save menu used by the code and
		// notification screens.
		inflater.inflate(R.menu.vvm_settings_pers, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode (ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked (ActionMode mode, MenuItem item) {
		// Every item of the action mode takes this path, since item is never inspected. The event
		// is sent before the intent is started.
		AppEvents.sendInfo(app, "check_option_pers", null);
		// Start external activity
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://voicemail-custom.m.carrier.example/"));
		activity.startActivity(intent);
		return true;
	}

	@Override
	public String[] getPermissions () {
		String tree = "/settings/pers";
		return new String[] {tree};
	}

	@Override
	public PersonalSettingsView createScreen (LayoutInflater inflater, ViewGroup container, String path, Bundle args) {
		super.createScreen(inflater, container, path, args);
		BaseToolbarManager tbm = getOrCreateView(path, args);
		if (screen == null) {
			screen = new PersonalSettingsView(activity, inflater, container,
					tbm,
					new ActionModeController(activity),
					this
			);
		}
		// The title is set on every call, while the view itself is created only once.
		tbm.setTitle(R.string.title_settings);
		return screen;
	}
}
