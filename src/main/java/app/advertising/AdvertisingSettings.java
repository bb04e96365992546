/*
 * Keeps the user's advertising opt-in choice and the advertising id in the app's stored
 * preferences, and hands out the id only when the stored state allows it. getState reads three
 * stored values into a SessionOptions, and getSessionId checks them against a fresh id lookup.
 * setAccepted writes the choice and queues SaveAdvertisingTask, which looks the id up on a
 * background executor and stores it, so the stored id can lag behind the choice.
 */
package app.advertising;

import android.content.Context;

import app.report.callback.ReportHandle;
import app.report.payload.AppPreferences;
import app.util.exec.ExecutorPool;
import session.options.SessionOptions;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.welvelia.android.sea.common.StaticStoreFactory;

import org.slf4j.LoggerFactory;

import java.io.IOException;

/**
 * Advertising opt-in settings and Google advertising id.
 */
public class AdvertisingSettings implements ReportHandle {

    public final Context context;

    static {
        LoggerFactory.getLogger(AdvertisingSettings.class);
    }

    public AdvertisingSettings(Context context){
        this.context = context;
    }

    @Override
    public String getSessionId() {
        final SessionOptions options = getState();
        // When locked, the id is returned only if the choice is accepted, ad tracking is not
        // limited and the stored label equals the id just loaded. A stale label, or the fallback
        // from loadAdInfo (which has limited tracking set), gives "". An unlocked state gives
        // null, so callers can tell the two cases apart.
        if(options.locked) {
            final AdvertisingIdClient.Info info = loadAdInfo();
            if(options.accepted && !info.isLimitAdTrackingEnabled() && options.label.equals(info.getId())) {
                return info.getId();
            }
            return "";
        }
        return null;
    }

    @Override
    public SessionOptions getState() {
        final AppPreferences settings = (AppPreferences)StaticStoreFactory.getInstance().getStorePreferencesHelper();
        return new SessionOptions(
                settings.isOptInEnabled(context),
                settings.isOptInAuthorized(context),
                settings.getGoogleAdId(context)
        );
    }

    @Override
    public void setAccepted(final boolean optin) {
        final AppPreferences settings = (AppPreferences)StaticStoreFactory.getInstance().getStorePreferencesHelper();
        settings.setOptInEnabled(context, true);
        settings.setOptInAuthorized(context, optin);
        // The id lookup blocks, so it runs on the single executor. Until it finishes, getSessionId
        // may still compare against the old stored id and return "".
        ExecutorPool.SINGLE_EXECUTOR.execute(new SaveAdvertisingTask());
    }

    public final AdvertisingIdClient.Info loadAdInfo() {
        AdvertisingIdClient.Info adInfo;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        }
        catch(IOException | IllegalStateException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException x) {
            // Any lookup failure falls through to the fallback below, so callers never receive
            // null.
            adInfo = null;
        }
        if(adInfo == null) {
            // fallback: empty id with limited ad tracking
            adInfo = new AdvertisingIdClient.Info("", true);
        }
        return adInfo;
    }

    public class SaveAdvertisingTask implements Runnable {
        public SaveAdvertisingTask() {
            LoggerFactory.getLogger(SaveAdvertisingTask.class);
        }

        @Override
        public void run() {
            final AppPreferences settings = (AppPreferences)StaticStoreFactory.getInstance().getStorePreferencesHelper();
            final AdvertisingIdClient.Info adInfo = loadAdInfo();
            settings.setGoogleAdId(context, adInfo.getId());
        }
    }
}
