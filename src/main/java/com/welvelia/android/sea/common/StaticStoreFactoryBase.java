/*
 * Acts as the AppManagerFactory that StaticStoreFactory falls back to when loading
 * StoreFactoryImpl by reflection fails. The init, update and use-app components are real classes,
 * each built around a fresh AppInfo and the logger from getSessionManager. The opt-in handle,
 * logger and preferences helper are stubs that store nothing. Nothing is cached, so every call
 * returns new objects and each component gets its own logger.
 */
package com.welvelia.android.sea.common;

import android.content.Context;

import app.api.AppManagerFactory;
import app.api.NpsAction;
import app.api.StorePreferencesHelper;
import app.api.impl.AppInfo;
import app.init.AppInitializer;
import app.identity.IdentityUpdater;
import app.useapp.UseAppSender;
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

public class StaticStoreFactoryBase implements AppManagerFactory {

	@Override
	public InitAppManager getInitAppManager(Context context, ReportInfo info) {
		AppInfo appInfo = new AppInfo(context, info);
		// The logger comes from getSessionManager, so the initializer gets a logger whose calls
		// have no effect.
		return new AppInitializer(context, appInfo, getSessionManager(context, info));
	}

	@Override
	public ReportHandle getOptInRepository(Context context) {
		// setAccepted is ignored, so the state reported by getState never changes.
		return new ReportHandle() {
			@Override
			public void setAccepted(boolean enabled) {

			}

			@Override
			public SessionOptions getState() {
				// Every call returns a new SessionOptions built from the same fixed arguments.
				return new SessionOptions(false, true, "");
			}

			@Override
			public String getSessionId() {
				// No session id exists here, so callers must handle null.
				return null;
			}
		};
	}

	@Override
	public ReportLogger getSessionManager(Context context, ReportInfo info) {
		// Every method of this logger is empty, so all events, messages and errors passed to it
		// are discarded.
		return new ReportLogger() {
			@Override
			public void start() {

			}

			@Override
			public void logEvent(int priority, String msg) {

			}

			@Override
			public void logEntry(NpsAction action) {

			}

			@Override
			public void onEntry(Entry action) {

			}

			@Override
			public void logMessage(String message) {

			}

			@Override
			public void logPair(String value, String tags) {

			}

			@Override
			public void logTriple(String category, String action, String label) {

			}

			@Override
			public void logFull(String category, String action, String label, String value) {

			}

			@Override
			public void stop() {

			}

			@Override
			public void logUser(String login) {

			}

			@Override
			public void logKeyValue(String category, String action) {

			}

			// Callers that need the report builder must check for null, as uploadSession does
			// before building a report.
			public ReportBuilder getReportBuilder() {
				return null;
			}

			@Override
			public void logError(String errorThrowable) {

			}

			@Override
			public void logWarning(String errorThrowable, String warning) {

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
		// This preferences helper persists nothing: setters are empty and getters return null,
		// false or a fixed number.
		return new StorePreferencesHelper() {
			@Override
			public void clear(Context context) {

			}

			@Override
			public void saveProvider(Context context, String login) {

			}

			@Override
			public void saveToken(Context context, String identity) {

			}

			@Override
			public String getPushConnector(Context context) {
				return null;
			}

			@Override
			public String getPushToken(Context context) {
				return null;
			}

			@Override
			public String getAlertSettings(Context context) {
				return null;
			}

			@Override
			public boolean isChannelsRegistered(Context context) {
				return false;
			}

			@Override
			public void setAlertingMode(Context context, String instanceId) {

			}

			@Override
			public void setTimeOffset(Context context, long timestamp) {

			}

			@Override
			public void saveCredentials(Context context, String category, String action) {

			}

			@Override
			public void reset(Context applicationContext) {

			}

			@Override
			public void setChannelList(Context applicationContext, ArrayList<ChangeRecord> changeRecords) {
			}

			@Override
			public ArrayList<ChangeRecord> getChannelList(Context applicationContext) {
				// Returns null rather than an empty list, so callers must check before iterating.
				return null;
			}

			@Override
			public void setIdentityNetList(Context applicationContext, List<TagEntry> params) {

			}

			@Override
			public void setIdentityAppList(Context applicationContext, List<TagEntry> params) {

			}

			@Override
			public int getSavedVersion(Context applicationContext) {
				// Always reports version 1, whatever other methods were called.
				return 1;
			}

			@Override
			public void onAppStart(Context applicationContext) {

			}

			@Override
			public void markChannelsRegistered(Context applicationContext) {
			}

			@Override
			public void clearCredentials(Context applicationContext) {
			}
		};
	}

	@Override
	public SyncStore getUpdateAppManager(Context context, ReportInfo info) {
		AppInfo appInfo = new AppInfo(context, info);
		// Follows the same pattern as getInitAppManager: a new AppInfo and a new stub logger on
		// each call.
		return new IdentityUpdater(context, appInfo, getSessionManager(context, info));
	}

	@Override
	public UpdateListener getUseAppManager(Context context, ReportInfo info) {
		AppInfo appInfo = new AppInfo(context, info);
		// A new AppInfo and a new stub logger are created for each sender returned.
		return new UseAppSender(context, appInfo, getSessionManager(context, info));
	}
}
