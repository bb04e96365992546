package app.alerting.push;

import org.slf4j.LoggerFactory;

import a.b.h.a.t;

import android.content.Intent;
import android.os.Bundle;

import app.alerting.AlertingServices;
import app.push.message.PushMessage;

/**
 * Alert Notification,
 * the main class to handle push notification.
 * <p>
 * this class just react on incoming alert and broadcast
 * action definitions.
 */
public abstract class AbstractAlertService extends t {

    public static final int DEFAULT_ID_HASH = "DefaultAlertingRepository".hashCode();

    static {
        LoggerFactory.getLogger(AbstractAlertService.class);
    }

    public abstract PushMessage parseMessage(Bundle extras);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void a(Intent i) {
        if (i != null) {
            String message = i.getAction();
            if (message != null) {
                switch (message) {
                    case "com.welvelia.android.alerting.ALERT":
                        // forward to the alert handler
                        AlertingServices.getInstance().getSessionProvider().hasMessage(
                                parseMessage(i.getBundleExtra("com.welvelia.android.applicationmanager.alert.data"))
                        );
                        return;
                    case "com.welvelia.android.alerting.ALERT_CALLBACK":
                        // forward to the alert handler
                        AlertingServices.getInstance().getSessionProvider().saveMessage(
                                i.getStringExtra("com.welvelia.android.alerting.ALERT_CALLBACK.source"),
                                i.getStringExtra("com.welvelia.android.alerting.ALERT_CALLBACK.action"),
                                parseMessage(i.getBundleExtra("com.welvelia.android.applicationmanager.alert.data"))
                        );
                        return;
                    default:
                        break;
                }
            }
            AlertingServices.getInstance().getSessionProvider().reset();
        }
    }
}
