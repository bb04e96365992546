/*
 * Stores the alerting on/off switch in device preferences and passes it on to the store
 * preferences helper as a mode string.
 */
package app.alerting;

import android.content.Context;

import app.device.identity.DevicePrefs;

import com.welvelia.android.sea.common.StaticStoreFactory;

import org.slf4j.LoggerFactory;

public class AlertingSettings {

    static {
        LoggerFactory.getLogger(AlertingSettings.class);
    }

    public static void setAlertingEnabled(Context context, boolean alertingEnabled) {
        DevicePrefs.putBoolean(context, "alertingEnabled", alertingEnabled);
        // Transmis aussi au helper du store : "7" si activé, "0" sinon
        StaticStoreFactory.getInstance().getStorePreferencesHelper().setAlertingMode(context, alertingEnabled ? "7" : "0");
    }

    public static boolean isAlertingEnabled(Context context) {
        // Defaults to true, so alerting counts as enabled until setAlertingEnabled has stored
        // false.
        return DevicePrefs.getBoolean(context, "alertingEnabled", true);
    }
}
