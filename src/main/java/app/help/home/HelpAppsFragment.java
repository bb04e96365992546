/*
 * Hosts the list of companion applications. createScreen builds an ApplicationScreen bound to one
 * AppListAdapter and asks ThemeContentRepository to load the apps, which calls back
 * onApplicationsLoaded to fill the adapter. Tapping an item opens the installed app, or its store
 * page when it cannot be launched.
 */
package app.help.home;

import org.slf4j.LoggerFactory;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.alert.StringIds;
import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ScreenLifecycle;
import app.theme.apps.AppListAdapter;
import app.theme.model.AppItem;
import app.theme.presenter.BaseScreenHost;
import app.theme.screen.ApplicationScreen;
import app.theme.splash.ThemeContentRepository;
import app.ui.toolbar.BaseToolbarManager;

import java.util.List;

public class HelpAppsFragment<T extends BaseApplication> extends BaseScreenHost<T, ApplicationScreen>
		implements AppListAdapter.OnAppClickListener, ThemeContentRepository.ApplicationListListener {
	
	/**
	 * Kept across screen recreation: onHidden clears only the screen, so a new screen is bound to
	 * the same adapter and its items.
	 */
	public AppListAdapter appPresenter = null;
	
	static {
		LoggerFactory.getLogger(HelpAppsFragment.class);
	}
	
	public HelpAppsFragment(final ActivityHolder activity, final Bundle params) {
		super(activity, params);
	}
	
	@Override
	public ScreenLifecycle.ScreenZone openScreen(final String screenType, final Bundle params) {
		return ScreenLifecycle.ScreenZone.OUTER;
	}
	
	@Override
	public void onScreenDetached(final ApplicationScreen v) {
		super.onScreenDetached(v);
		// The screen is released as soon as it is detached.
		v.release();
	}
	
	@Override
	public void onHidden(final String route) {
		super.onHidden(route);
		this.screen = null;
	}
	
	@Override
	public String[] getPermissions() {
		return new String[] { "/theme/applis" };
	}
	
	@Override
	public ApplicationScreen createScreen(final LayoutInflater inflater, final ViewGroup container, final String screenType, final Bundle params) {
		super.createScreen(inflater, container, screenType, params);
		
		final BaseToolbarManager toolbar = this.getOrCreateView(screenType, params);
		// Screen and adapter are made only when absent, but the title and the load below run on
		// every call, so each reopen requests the list again.
		if( this.screen == null ) {
			this.screen = new ApplicationScreen(this.activity, inflater, container, toolbar);
			// Adapter
			if( this.appPresenter == null ) {
				this.appPresenter = new AppListAdapter(this.activity, this);
				this.appPresenter.setListener(this);
			}
			this.screen.setAdapter(this.appPresenter);
		}
		
		// Title
		toolbar.setTitle(this.activity.getString(StringIds.theme_help_home_apps,
				this.activity.getString(StringIds.theme_brand_name)));
		
		// Load datas
		new ThemeContentRepository(app).loadApplications(this);
		
		return this.screen;
	}
	
	@Override
	public void onAppClick(final AppItem item) {
		// Launch Intent
		final PackageManager manager = this.activity.getPackageManager();
		final Intent launchIntent = manager.getLaunchIntentForPackage(item.getPackageName());
		if( launchIntent != null ) {
			try {
				// The extra tells the launched app which package started it, and it must be set
				// before startActivity.
				launchIntent.putExtra("com.welvelia.android.applicationmanager.trigger.method.from_xref", this.activity.getPackageName());
				this.activity.startActivity(launchIntent);
				// Notify 
				this.getEventBus().logMessage(item.getPackageName());
				// After a successful launch the method stops here. The store page below opens only
				// when the package has no launch intent or starting it threw
				// ActivityNotFoundException.
				return;
			} catch( final ActivityNotFoundException activityException ) {
				// Ignore
			}
		}
		
		// Store URI
		final Intent storeIntent = new Intent(Intent.ACTION_VIEW, item.getStoreUri());
		// If no activity handles the store URI either, nothing opens and nothing is logged,
		// because logging follows startActivity inside the try.
		try {
			this.activity.startActivity(storeIntent);
			// Notify 
			this.getEventBus().logError(item.getPackageName());
		} catch( final ActivityNotFoundException activityException ) {
			// Ignore
		}
	}
	
	@Override
	public void onApplicationsLoaded(final List<AppItem> list) {
		// Results that arrive after onHidden cleared the screen are dropped. While a screen exists
		// the adapter is non-null, because createScreen sets it up first.
		if( this.screen != null ) {
			this.appPresenter.setItems(list);
			this.appPresenter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onApplicationsError() {
	}
	
}
