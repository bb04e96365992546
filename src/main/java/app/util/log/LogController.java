/*
 * Loads the saved logging switch into a static flag.
 */
package app.util.log;

import android.content.Context;

/**
 * Keeps the state of the application logs (on/off) across restarts.
 */
public final class LogController {

    public static final String PREFS = "log.settings";
    public static final String KEY_ENABLED = "log.enabled";

    /**
     * False until restoreLogState runs.
     */
    public static boolean enabled = false;

    private LogController() {
    }

    public static void restoreLogState(Context context) {
        // A missing preference reads as false.
        enabled = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
    }
}
