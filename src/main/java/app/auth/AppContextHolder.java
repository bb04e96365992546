/*
 * Keeps one process-wide application Context in the INSTANCE singleton, which setContext writes
 * and getContext reads, and returns a fixed build tag.
 */
package app.auth;

import android.content.Context;

public class AppContextHolder {


    public Context context;

    public static final AppContextHolder INSTANCE = new AppContextHolder();

    public static synchronized void setContext(Context con) {
        // Stores the application context rather than the Context passed in.
        INSTANCE.context = con.getApplicationContext();
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public static String getBuildTag() {
        return "1C4DE4EC";
    }

    public Context getContext() {
        return context;
    }
}
