/*
 * Receives Firebase push messages and token updates and forwards them to the session provider, but
 * only while the alert settings do not select HMS; any exception during handling is swallowed.
 */
package com.welvelia.android.alerting.ip;

import app.dalrera.services.PlatformServices;
import app.push.AlertSettings;
import app.push.provider.ManagerError;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welvelia.android.xmsplatform.push.XmsPushDataService;

import org.slf4j.LoggerFactory;

/**
 * Firebase push listener
 */
public final class FirebasePushListenerService extends FirebaseMessagingService {

    static {
        LoggerFactory.getLogger(FirebasePushListenerService.class);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // When HMS is selected, this listener does nothing and the HMS listener takes the
            // messages.
            if (!AlertSettings.getInstance().shouldUseHms()) {
                XmsPushDataService.RemoteMessage message = PlatformServices.getInstance().getSessionProvider().getPushService().fromFirebase(remoteMessage);
                // A null conversion result means the message is dropped.
                if (message != null) {
                    PlatformServices.getInstance().getSessionProvider().handleRemoteMessage(message);
                }
            }
        }
        catch (Exception ignored) {}
    }

    @Override
    public void onNewToken(String token) {
        try {
            // Null tokens are skipped; the token is sent tagged as Firebase.
            if (token != null && !AlertSettings.getInstance().shouldUseHms()) {
                PlatformServices.getInstance().getSessionProvider().sendToken(ManagerError.FIREBASE, token);
            }
        }
        catch (Exception ignored) {}
    }

    @Override
    public void onCreate() {
        // Only defers to the superclass.
        super.onCreate();
    }
}
