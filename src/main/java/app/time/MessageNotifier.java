/*
 * Turns a new-message announcement into a notification. sendNotification starts an asynchronous
 * fetch with this object as the callback. onSuccess counts the unread messages through the
 * contacts loader, and showNotification posts or cancels one notification under a fixed id. A
 * failed fetch leaves any current notification as it is.
 */
package app.time;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import app.error.ApiException;
import app.greeting.sound.ActionCallback;
import app.push.message.PushMessage;

/**
 * Posts the "new voicemail" notification: on a new-message push or SMS the messages are fetched
 * from the server, then the notification shows the count of unread messages (none: it is removed).
 */
public class MessageNotifier implements ActionCallback {

    /**
     * Used both as the notification id and as the PendingIntent request code, so each new post
     * replaces the previous one and updates its intent.
     */
    public static final int NOTIFICATION_ID = 34912;
    public static final String CHANNEL_ID = "vvm_messages";

    public final VVMApplication application;

    public MessageNotifier(VVMApplication application) {
        this.application = application;
    }

    /**
     * A new message is announced (push or SMS; the push itself may be null): fetch, then notify.
     */
    public void sendNotification(PushMessage message) {
        // Returns at once; the outcome arrives in onSuccess or onError2 on this object.
        application.getContactsLoader().fetchMessagesAsync(0, 3, this);
    }

    @Override
    public void onSuccess(Object result, Object... extra) {
        showNotification(application.getContactsLoader().countMessages());
    }

    @Override
    public void onError2(ApiException error, Object... extra) {
        // The messages stay as they were; the next sync tries again.
    }

    public void showNotification(int unread) {
        NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // A count of zero or less removes the notification instead of showing an empty one.
        if (unread <= 0) {
            nm.cancel(NOTIFICATION_ID);
            return;
        }
        // Channels exist only from API 26. The platform accepts creating an existing channel
        // again, so this runs on every post.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    application.getString(R.string.vvm_notification_new_message_title),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        String title = application.getString(R.string.vvm_notification_new_message_title);
        // The first count picks the plural form and the second fills the format: 3 gives the
        // plural text with 3 in it.
        String body = application.getResources().getQuantityString(R.plurals.vvm_notification_new_messages, unread, unread);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(application.getAppKey() + "/message"));
        // FLAG_UPDATE_CURRENT refreshes an existing pending intent with the same request code;
        // FLAG_IMMUTABLE is required on recent Android versions.
        PendingIntent contentIntent = PendingIntent.getActivity(application, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(application, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.vvm_notif_message);
        builder.setTicker(body);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setNumber(unread);
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        Notification notif = builder.build();
        nm.notify(NOTIFICATION_ID, notif);
    }
}
