package sdk.mobile.base.common.log.core;

import android.util.Log;

/**
 * Stand-in for the HMS SDK's logger (the HMS SDK is not on the class path): writes to the Android
 * log.
 */
public final class Logger {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
