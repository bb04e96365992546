/*
 * Abstract base for the alert service. A static helper hands an alert intent, as JobIntentService
 * work, to whichever service is registered under the alerting label. Incoming push data is wrapped
 * in a PushMessage.
 */
package com.welvelia.android.alerting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;

import app.dalrera.services.StringRes;
import app.service.intent.ServiceLauncher;
import app.push.message.PushMessage;
import app.alerting.push.AbstractAlertService;

import org.slf4j.LoggerFactory;

/**
 * The model alerting service
 */
public abstract class AlertService extends AbstractAlertService {

    static {
        LoggerFactory.getLogger(AlertService.class);
    }

    public static void sendAlert(Context context, Intent intent) {
        Intent serviceIntent = ServiceLauncher.findServiceIntentByLabel(context, StringRes.alerting_alert_label);
        String cname = null;
        // A missing service intent, or one without a component, leaves cname null, and the alert
        // is not queued.
        if (serviceIntent != null) {

            ComponentName cn = serviceIntent.getComponent();
            if (cn != null) {
                cname = cn.getClassName();
            }
        }
        if (cname != null) {
            try {
                Class<?> cls = Class.forName(cname);
                // The job id is the hash of the class name, so all work for one service class
                // shares one id, as JobIntentService expects.
                JobIntentService.enqueueWork(context, cls, cname.hashCode(), intent);
            } catch (ClassNotFoundException e) {
                // If the named class cannot be loaded here, the work is queued by component name.
                JobIntentService.enqueueWork(context, serviceIntent.getComponent(), cname.hashCode(), intent);
            }
        }
    }

    @Override
    public PushMessage parseMessage(Bundle messageData) {
        // Wraps the received bundle as is in a PushMessage.
        return new PushMessage(messageData);
    }
}
