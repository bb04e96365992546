package com.welvelia.android.vvm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvelia.android.vvm.service.VVMWidgetService;

import org.slf4j.LoggerFactory;

/**
 * Listener systeme sur l'état de la carte SIM
 *
 */
public class EventReceiver extends BroadcastReceiver {

    static {
        LoggerFactory.getLogger(EventReceiver.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Only SIM_STATE_CHANGED starts the widget service. Any other action leaves clv null and
        // does nothing.
        if (intent != null) {
            String action;
            Class<VVMWidgetService> clv = null;

            // Si le SIM_STATE a changé
            if ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())) {

                action = "com.welvelia.android.vvm.sim";
                clv = VVMWidgetService.class;
            } else {
                action = null;
            }

            if (clv != null) {

                Intent serviceIntent = new Intent(context, clv);
                // The service tells a SIM event apart by the action "com.welvelia.android.vvm.sim".
                serviceIntent.setAction(action);

                // On demarre le service
                VVMWidgetService.startWidgetService(context, serviceIntent);
            }
        }
    }
}
