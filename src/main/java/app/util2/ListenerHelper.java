package app.util2;

import e.y;

/**
 * Helper with a no-op attachment hook.
 */
public class ListenerHelper {

    /**
     * Does nothing; the listener is not stored.
     */
    public static void attachListener(y.b_2 preferenceChangeListener) {
    }

}
