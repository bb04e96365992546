/*
 * Keeps the application context and a ReportInfo, and reads the device values again on every call
 * rather than caching them. The device id comes from DevicePrefs, the build id, SDK level and
 * release from Build, and the network operator from TelephonyManager.
 */
package app.api.impl;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.device.identity.DevicePrefs;
import app.report.info.ReportInfo;

/**
 * Application and device descriptor sent in the SEA payloads. The application values come from
 * the ReportInfo: id = version code, title = application key, summary = version name,
 * url = package name.
 */
public class AppInfo {
    public final Context context;
    public final ReportInfo info;

    public AppInfo(Context context, ReportInfo info) {
        // Only the application context is kept, so this descriptor never holds on to an activity.
        this.context = context.getApplicationContext();
        this.info = info;
    }

    public String getId() {
        return info.getUrl();
    }

    public int getVersionCode() {
        return info.getId();
    }

    public String getVersionName() {
        return info.getSummary();
    }

    public String getAppKey() {
        return info.getTitle();
    }

    public String getDeviceIdValue() {
        return DevicePrefs.getDeviceId(context);
    }

    public String getBuildId() {
        return Build.ID;
    }

    public String getOperator() {
        // getSystemService can return null, for example on a device without telephony; the
        // operator is then null instead of raising an exception.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getNetworkOperatorName() : null;
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public String getOsRelease() {
        return Build.VERSION.RELEASE;
    }
}
