/*
 * Keeps push registration settings. sendToken maps the provider enum to a name and hands it, with
 * the token, to saveRegistration. saveRegistration writes the token and the provider through the
 * shared store helper on a background executor. It then sets the registration-sent flag from the
 * subclass's SyncStore pending-changes state, but only for a non-empty token. resolveUri ignores
 * its argument and returns the sound stored under a fixed default-preferences key, or null.
 */
package app.alerting.push;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import session.sync.SyncStore;
import app.push.provider.ManagerError;
import app.dalrera.services.RegistrationStatus;
import app.util.exec.ExecutorFactory;

import com.welvelia.android.sea.common.StaticStoreFactory;

import java.util.concurrent.ExecutorService;

/**
 * Base push settings: stores the push token and its provider in the background.
 */
public abstract class AbstractAlertSettings implements PushConfig {

    public Context context;
    /**
     * Obtained once in the constructor; every saveRegistration task runs on it, so the writes
     * happen off the caller's thread and finish after sendToken has returned.
     */
    public ExecutorService executor;

    static {
        LoggerFactory.getLogger(AbstractAlertSettings.class);
    }

    public AbstractAlertSettings(Context context) {
        this.context = context;
        this.executor = ExecutorFactory.getExecutor();
    }

    @Override
    public Uri resolveUri(String uri) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String actualUrl = prefs.getString("alert_sound", null);
        // Returns null when the preference was never set, which AlertNotifier.buildNotification
        // treats as "use the default sound".
        return actualUrl != null ? Uri.parse(actualUrl) : null;
    }

    public abstract SyncStore getPreferencesHelper();

    public final String providerName(ManagerError service){
        // Any value other than HMS, including null, yields "firebase".
        return service == ManagerError.HMS ? "hms" : "firebase";
    }

    public void saveRegistration(SyncStore preferencesHelper,
                                    String providerName,
                                    String token) {
        // The steps run in order inside one task. A null or empty token still overwrites the
        // stored token and provider, but the registration flag is left as it was.
        executor.execute(() -> {
            // save new registration id
            StaticStoreFactory.getInstance().getStorePreferencesHelper().saveToken(context, token);
            // save provider ID
            StaticStoreFactory.getInstance().getStorePreferencesHelper().saveProvider(context, providerName);
            // only when a token is present
            if(!TextUtils.isEmpty(token)) {
                RegistrationStatus.setRegistrationSent(context, preferencesHelper.hasPendingChanges());
            }
        });
    }

    @Override
    public void sendToken(ManagerError service, String token) {
        String providerName = providerName(service);
        saveRegistration(getPreferencesHelper(),providerName,token);
    }
}
