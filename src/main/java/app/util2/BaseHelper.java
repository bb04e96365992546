package app.util2;

import android.content.Context;

import e.y;

/**
 * Helper with no-op initialization hooks.
 */
public class BaseHelper {

    /**
     * Does nothing; calling it has no effect.
     */
    public static void initialize(Context app) {
    }

    public static void attachListener(y.b_2 preferenceChangeListener) {
    }

}
