/*
 * Reuses its base class's help home screen and adds an entry that leads to "/preferences". That
 * entry is added before the base class adds its own items. createScreen keeps the screen built by
 * the base class in this.screen.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import app.base.ActivityHolder;
import app.theme.screen.HelpHomeScreen;
import app.help.home.HomeSharingFragment;
import org.slf4j.LoggerFactory;

public class PreferencesFragment extends HomeSharingFragment<VVMApplication> {
	static {
		LoggerFactory.getLogger(PreferencesFragment.class);
	}

	public PreferencesFragment (ActivityHolder activityHolder, Bundle savedState, boolean fragmentMode) {
		super(activityHolder, savedState, fragmentMode);
	}

	@Override
	public HelpHomeScreen createScreen (LayoutInflater inflater, ViewGroup container, String path, Bundle args) {
		this.screen = super.createScreen(inflater, container, path, args);
		return this.screen;
	}

	@Override
	public void setupSharingItems (HelpHomeScreen helpHomeScreen) {
		// Called before super, so this entry is added ahead of the base class's items.
		helpHomeScreen.addItem(R.string.vvm_preferences_section_title, "/preferences");
		super.setupSharingItems(helpHomeScreen);
	}
}
