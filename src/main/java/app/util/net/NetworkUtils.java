/*
 * Wraps platform services in static queries: connectivity by network type, Wi-Fi state and
 * switching, airplane and roaming settings, and operator codes. Any service lookup may give null,
 * and each query then answers false or null rather than throwing.
 */
package app.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Connectivity, operator and SIM queries, and Wi-Fi control.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    private static NetworkInfo getNetworkInfo(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Lookup by type reports that network even when it is not the active one.
        return cm != null ? cm.getNetworkInfo(type) : null;
    }

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiManager getWifi(Context context) {
        // The application context is used so that WifiManager is not tied to a short-lived
        // activity context.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context, ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static boolean isEthernetConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context, ConnectivityManager.TYPE_ETHERNET);
        return info != null && info.isConnected();
    }

    /**
     * A mobile data connection; while roaming it counts only when allowRoaming is set.
     */
    public static boolean isMobileConnected(Context context, boolean allowRoaming) {
        NetworkInfo info = getNetworkInfo(context, ConnectivityManager.TYPE_MOBILE);
        // While roaming, a connected network gives true only when allowRoaming is set; when not
        // roaming, the flag does not matter.
        return info != null && info.isConnected() && (allowRoaming || !info.isRoaming());
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifi = getWifi(context);
        return wifi != null && wifi.isWifiEnabled();
    }

    /**
     * Switches Wi-Fi off; true when it is off afterwards.
     */
    public static boolean turnWifiOff(Context context) {
        WifiManager wifi = getWifi(context);
        if (wifi == null) {
            return false;
        }
        // Success is either the call reporting it or Wi-Fi reading disabled afterwards, which also
        // covers a radio that was already off.
        return wifi.setWifiEnabled(false) || !wifi.isWifiEnabled();
    }

    public static void enableWifi(Context context) {
        WifiManager wifi = getWifi(context);
        if (wifi != null) {
            wifi.setWifiEnabled(true);
        }
    }

    public static String getWifiSsid(Context context) {
        WifiManager wifi = getWifi(context);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        // The SSID comes as the platform gives it, usually in quotes, or as a placeholder when
        // unknown.
        return info != null ? info.getSSID() : null;
    }

    public static boolean isAirplaneModeOn(Context context) {
        // Default 0 means a missing setting reads as off, here and for data roaming.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isNetworkRoaming(Context context) {
        TelephonyManager tm = getTelephony(context);
        return tm != null && tm.isNetworkRoaming();
    }

    public static boolean isDataRoamingEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, 0) != 0;
    }

    public static boolean hasNetworkOperator(Context context) {
        TelephonyManager tm = getTelephony(context);
        // An empty operator string, as when no network is registered, counts as none.
        return tm != null && tm.getNetworkOperator() != null && !tm.getNetworkOperator().isEmpty();
    }

    /**
     * MCC and MNC of the SIM, e.g. "20810".
     */
    public static String getSimCode(Context context) {
        TelephonyManager tm = getTelephony(context);
        // May be an empty string when no SIM is ready.
        return tm != null ? tm.getSimOperator() : null;
    }

    /**
     * The home operator's SIM.
     */
    public static boolean isOperator20810(Context context) {
        // Exact match on the SIM code; a null or empty code gives false.
        return "20810".equals(getSimCode(context));
    }

    /**
     * The overseas (SRR) operator's SIM.
     */
    public static boolean isOperator64710(Context context) {
        return "64710".equals(getSimCode(context));
    }
}
