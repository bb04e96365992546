/*
 * Reads the screen orientation from the context's current configuration.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Display helpers: orientation of the screen.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static boolean isPortrait(Context context) {
        // Anything but landscape, including an undefined orientation, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
