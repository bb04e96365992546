/*
 * One accessor per manager, each returned as the interface callers use. All take a Context except
 * the preferences store. The init, session, use-app and update-app managers also take the
 * ReportInfo that describes the application sending the data.
 */
package app.api;

import android.content.Context;

import app.init2.InitAppManager;
import app.report.callback.ReportHandle;
import app.report.info.ReportInfo;
import app.report.logger.ReportLogger;
import session.events.UpdateListener;
import session.sync.SyncStore;

/**
 * Factory of the SEA managers: init, opt-in, usage sessions, use-app, update-app (identities and
 * alert channels) and the preferences store.
 */
public interface AppManagerFactory {
    InitAppManager getInitAppManager(Context context, ReportInfo info);

    ReportHandle getOptInRepository(Context context);

    ReportLogger getSessionManager(Context context, ReportInfo info);

    UpdateListener getUseAppManager(Context context, ReportInfo info);

    SyncStore getUpdateAppManager(Context context, ReportInfo info);

    StorePreferencesHelper getStorePreferencesHelper();
}
