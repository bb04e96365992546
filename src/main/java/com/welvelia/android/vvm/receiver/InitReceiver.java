package com.welvelia.android.vvm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.LoggerFactory;

/**
 * Listener systeme sur l'état de lancement du terminal
 *
 */
public class InitReceiver extends BroadcastReceiver {

    static {
        LoggerFactory.getLogger(InitReceiver.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Aucun traitement
    }
}
