/*
 * Hosts the about screen, a ResetScreen created once per visible period and titled in the toolbar.
 * When the user resets, the application is told that its state changed and the event bus is
 * stopped.
 */
package app.help.home;

import org.slf4j.LoggerFactory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.alert.StringIds;
import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ScreenLifecycle;
import app.theme.presenter.BaseScreenHost;
import app.theme.screen.ResetScreen;
import app.ui.toolbar.BaseToolbarManager;

public class HelpAboutFragment<T extends BaseApplication> extends BaseScreenHost<T, ResetScreen> implements ResetScreen.ResetListener {
	
	static {
		LoggerFactory.getLogger(HelpAboutFragment.class);
	}
	
	public HelpAboutFragment(final ActivityHolder activity, final Bundle params) {
		super(activity, params);
	}
	
	@Override
	public ScreenLifecycle.ScreenZone openScreen(final String screenType, final Bundle params) {
		return ScreenLifecycle.ScreenZone.OUTER;
	}
	
	@Override
	public void onScreenDetached(final ResetScreen v) {
		super.onScreenDetached(v);
		// The screen is released as soon as it is detached.
		v.release();
	}
	
	@Override
	public void onHidden(final String route) {
		super.onHidden(route);
		// Dropping the screen here makes the next createScreen build and wire a new ResetScreen.
		this.screen = null;
	}
	
	@Override
	public String[] getPermissions() {
		return new String[] { "/theme/reinit" };
	}
	
	@Override
	public ResetScreen createScreen(final LayoutInflater inflater, final ViewGroup container, final String screenType,
			final Bundle params) {
		
		super.createScreen(inflater, container, screenType, params);
		final BaseToolbarManager toolbar = this.getOrCreateView(screenType, params);
		// An existing screen is reused, and only the toolbar title is set again.
		if( this.screen == null ) {
			this.screen = new ResetScreen(this.activity, inflater, container, toolbar);
			this.screen.setResetListener(this);
		}
		
		// Title
		toolbar.setTitle(app.getText(StringIds.theme_help_home_about));
		
		return this.screen;
	}
	
	@Override
	public void onReset(final boolean forceUpdate) {
		// The flag is inverted, so a reset with forceUpdate true calls onAppStateChanged(false),
		// and the event bus is stopped afterwards.
		app.onAppStateChanged(!forceUpdate);
		this.getEventBus().stop();
	}
	
}
