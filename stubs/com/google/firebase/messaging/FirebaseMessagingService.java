package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's push service (firebase-messaging is not on the class path).
 * No push host runs here: a test plays the host and hands a message or a new token to a service
 * with {@link #deliver} and {@link #deliverToken}.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This static exists only in this stub; the library's service receives pushes from the
     * platform.
     */
    public static void deliver(FirebaseMessagingService service, RemoteMessage message) {
        service.onMessageReceived(message);
    }

    public static void deliverToken(FirebaseMessagingService service, String token) {
        service.onNewToken(token);
    }
}
