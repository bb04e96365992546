package app.util2;

import okhttp3.OkHttpClient;

/**
 * Helper with a no-op attachment hook.
 */
public class ListenerHelper {

    /**
     * Does nothing; the listener is not stored.
     */
    public static void attachListener(OkHttpClient.Builder preferenceChangeListener) {
    }

}
