package com.welvelia.android.alerting.ip;

import app.common.core.alerting.AlertingServices;
import app.common.core.push.AlertSettings;
import app.common.core.push.provider.ManagerError;
import app.util.exec.ExecutorFactory;

import c.d.f.k.a_2;

import com.huawei.hms.push.RemoteMessage;
import com.welvelia.android.xmsplatform.push.XmsPushDataService;

import org.slf4j.LoggerFactory;

import java.util.concurrent.ExecutorService;

/**
 * HMS push listener
 */
public class HmsPushListenerService extends a_2 {

    static {
        LoggerFactory.getLogger(HmsPushListenerService.class);
    }

    /**
     * Messages are handled on this executor, off the calling thread.
     */
    public ExecutorService executor = ExecutorFactory.getExecutor();

    @Override
    public void a(final RemoteMessage remoteMessage) {
        // Work runs in the background and any failure is swallowed inside the task.
        executor.execute(() -> {
            try {
                // Mirrors the Firebase listener: HMS messages are dispatched only when HMS is
                // enabled.
                if (AlertSettings.getInstance().isHmsEnabled()) {
                    XmsPushDataService.RemoteMessage message = AlertingServices.getInstance().getSessionProvider().getMessageConverter().fromHms(remoteMessage);
                    if (message != null) {
                        AlertingServices.getInstance().getSessionProvider().dispatchMessage(message);
                    }
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Registers HMS tokens only when HMS is enabled; unlike Firebase, a null token is passed
     * through.
     */
    @Override
    public void c(String token) {
        try {
            if (AlertSettings.getInstance().isHmsEnabled()) {
                AlertingServices.getInstance().getSessionProvider().registerToken(ManagerError.HMS, token);
            }
        } catch (Exception ignored) {
        }
    }
}
