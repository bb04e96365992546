/*
 * Both static hooks have empty bodies, so any call, even with null, does nothing.
 */
package app.util2;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Helper with no-op initialization hooks.
 */
public class BaseHelper {

    public static void initialize(Context app) {
    }

    public static void attachListener(OkHttpClient.Builder preferenceChangeListener) {
    }

}
