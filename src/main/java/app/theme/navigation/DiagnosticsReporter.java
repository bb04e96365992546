/*
 * Builds a plain-text diagnostics report made of "key [value]" lines and sends it to support by
 * email. Each append method takes an optional StringBuilder, creates one when given null and
 * returns it, so callers can chain them into a single buffer. sendReport() fills one buffer in a
 * fixed order: device and network facts, then identity facts, then an optional caller section,
 * then every String-keyed JVM system property. It wraps the result in localized subject and body
 * strings before handing off to EmailIntents.
 */
package app.theme.navigation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.alert.StringIds;
import app.util.EmailIntents;
import app.device.identity.DeviceIds;
import app.device.identity.SpoofDetectedException;
import app.util.net.NetworkUtils;
import org.slf4j.LoggerFactory;

import java.util.Properties;

/**
 * Utility class to help report errors to support
 *
 */
public class DiagnosticsReporter {
    static {
        LoggerFactory.getLogger(DiagnosticsReporter.class);
    }

    /**
     * Appends device, hardware and network information.
     *
     * @param context
     *            the context to use.
     * @param logInfo
     *            to reuse.
     * @return the populated {@link StringBuilder} instance.
     */
    @SuppressLint("HardwareIds")
    public static StringBuilder appendDeviceInfo(final Context context, StringBuilder logInfo) {
        // A null builder is replaced by a new one, so the caller must use the returned instance
        // rather than its own null reference.
        if (logInfo == null) {
            logInfo = new StringBuilder();
        }

        // Build infos
        try {
            // Only the manufacturer read is guarded; an exception there drops that one line and
            // the rest still run.
            logInfo.append("common.build.manufacturer [").append(Build.MANUFACTURER).append("]\n");
        } catch (final Exception ignored) {
        }
        logInfo.append("common.build.serial [").append(Build.SERIAL).append("]\n");
        logInfo.append("common.build.model [").append(Build.MODEL).append("]\n");
        logInfo.append("common.version.sdk [").append(Build.VERSION.SDK_INT).append("]\n");
        logInfo.append("common.version.release [").append(Build.VERSION.RELEASE).append("]\n");
        logInfo.append("common.build.product [").append(Build.PRODUCT).append("]\n");

        // Hardware part
        PackageManager packageManager = context.getPackageManager();
        // Feature flags and network states are appended as true or false, e.g.
        // "common.telephony_supported [false]" on a device without telephony.
        logInfo.append("common.telephony_supported [").append(packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)).append("]\n");
        logInfo.append("common.multitouch_supported [").append(packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)).append("]\n");
        logInfo.append("common.network.wifi.connected [").append(NetworkUtils.isWifiConnected(context)).append("]\n");
        logInfo.append("common.network.wifi.enabled [").append(NetworkUtils.isWifiEnabled(context)).append("]\n");
        logInfo.append("common.network.wifi.ssid [").append(NetworkUtils.getWifiSsid(context)).append("]\n");
        logInfo.append("common.network.ethernet.enabled [").append(NetworkUtils.isEthernetConnected(context)).append("]\n");
        logInfo.append("common.network.plane_mode [").append(NetworkUtils.isAirplaneModeOn(context)).append("]\n");
        logInfo.append("common.network.roaming [").append(NetworkUtils.isNetworkRoaming(context)).append("]\n");

        ConnectivityManager cmgmt = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The APN line is written only when the connectivity service exists and
        // ACCESS_NETWORK_STATE is granted. With no mobile network info it shows empty brackets,
        // and any exception silently skips the line.
        if (cmgmt != null) {
            try {
                if (android.support.v4.content.PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                    NetworkInfo networkInfo = cmgmt.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    logInfo.append("common.network.apn [").append((networkInfo != null) ? networkInfo.getExtraInfo() : "").append("]\n");
                }
            } catch (Exception ignore) {}
        }

        return logInfo;
    }

    /**
     * Generate system infos.
     *
     * @param logInfo
     *            the log to reuse.
     * @return the populated {@link StringBuilder} instance.
     */
    public static StringBuilder appendSystemProperties(StringBuilder logInfo) {
        if (logInfo == null) {
            logInfo = new StringBuilder();
        }

        final Properties systemProperties = System.getProperties();
        // Keys that are not Strings are skipped, and output order follows the Properties key set,
        // which is not sorted.
        for (final Object key : systemProperties.keySet()) {
            if (key instanceof String) {
                logInfo.append("system.props.").append(key).append(" [").append(systemProperties.getProperty((String) key)).append("]\n");
            }
        }
        return logInfo;
    }

    /**
     * Sends report of problems to support center
     *
     * @param activity the current activity
     * @param section extra text appended to the report, may be null
     */
    public static void sendReport(final Activity activity, String section) {
        // If the package lookup fails, the version stays "unknown" and the label resource id stays
        // 0.
        String labelVersion = "unknown";
        int stringResourceIdLabel = 0;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            labelVersion = packageInfo.versionName;
            stringResourceIdLabel = packageInfo.applicationInfo.labelRes;
        } catch (final PackageManager.NameNotFoundException ignored) {
        }

        // The subject format receives the app label and the version name as its two arguments.
        String subject = activity.getString(StringIds.theme_help_report_subject, activity.getString(stringResourceIdLabel), labelVersion);

        // Generate report
        final StringBuilder report = new StringBuilder();
        appendDeviceInfo(activity, report);
        appendSeaInfo(activity, report);
        // A null section is omitted. A non-null one is appended as-is, so unless it ends with a
        // newline its last line runs into the first system property line.
        if (section != null) {
            report.append(section);
        }

        appendSystemProperties(report);

        // The whole report is the second format argument of the body string, after a fixed inner
        // text.
        String body = activity.getString(StringIds.theme_help_report_body, activity.getString(StringIds.theme_help_report_body_inner), report.toString());
        EmailIntents.sendEmail(activity, subject, body, StringIds.theme_help_report_recipient, StringIds.theme_help_home_about_support);
    }

    public static StringBuilder appendSeaInfo(final Context context, StringBuilder logInfo) {
        if (logInfo == null) {
            logInfo = new StringBuilder();
        }

        String deviceId;
        try {
            // A SpoofDetectedException yields the fixed id "generic_error_device_id" instead of
            // failing the report.
            deviceId = DeviceIds.getDeviceId(context);
        } catch (SpoofDetectedException ignore) {
            deviceId = "generic_error_device_id";
        }

        logInfo.append("sea.device.id [").append(deviceId).append("]\n");
        logInfo.append("sea.device.name [").append(DeviceIds.getModel()).append("]\n");
        logInfo.append("sea.device.version [").append(DeviceIds.getDisplayVersion()).append("]\n");
        // The platform name is the literal "android", and the platform version repeats
        // Build.VERSION.RELEASE, which appendDeviceInfo also writes as common.version.release.
        logInfo.append("sea.platform.name [").append("android").append("]\n");
        logInfo.append("sea.platform.version [").append(Build.VERSION.RELEASE).append("]\n");
        logInfo.append("sea.sim.code [").append(NetworkUtils.getSimCode(context)).append("]\n");
        return logInfo;
    }

}
