/*
 * Reports an unread count for one app component by broadcasting a counter-change intent that
 * carries the component's package name, class name and count. getEnabledComponents names the
 * single launcher package this mechanism is meant for.
 */
package com.welvelia.android.util.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.util.component.ComponentHelper;

import org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.List;

/**
 * Implementation for Apex Home badge system.
 */
public class ApexHomeBadger implements ComponentHelper {

    static {
        LoggerFactory.getLogger(ApexHomeBadger.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getEnabledComponents() {
        return Collections.singletonList("com.anddoes.launcher");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setComponentState(Context context, ComponentName component, int number) {
        // No target package is set on the intent, so every receiver registered for this action
        // gets the count; the extra keys must match what the receiver reads.
        final Intent sendIntent = new Intent("com.anddoes.launcher.COUNTER_CHANGED");
        sendIntent.putExtra("package", component.getPackageName());
        sendIntent.putExtra("count", number);
        sendIntent.putExtra("class", component.getClassName());
        context.sendBroadcast(sendIntent);
    }
}
