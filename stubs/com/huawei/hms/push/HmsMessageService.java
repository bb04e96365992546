package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Huawei HMS Push's message service (the HMS SDK is not on the class path). No push host
 * runs here: a test plays the host and hands a message or a new token to a service with
 * {@link #deliver} and {@link #deliverToken}.
 */
public class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void deliver(HmsMessageService service, RemoteMessage message) {
        service.onMessageReceived(message);
    }

    public static void deliverToken(HmsMessageService service, String token) {
        service.onNewToken(token);
    }
}
