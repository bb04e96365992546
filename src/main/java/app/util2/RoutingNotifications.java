/*
 * Shows or removes an ongoing notification that signals active greeting routing.
 * updateNotification reads two preference flags, shows the notification only when both are true
 * and cancels it otherwise. The notification and its PendingIntent share the id 34913, so each new
 * show replaces the current one and cancel removes it. Tapping it opens a VIEW intent on the app
 * key followed by "/routing", carrying the routing phone number.
 */
package app.util2;

import android.support.v4.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.base.BaseApplication;
import app.greeting.sound.VvmPreferences;

import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

/**
 * Custom notification display for the greeting routing state.
 *
 */
public class RoutingNotifications {

    static {
        LoggerFactory.getLogger(RoutingNotifications.class);
    }

    public static void cancelNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling uses the same id as notify, and it has no effect when nothing is shown.
        nm.cancel(34913);
    }

    public static void updateNotification(BaseApplication context) {
        boolean userActive = VvmPreferences.isRoutingNotificationUserActive(context);
        boolean notifActive = VvmPreferences.isRoutingNotificationActive(context);
        if ((userActive) && (notifActive)) {
            showRoutingNotification(context);
        } else {
            cancelNotification(context);
        }
    }

    public static void showRoutingNotification(BaseApplication context) {
        String phoneNumber = VvmPreferences.getRoutingNotificationPhoneNumber(context);
        String title = context.getString(R.string.notification_latest_event_info_title);
        String body = context.getString(R.string.notification_routing_active);

        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse(context.getAppKey() + "/routing"));

        // The same routing number goes under both extra keys, so a receiver reading either key
        // finds it.
        intent.putExtra("CURRENT_ACTIVE_LINE_NUMBER", phoneNumber);
        intent.putExtra("vvm_ccb_bks_ts", phoneNumber);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a tap
        // delivers the latest phone number instead of one from an earlier show.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 34913, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.vvm_notif_routing);
        builder.setTicker(body);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText((CharSequence) body);
        builder.setContentIntent(contentIntent);
        Notification notif = builder.build();

        // Assigning flags replaces any flags the builder set. NO_CLEAR and ONGOING_EVENT stop the
        // user from dismissing the notification, so it stays until cancelNotification runs.
        notif.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        nm.notify(34913, notif);
    }
}
