/*
 * Lazily creates and caches one instance of each app component, shared through the static instance
 * that StaticStoreFactory reaches by calling getInstance reflectively. Each getter locks on the
 * class object, so a component is created only once even under concurrent calls. Nested calls to
 * getSessionManager re-enter the same lock, which Java monitors allow. All components share one
 * AppInfo and the cached session manager, so the context and ReportInfo of the first creating call
 * are kept, and later arguments are ignored.
 */
package com.welvelia.android.sea.common;

import android.content.Context;

import app.api.AppManagerFactory;
import app.api.StorePreferencesHelper;
import app.api.impl.AppInfo;
import app.init2.InitAppManager;
import app.report.info.ReportInfo;
import app.report.callback.ReportHandle;
import app.report.logger.ReportLogger;
import session.sync.SyncStore;
import session.events.UpdateListener;
import app.init.AppInitializer;
import app.advertising.AdvertisingSettings;
import app.report.payload.AppPreferences;
import app.session.SessionManager;
import app.identity.IdentityUpdater;
import app.report2.UsageReporter;
import app.useapp.UseAppSender;

public class StoreFactoryImpl implements AppManagerFactory {

	// Single instance
	public static StoreFactoryImpl instance;

	// Required data references
	public AppInfo requestDataProvider;

	public InitAppManager initAppManager;
	public ReportHandle optInRepository;
	public ReportLogger sessionManager;
	public UpdateListener useAppManager;
	public SyncStore updateAppManager;

	/**
	 * Get default store factory instance.
	 *
	 * @return singleton default store factory instance.
	 */
	public static AppManagerFactory getInstance() {
		synchronized (StoreFactoryImpl.class) {
			if (instance == null) {
				instance = new StoreFactoryImpl();
			}

			return instance;
		}
	}

	@Override
	public ReportHandle getOptInRepository(Context context) {
		synchronized (StoreFactoryImpl.class) {
			if (optInRepository == null) {
				optInRepository = new AdvertisingSettings(context);
			}

			return optInRepository;
		}
	}

	@Override
	public ReportLogger getSessionManager(Context context, ReportInfo info) {
		synchronized (StoreFactoryImpl.class) {
			if (sessionManager == null) {
				// The UsageReporter is built only here, once, together with the session manager it
				// feeds.
				AppInfo appInfo = getRequestDataProvider(context, info);
				UsageReporter usageReporter = new UsageReporter(context, appInfo);
				sessionManager = new SessionManager(context, usageReporter, info);
			}

			return sessionManager;
		}
	}

	@Override
	public InitAppManager getInitAppManager(Context context, ReportInfo info) {
		synchronized (StoreFactoryImpl.class) {
			if (initAppManager == null) {
				AppInfo appInfo = getRequestDataProvider(context, info);
				// Reuses the cached session manager, creating it first if this is the first
				// component requested.
				initAppManager = new AppInitializer(context, appInfo, getSessionManager(context, info));
			}

			return initAppManager;
		}
	}

	@Override
	public UpdateListener getUseAppManager(Context context, ReportInfo info) {
		synchronized (StoreFactoryImpl.class) {
			if (useAppManager == null) {
				AppInfo appInfo = getRequestDataProvider(context, info);
				useAppManager = new UseAppSender(context, appInfo, getSessionManager(context, info));
			}

			return useAppManager;
		}
	}

	@Override
	public SyncStore getUpdateAppManager(Context context, ReportInfo info) {
		synchronized (StoreFactoryImpl.class) {
			if (updateAppManager == null) {
				AppInfo appInfo = getRequestDataProvider(context, info);
				updateAppManager = new IdentityUpdater(context, appInfo, getSessionManager(context, info));
			}

			return updateAppManager;
		}
	}

	@Override
	public StorePreferencesHelper getStorePreferencesHelper() {
		// Preferences come from the AppPreferences singleton instead of a cached field, so no lock
		// is taken.
		return AppPreferences.getInstance();
	}

	// Helpers
	private AppInfo getRequestDataProvider(Context context, ReportInfo info) {
		// Not synchronized itself; each caller in this class already holds the class lock when
		// calling it.
		if (requestDataProvider == null) {
			requestDataProvider = new AppInfo(context, info);
		}

		return requestDataProvider;
	}

}
