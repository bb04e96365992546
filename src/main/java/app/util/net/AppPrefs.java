/*
 * Reports the APN of the active mobile network.
 */
package app.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Access point of the current mobile data connection.
 */
public final class AppPrefs {
    private AppPrefs() {
    }

    /**
     * The APN name of the active mobile connection, or null on Wi-Fi or without a connection.
     */
    public static String getCurrentApn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked, so a mobile link behind an active Wi-Fi one gives
        // null.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return null;
        }
        // For mobile networks the extra info holds the APN name; it can itself be null.
        return info.getExtraInfo();
    }
}
