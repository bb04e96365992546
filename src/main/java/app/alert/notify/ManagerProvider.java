/*
 * Supplies the alerting layer with a report logger and a sync store, creating each lazily on first
 * request from the context passed in. It also answers the availability and enable checks from
 * application state.
 */
package app.alert.notify;

import android.content.Context;

import app.alerting.push.AbstractAlertSettings;
import app.report.logger.ReportLogger;
import session.sync.SyncStore;
import app.base.BaseApplication;
import app.push.provider.ManagerError;
import app.alerting.AlertingSettings;

import com.welvelia.android.sea.common.StaticStoreFactoryBase;

import org.slf4j.LoggerFactory;

public class ManagerProvider extends AbstractAlertSettings {
    public ReportLogger sessionManager = null;
    public SyncStore updateManager;

    static {
        LoggerFactory.getLogger(ManagerProvider.class);
    }

    public ManagerProvider(Context context) {
        super(context);
    }

    @Override
    public SyncStore getPreferencesHelper() {
        initManagers(context);
        return updateManager;
    }

    /**
     * Each field is filled once and then kept, so the first call's context decides where it comes
     * from. A BaseApplication hands over its own managers; any other context gets new ones from
     * StaticStoreFactoryBase. getPreferencesHelper passes the inherited context field, while
     * getSettings passes its argument.
     */
    public void initManagers(Context context) {
        if (sessionManager == null) {
            sessionManager = context instanceof BaseApplication ? ((BaseApplication) context).getSessionManager2() : new StaticStoreFactoryBase().getSessionManager(context, null);
        }
        if (updateManager == null) {
            updateManager = context instanceof BaseApplication ? ((BaseApplication) context)._getUpdateManager() : new StaticStoreFactoryBase().getUpdateAppManager(context, null);
        }
    }

    @Override
    public String getChannelId() {
        return null;
    }

    @Override
    public void sendToken(ManagerError serviceError, String str) {
        super.sendToken(serviceError, str);
    }

    @Override
    public boolean isAvailable(Context context) {
        return AlertingSettings.isAlertingEnabled(context);
    }

    @Override
    public ReportLogger getSettings(Context context) {
        initManagers(context);
        return sessionManager;
    }

    @Override
    public boolean isEnabled(Context context) {
        // Returns false for any application context that is not a BaseApplication.
        Context applicationContext = context.getApplicationContext();
        return (applicationContext instanceof BaseApplication) && ((BaseApplication) applicationContext).hasActiveContexts();
    }
}
