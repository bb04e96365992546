/*
 * Receives HMS push messages and token updates and forwards them to the session provider only
 * while the alert settings select HMS, mirroring the Firebase listener. Message handling runs on
 * an executor, and exceptions in either path are swallowed.
 */
package com.welvelia.android.alerting.ip;

import app.dalrera.services.PlatformServices;
import app.push.AlertSettings;
import app.push.provider.ManagerError;
import app.util.exec.ExecutorFactory;

import com.huawei.hms.push.HmsMessageService;

import com.huawei.hms.push.RemoteMessage;
import com.welvelia.android.xmsplatform.push.XmsPushDataService;

import org.slf4j.LoggerFactory;

import java.util.concurrent.ExecutorService;

/**
 * HMS push listener
 */
public class HmsPushListenerService extends HmsMessageService {

    static {
        LoggerFactory.getLogger(HmsPushListenerService.class);
    }

    /**
     * Executor obtained from ExecutorFactory when the service instance is created.
     */
    public ExecutorService executor = ExecutorFactory.getExecutor();

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // onMessageReceived returns at once; the check, conversion and dispatch run later on the
        // executor, so any exception ends only that task.
        executor.execute(() -> {
            try {
                if (AlertSettings.getInstance().shouldUseHms()) {
                    XmsPushDataService.RemoteMessage message = PlatformServices.getInstance().getSessionProvider().getPushService().fromHms(remoteMessage);
                    if (message != null) {
                        PlatformServices.getInstance().getSessionProvider().handleRemoteMessage(message);
                    }
                }
            } catch (Exception ignored) {
            }
        });
    }

    @Override
    public void onNewToken(String token) {
        try {
            if (AlertSettings.getInstance().shouldUseHms()) {
                // The token is sent tagged as HMS.
                PlatformServices.getInstance().getSessionProvider().sendToken(ManagerError.HMS, token);
            }
        } catch (Exception ignored) {
        }
    }
}
