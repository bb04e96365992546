/*
 * Converts a Firebase message into the shared RemoteMessage by copying its sender, message id and
 * data map, and returns null for a Huawei message. The message listener is only stored and handed
 * back here.
 */
package com.welvelia.android.xmsplatform.push;

/**
 * Firebase Cloud Messaging provider.
 */
public class GmsPushDataServiceImpl implements XmsPushDataService {
    public MessageListener listener;

    public GmsPushDataServiceImpl() {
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
        // The data map is passed on as it is; RemoteMessage replaces only a null map, with an
        // empty one.
        return new RemoteMessage(message.getFrom(), message.getMessageId(), message.getData());
    }

    @Override
    public RemoteMessage fromHms(com.huawei.hms.push.RemoteMessage message) {
        return null;
    }
}
