package com.welvelia.android.vvm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import g.a.c_2;

/**
 * Listener systeme sur l'état de lancement du terminal
 *
 */
public class InitReceiver extends BroadcastReceiver {

    static {
        c_2.a(InitReceiver.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Aucun traitement
    }
}
