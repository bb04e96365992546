/*
 * Broadcast receiver base whose final onReceive converts each incoming Intent with a static
 * factory and passes the result and the context to the subclass's abstract handler.
 */
package com.huawei.updatesdk.a.b.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class a_2 extends BroadcastReceiver
{
    public abstract void a(Context context, c.d.g.b.b.c.a_2 receivedIntent);

    public final void onReceive(Context context, Intent intent)
    {
        c.d.g.b.b.c.a_2 receivedIntent = c.d.g.b.b.c.a_2.a(intent);
        a(context, receivedIntent);
    }
}
