package com.welvelia.android.sea.common;

import android.content.Context;

import app.api.AppManagerFactory;
import app.api.NpsAction;
import app.api.StorePreferencesHelper;
import app.api.impl.AppInfo;
import app.api.impl.InitAppManagerImpl;
import app.api.impl.UpdateAppManagerImpl;
import app.api.impl.UseAppManagerImpl;
import app.init2.InitAppManager;
import app.report.info.ReportInfo;
import app.report.callback.ReportHandle;
import session.options.SessionOptions;
import app.report.model.ReportBuilder;
import app.account.core.base.Entry;
import app.report.logger.ReportLogger;
import session.sync.SyncStore;
import session.sync.model.ChangeRecord;
import session.sync.model.TagEntry;
import session.events.UpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fallback factory whose repository, logger and preferences objects do nothing. Their getters
 * return null, false, or mode 1.
 */
public class StaticStoreFactoryBase implements AppManagerFactory {

	@Override
	public InitAppManager getInitAppManager(Context context, ReportInfo info) {
		AppInfo appInfo = new AppInfo(context, info);
		return new InitAppManagerImpl(context, appInfo);
	}

	@Override
	public ReportHandle getOptInRepository(Context context) {
		return new ReportHandle() {
			@Override
			public void setEnabled(boolean enabled) {

			}

			@Override
			public SessionOptions getSession() {
				// Constant options object; the meaning of the flags is set by SessionOptions.
				return new SessionOptions(false, true, "");
			}

			@Override
			public String getSessionId() {
				return null;
			}
		};
	}

	@Override
	public ReportLogger getSessionManager(Context context, ReportInfo info) {
		return new ReportLogger() {
			@Override
			public void start() {

			}

			@Override
			public void log(int priority, String msg) {

			}

			@Override
			public void log(NpsAction action) {

			}

			@Override
			public void log(Entry action) {

			}

			@Override
			public void log(String message) {

			}

			@Override
			public void log(String value, String tags) {

			}

			@Override
			public void log(String category, String action, String label) {

			}

			@Override
			public void log(String category, String action, String label, String value) {

			}

			@Override
			public void stop() {

			}

			@Override
			public void logUser(String login) {

			}

			@Override
			public void logEvent(String category, String action) {

			}

			@Override
			public ReportBuilder getReportBuilder() {
				// Returns null, so SessionService.uploadSession skips uploading, and callers that
				// chain on getReportBuilder fail with a NullPointerException.
				return null;
			}

			@Override
			public void error(String errorThrowable) {

			}

			@Override
			public void warning(String errorThrowable, String warning) {

			}

			@Override
			public void flush() {

			}

			@Override
			public void clear() {

			}
		};
	}

	@Override
	public StorePreferencesHelper getStorePreferencesHelper() {
		return new StorePreferencesHelper() {
			@Override
			public void clear(Context context) {

			}

			@Override
			public void saveLogin(Context context, String login) {

			}

			@Override
			public void saveIdentity(Context context, String identity) {

			}

			@Override
			public String getLogin(Context context) {
				return null;
			}

			@Override
			public String getIdentity(Context context) {
				return null;
			}

			@Override
			public String getInstanceId(Context context) {
				return null;
			}

			@Override
			public boolean isInitialized(Context context) {
				return false;
			}

			@Override
			public void saveInstanceId(Context context, String instanceId) {

			}

			@Override
			public void saveTimestamp(Context context, long timestamp) {

			}

			@Override
			public void saveAction(Context context, String category, String action) {

			}

			@Override
			public void reset(Context applicationContext) {

			}

			@Override
			public void saveChangeRecords(Context applicationContext, ArrayList<ChangeRecord> changeRecords) {
			}

			@Override
			public ArrayList<ChangeRecord> getChangeRecords(Context applicationContext) {
				// Returns null, not an empty list, so callers must check for null.
				return null;
			}

			@Override
			public void addTagEntries(Context applicationContext, List<TagEntry> params) {

			}

			@Override
			public void saveTagEntries(Context applicationContext, List<TagEntry> params) {

			}

			@Override
			public int getMode(Context applicationContext) {
				// Fixed mode value; unlike the other getters here, it does not return null or
				// false.
				return 1;
			}

			@Override
			public void purge(Context applicationContext) {

			}
		};
	}

	@Override
	public SyncStore getUpdateAppManager(Context context, ReportInfo info) {
		// Each call builds a new AppInfo and manager; nothing is cached, unlike StoreFactoryImpl.
		AppInfo appInfo = new AppInfo(context, info);
		return new UpdateAppManagerImpl(context, appInfo);
	}

	@Override
	public UpdateListener getUseAppManager(Context context, ReportInfo info) {
		AppInfo appInfo = new AppInfo(context, info);
		return new UseAppManagerImpl(context, appInfo);
	}
}
