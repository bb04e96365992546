/*
 * Routes work intents handed to this job service. An alert intent has its data bundle turned into
 * a PushMessage by the subclass's parseMessage and passed to the session provider's hasMessage. A
 * callback intent is parsed the same way and passed, with its source and action extras, to
 * saveMessage. Any other non-null intent, including one with no action, makes the session provider
 * reset instead, and a null intent is ignored.
 */
package app.alerting.push;

import org.slf4j.LoggerFactory;

import android.support.v4.app.JobIntentService;

import android.content.Intent;
import android.os.Bundle;

import app.dalrera.services.PlatformServices;
import app.push.message.PushMessage;

/**
 * Alert Notification,
 * the main class to handle push notification.
 * <p>
 * this class just react on incoming alert and broadcast
 * action definitions.
 */
public abstract class AbstractAlertService extends JobIntentService {

    /**
     * Fallback notification id used by AlertNotifier.computeNotificationId when a message has
     * neither a sender id nor a tag; String.hashCode is fixed by the language, so the value is the
     * same on every run.
     */
    public static final int DEFAULT_ID_HASH = "DefaultAlertingRepository".hashCode();

    static {
        LoggerFactory.getLogger(AbstractAlertService.class);
    }

    /**
     * Subclasses build the message from the alert data bundle; getBundleExtra gives null when the
     * intent has no such extra, so implementations receive null in that case.
     */
    public abstract PushMessage parseMessage(Bundle extras);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onHandleWork(Intent i) {
        if (i != null) {
            String message = i.getAction();
            if (message != null) {
                switch (message) {
                    case "com.welvelia.android.alerting.ALERT":
                        // forward to the alert handler
                        PlatformServices.getInstance().getSessionProvider().hasMessage(
                                parseMessage(i.getBundleExtra("com.welvelia.android.applicationmanager.alert.data"))
                        );
                        return;
                    case "com.welvelia.android.alerting.ALERT_CALLBACK":
                        // forward to the alert handler
                        PlatformServices.getInstance().getSessionProvider().saveMessage(
                                i.getStringExtra("com.welvelia.android.alerting.ALERT_CALLBACK.source"),
                                i.getStringExtra("com.welvelia.android.alerting.ALERT_CALLBACK.action"),
                                parseMessage(i.getBundleExtra("com.welvelia.android.applicationmanager.alert.data"))
                        );
                        return;
                    default:
                        break;
                }
            }
            // Reached only when the action matched neither case or was null, because both handled
            // cases return early and so skip this reset.
            PlatformServices.getInstance().getSessionProvider().reset();
        }
    }
}
