/*
 * Receives broadcasts and passes each one, with its context, to AlertService.sendAlert without
 * doing any other work.
 */
package com.welvelia.android.alerting.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvelia.android.alerting.AlertService;

import org.slf4j.LoggerFactory;

public class AlertBroadcastReceiver extends BroadcastReceiver {
	static {
		LoggerFactory.getLogger(AlertBroadcastReceiver.class);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AlertService.sendAlert(context, intent);
	}
}
