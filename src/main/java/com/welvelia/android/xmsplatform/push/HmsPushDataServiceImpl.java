/*
 * Converts a Huawei push message into the shared RemoteMessage by copying its sender, message id
 * and data map, and returns null for a Firebase message. The message listener is only stored and
 * handed back. The context is kept from construction.
 */
package com.welvelia.android.xmsplatform.push;

import android.content.Context;

/**
 * Huawei HMS Push provider.
 */
public class HmsPushDataServiceImpl implements XmsPushDataService {
    public final Context context;
    public MessageListener listener;

    public HmsPushDataServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public MessageListener getMessageListener() {
        return listener;
    }

    @Override
    public RemoteMessage fromFirebase(com.google.firebase.messaging.RemoteMessage message) {
        return null;
    }

    @Override
    public RemoteMessage fromHms(com.huawei.hms.push.RemoteMessage message) {
        // getDataOfMap gives the data pairs as a map, the same shape as Firebase's getData, so
        // both providers fill RemoteMessage alike.
        return new RemoteMessage(message.getFrom(), message.getMessageId(), message.getDataOfMap());
    }
}
