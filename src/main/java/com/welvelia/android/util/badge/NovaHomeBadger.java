/*
 * Stores an unread count for one component by inserting a row into a content provider. The row's
 * tag joins package and class with a slash, so package com.x with class com.x.Main and count 3
 * becomes tag "com.x/com.x.Main" and count 3. getEnabledComponents names the one launcher package
 * this targets.
 */
package com.welvelia.android.util.badge;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.util.component.ComponentHelper;

import org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.List;

/**
 * Implementation for Nova Home badge system.
 */
public class NovaHomeBadger implements ComponentHelper {

    static {
        LoggerFactory.getLogger(NovaHomeBadger.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getEnabledComponents() {
        return Collections.singletonList("com.teslacoilsw.launcher");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setComponentState(Context context, ComponentName component, int number) {

        // Any failure, such as no provider being registered for the URI, is swallowed, so this
        // method never throws to its caller.
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("tag", component.getPackageName() + "/" + component.getClassName());
            contentValues.put("count", number);
            context.getContentResolver().insert(Uri.parse("content://com.teslacoilsw.notifier/unread_count"), contentValues);
        } catch (Exception x) {
            // Ignore exception
        }
    }
}
