/*
 * Fallback badge updater: it broadcasts a badge-count intent with the count and the component's
 * package and class names. getEnabledComponents names no launcher package.
 */
package com.welvelia.android.util.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.util.component.ComponentHelper;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation for default badge system.
 */
public class DefaultBadger implements ComponentHelper {

    static {
        LoggerFactory.getLogger(DefaultBadger.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getEnabledComponents() {
        // The empty list has zero initial capacity; because it is an ArrayList, callers may still
        // add to it.
        return new ArrayList<>(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setComponentState(Context context, ComponentName component, int number) {
        final Intent sendIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        sendIntent.putExtra("badge_count", number);
        sendIntent.putExtra("badge_count_package_name", component.getPackageName());
        sendIntent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(sendIntent);
    }
}
