/*
 * Forwards app log calls to the session manager held by the application, each static method
 * passing its arguments unchanged to one logging method. When the given application is null or not
 * a BaseApplication, every method returns without logging anything, so callers need no checks of
 * their own.
 */
package app.bridge;

import android.app.Application;

import app.api.NpsAction;
import app.base.BaseApplication;
import app.manager.ManagerStub;

import org.slf4j.LoggerFactory;

/**
 * Utility class to log events
 *
 */
public class AppEvents extends ManagerStub {

    static {
        LoggerFactory.getLogger(AppEvents.class);
    }

    /**
     * Entry points map to logger methods as written, not by matching names: sendError goes to
     * logEvent, sendDebug to logWarning and sendInfo to logKeyValue.
     */
    public static void sendError(Application application, int id, String message) {
        if (application != null && application instanceof BaseApplication) {
            ((BaseApplication)application).getSessionManager2().logEvent(id, message);
        }
    }

    public static void sendMessage(Application application, NpsAction item) {
        if (application != null && application instanceof BaseApplication) {
            ((BaseApplication)application).getSessionManager2().logEntry(item);
        }
    }

    public static void sendNotice(Application application, String logMessage, String customText) {
        if (application != null && application instanceof BaseApplication) {
            ((BaseApplication)application).getSessionManager2().logPair(logMessage, customText);
        }
    }

    /**
     * The three strings keep their order when passed to logTriple.
     */
    public static void sendDetailed(Application application, String logMessage,
            String customText, String extra) {
        if (application != null && application instanceof BaseApplication) {
            ((BaseApplication)application).getSessionManager2().logTriple(logMessage, customText, extra);
        }
    }

    /**
     * sendInfo and sendNotice take the same arguments but reach different logger methods,
     * logKeyValue and logPair.
     */
    public static void sendInfo(Application application, String logMessage, String customText) {
        if (application != null && application instanceof BaseApplication) {
            ((BaseApplication)application).getSessionManager2().logKeyValue(logMessage, customText);
        }
    }

    public static void sendDebug(Application application, String logMessage, String customText) {
        if (application != null && application instanceof BaseApplication) {
            ((BaseApplication)application).getSessionManager2().logWarning(logMessage, customText);
        }
    }

}
