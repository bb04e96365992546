/*
 * Catches uncaught exceptions for the whole process, logs error text to the session manager when
 * the application is a BaseApplication, then reports and ends the process. install() records the
 * existing default handler before registering this one. uncaughtException() and
 * reportToAnalytics() both end in handleCrash(), which runs onReport(), reports to Firebase, opens
 * UncaughtExceptionActivity with the throwable, restores the recorded handler and kills the
 * process.
 */
package app.theme.navigation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.base.BaseApplication;
import app.alert.StringIds;
import com.google.firebase.crash.FirebaseCrash;
import com.welvelia.android.theme.common.activity.UncaughtExceptionActivity;
import org.slf4j.LoggerFactory;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Returns its input unchanged. abbreviateStackTrace() runs it first, and if an override
     * throws, that method falls back to the throwable's toString().
     */
    public String sanitize(String stacktrace) {
        return stacktrace;
    }

    static {
        LoggerFactory.getLogger(CrashHandler.class);
    }
    public Thread.UncaughtExceptionHandler previousHandler;
    public boolean installed = false;
    public Context context = null;

    /**
     * Install the handler.
     *
     * @param context
     *            the context used to generate the unhandle exception activity.
     */
    public void install(final Context context) {
        this.context = context;
        // Read before this instance is registered; otherwise previousHandler would refer to this
        // handler itself.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        installed = true;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void onReport(Throwable exc) {
    }

    public boolean shouldShowErrorUi() {
        return false;
    }

    /**
     * The recorded handler is restored only while installed, but both references are cleared in
     * every case so the context is not held on to.
     */
    public void uninstall() {
        if (installed) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            installed = false;
        }
        previousHandler = null;
        context = null;
    }

    /**
     * Logs exc.toString() under the out-of-memory key for an OutOfMemoryError or the
     * internal-error key otherwise, then hands off to handleCrash(), which ends the process.
     */
    public void reportToAnalytics(Throwable exc) {
        if (context != null) {
            Application application = (Application)context.getApplicationContext();
            if (application instanceof BaseApplication) {
                boolean isOutOfMemory = exc instanceof java.lang.OutOfMemoryError;
                ((BaseApplication) application).getSessionManager2().logPair(
                        context.getString(isOutOfMemory ? StringIds.key_out_of_memory : StringIds.key_internal_error), exc.toString());
            }
        }
        handleCrash(exc);
    }

    /**
     * Reporting and the activity launch sit in separate try blocks, so a failure in either one
     * still lets the handler restore the previous handler and kill the process.
     */
    public final void handleCrash(Throwable exc) {
        // Try to perform some business that allows extra application reporting
        try {
            onReport(exc);

            // Save exception into Firebase
            FirebaseCrash.report(exc);
        } catch (final Throwable ignored) {
        }

        // Start UEA
        try {
            if (context != null) {
                Intent intent = new Intent(context, UncaughtExceptionActivity.class);
                intent.putExtra("extraKeyThrowable", exc);
                intent.putExtra("uea_bkb_st", shouldShowErrorUi());
                // A non-Activity context can only start an activity with FLAG_ACTIVITY_NEW_TASK
                // set.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);

                if (context instanceof Activity) {
                    if (context.getApplicationContext() instanceof BaseApplication) {
                        ((BaseApplication) context.getApplicationContext()).onContextDetached(context);
                    }
                } else if (context instanceof Application) {
                    ((Application) context).onTerminate();
                }
            }
        } catch (Throwable ignored) {}

        // Restore the previous handler and kill the process.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    public final String abbreviateStackTrace(Throwable thread) {
        String rawStack = Log.getStackTraceString(thread);
        String stack = rawStack;
        try {
            // Specific names are replaced before the generic "Exception" rule. In the other order,
            // java.lang.NullPointerException would already read java.lang.NullPointerE and the NPE
            // rule could not match. The patterns are regular expressions, so each dot matches any
            // character.
            stack = sanitize(stack)
                    .replaceAll("com.example.android", "S")
                    .replaceAll("android.view", "V")
                    .replaceAll("android.widget", "W")
                    .replaceAll("android.database.sqlite", "D")
                    .replaceAll("android.app.ActivityThread", "T")
                    .replaceAll("java.lang.reflect.Method", "R")
                    .replaceAll("com.android.internal.os.ZygoteInit", "Z")
                    .replaceAll("android.os", "O")
                    .replaceAll("java.lang.NullPointerException", "NPE")
                    .replaceAll("java.lang.IndexOutOfBoundsException", "IOOBE")
                    .replaceAll("java.lang.OutOfMemoryError", "OOME")
                    .replaceAll("Exception", "E")
                    .replaceAll("caused by", "C");
            // A 2500-character result is cut to its first 1000 characters; shorter results are
            // kept whole.
            if (stack.length() > 1000) {
                stack = stack.substring(0,1000);
            }
        } catch (Exception ignored) {
            // Fall back to the throwable's string form
            stack = thread.toString();
        }
        return stack;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exc) {
        // Only the abbreviated trace goes to the session manager, under the uncaught-exception
        // key; handleCrash() still receives the original throwable.
        String stack = abbreviateStackTrace(exc);

        // Report to analytics
        if (context != null) {
            Application application = (Application) context.getApplicationContext();

            if (application instanceof BaseApplication) {
                ((BaseApplication) application).getSessionManager2().logPair(
                        context.getString(StringIds.key_uncaught_exception), stack);
            }
        }
        handleCrash(exc);
    }
}
