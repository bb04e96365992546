/*
 * Reads package metadata for the GMS and HMS packages through PackageManager. Each method returns
 * null when the package is not installed, rather than throwing. AlertSettings uses the first
 * install times to break ties between the two services.
 */
package app.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PlayServicesInfo {
    public static String GMS_PACKAGE = "com.google.android.gms";
    public static String HUAWEI_PACKAGE = "com.huawei.hwid";

    public static String getVersionName(Context context, String packageName) {
        try {
            String version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            // Keeps only the text before the first space, so a suffix after the version number is
            // dropped.
            return version.split(" ")[0];
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns a boxed Long so that a missing package can be reported as null. The value is
     * PackageInfo.firstInstallTime in milliseconds since the epoch.
     */
    public static Long getFirstInstallTime(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
