package com.welvelia.android.alerting.ip;

import app.common.core.alerting.AlertingServices;
import app.common.core.push.AlertSettings;
import app.common.core.push.provider.ManagerError;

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

    /**
     * Firebase messages are handled only when HMS is off, so only one push channel dispatches at a
     * time.
     */
    @Override
    public void a(RemoteMessage remoteMessage) {
        try {
            if (!AlertSettings.getInstance().isHmsEnabled()) {
                XmsPushDataService.RemoteMessage message = AlertingServices.getInstance().getSessionProvider().getMessageConverter().fromFirebase(remoteMessage);
                // A null result from the converter means the message is dropped.
                if (message != null) {
                    AlertingServices.getInstance().getSessionProvider().dispatchMessage(message);
                }
            }
        }
        catch (Exception ignored) {}
    }

    @Override
    public void b(String token) {
        try {
            // Null tokens are ignored, and Firebase tokens register only when HMS is disabled.
            if (token != null && !AlertSettings.getInstance().isHmsEnabled()) {
                AlertingServices.getInstance().getSessionProvider().registerToken(ManagerError.FIREBASE, token);
            }
        }
        catch (Exception ignored) {}
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
