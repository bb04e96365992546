/*
 * Builds the preferences help page. After the base screen is created, it adds a notifications row
 * and, when sharing is enabled, Facebook and Twitter rows whose labels show connection state. The
 * social rows are held through soft references so the update methods can relabel them later; those
 * methods do nothing if the rows were never made or have been collected.
 */
package app.help.home;

import org.slf4j.LoggerFactory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.alert.StringIds;
import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.theme.screen.HelpHomeScreen;

import java.lang.ref.SoftReference;

public class HomeSharingFragment<T extends BaseApplication> extends BaseHelpFragment<T> {
	
	public boolean sharingEnabled = false;
	public SoftReference<View> facebookView = null;
	public SoftReference<View> twitterView = null;
	
	static {
		LoggerFactory.getLogger(HomeSharingFragment.class);
	}
	
	/**
	 * sharingEnabled is fixed at construction and decides in setupSharingItems whether the social
	 * rows exist.
	 */
	public HomeSharingFragment(final ActivityHolder activity, final Bundle params, final boolean sharingEnabled) {
		super(activity, params);
		this.sharingEnabled = sharingEnabled;
	}
	
	public void updateFacebookState(final boolean enabled, final String username) {
		final View item = this.facebookView != null ? facebookView.get() : null;
		if( item != null ) {
			HelpHomeScreen.setViewTextRes(item, enabled
				? StringIds.theme_help_home_sharing_facebook_connected
				: StringIds.theme_help_home_sharing_facebook_disconnected);
		}
	}
	
	public void updateTwitterState(final boolean enabled, final String username) {
		final View item = this.twitterView != null ? twitterView.get() : null;
		if( item != null ) {
			HelpHomeScreen.setViewTextRes(item, enabled
				? StringIds.theme_help_home_sharing_twitter_connected
				: StringIds.theme_help_home_sharing_twitter_disconnected);
		}
	}
	
	public void resetFacebookState() {
		this.updateFacebookState(false, null);
	}
	
	public void resetTwitterState() {
		this.updateTwitterState(false, null);
	}
	
	@Override
	public String[] getPermissions() {
		return new String[] { "/theme/prefs" };
	}
	
	@Override
	public HelpHomeScreen createScreen(final LayoutInflater inflater, final ViewGroup container, final String screenType,
			final Bundle params) {
		
		// The base class creates the screen. When it returns null, the items and title are skipped
		// and null is returned.
		this.screen = super.createScreen(inflater, container, screenType, params);
		if( this.screen != null ) {
			this.setupSharingItems((HelpHomeScreen) this.screen);
			this.getOrCreateView(screenType, params).setTitle(app.getText(StringIds.theme_help_home_prefs));
		}
		
		// The cast requires the base class to produce a HelpHomeScreen.
		return (HelpHomeScreen) this.screen;
	}
	
	public void setupSharingItems(final HelpHomeScreen screen) {
		// Notifications
		screen.addItem(StringIds.theme_help_home_prefs_notifications, "/theme/alert");		
		
		// Sharing
		if( sharingEnabled ) {
			// The view returned by addItem is kept so that its text can be replaced later.
			this.facebookView = new SoftReference<View>(
					screen.addItem(StringIds.theme_help_home_sharing_facebook_disconnected, "/theme/facebook"));
			
			this.twitterView = new SoftReference<View>(
					screen.addItem(StringIds.theme_help_home_sharing_twitter_disconnected, "/theme/twitter"));
		}
		
		// Resetting right after creation sets both rows to the disconnected label until a later
		// update reports otherwise.
		if( sharingEnabled ) {
			this.resetFacebookState();
			this.resetTwitterState();
		}
	}
	
}
