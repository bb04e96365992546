/*
 * Turns a push message plus optional large-icon and big-picture bitmaps into a posted Android
 * notification. On API 26 and later it first registers a fixed channel. It then fills a
 * NotificationCompat builder with text, style, up to three action buttons, sound, default flags,
 * and delete and tap intents. Finally it hands the builder to the inherited showNotification.
 */
package app.alert.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import app.dalrera.services.PlatformServices;
import app.push.message.PushMessage;
import app.alerting.push.AlertNotifier;
import app.alert.StringIds;
import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

public class AlertNotificationBuilder extends AlertNotifier {

    static {
        LoggerFactory.getLogger(AlertNotificationBuilder.class);
    }

    public AlertNotificationBuilder(Context context, int i) {
        super(context, i);
    }

    @Override
    public void buildNotification(PushMessage pushMessage, Bitmap bitmap, Bitmap bitmap2, boolean z) {
        // The default flags start at 3, which is DEFAULT_SOUND plus DEFAULT_VIBRATE. The sound
        // branch below may lower this to 2, which is vibrate only.
        int i = 3;
        if (Build.VERSION.SDK_INT >= 26) {
            // This runs for every notification. Recreating a channel with an existing id is
            // allowed, but the system keeps that channel's existing behaviour settings, so the
            // visibility and lights set here matter mainly on first creation.
            NotificationChannel notificationChannel = new NotificationChannel("sfr_alert_def", context.getString(StringIds.theme_notification_channel_default_name, context.getString(StringIds.theme_brand_name)), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLockscreenVisibility(pushMessage.getVisibilityLevel());
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.theme_colorControlActivated));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        String title = pushMessage.getTitle();
        // A null or empty title falls back to the settings provider's channel id string.
        if (TextUtils.isEmpty(title)) {
            title = PlatformServices.getInstance().getSettingsProvider().getChannelId();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "sfr_alert_def");
        builder.setVisibility(pushMessage.getVisibilityLevel());
        builder.setSmallIcon(notificationColor);
        builder.setTicker(pushMessage.getBodyText());
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setLargeIcon(bitmap);
        builder.setContentTitle(title);
        builder.setContentText(pushMessage.getBodyText());
        // z raises the priority to 1 (PRIORITY_HIGH). On API 26 and later, the channel importance
        // governs instead.
        if (z) {
            builder.setPriority(1);
        }
        // A big-picture bitmap selects the picture style; otherwise the body text is shown in the
        // expanded text style.
        if (bitmap2 != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
            bigPictureStyle.bigPicture(bitmap2);
            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(pushMessage.getBodyText());
            builder.setStyle(bigPictureStyle);
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(pushMessage.getBodyText());
            builder.setStyle(bigTextStyle);
        }
        // Button 3 is added first and button 1 last, and NotificationCompat keeps actions in
        // insertion order.
        addActionButton(builder, pushMessage, pushMessage.getBtn3Label(), pushMessage.getBtn3Icon(), pushMessage.getBtn3ActionUrl());
        addActionButton(builder, pushMessage, pushMessage.getBtn2Label(), pushMessage.getBtn2Icon(), pushMessage.getBtn2ActionUrl());
        addActionButton(builder, pushMessage, pushMessage.getBtn1Label(), pushMessage.getBtn1Icon(), pushMessage.getBtn1ActionUrl());
        // Trace: a sound that resolves to a Uri is set, and the defaults become 2. No sound at all
        // also gives 2. A sound that fails to resolve leaves the defaults at 3, so the system
        // default sound plays.
        if (pushMessage.getSound() != null) {
            Uri resolveUri = PlatformServices.getInstance().getSettingsProvider().resolveUri(pushMessage.getSound());
            if (resolveUri != null) {
                builder.setSound(resolveUri);
                i = 2;
            }
        } else {
            i = 2;
        }
        builder.setDefaults(i);
        builder.setColor(ContextCompat.getColor(context, R.color.theme_colorControlActivated));
        // The request code is derived from the message, the type name and a path. The delete
        // intent and the tap intent of one message are therefore keyed by different inputs.
        int combinedHash = PushMessage.combinedHash(pushMessage, PushMessage.typeName(1), "/_delete");
        PendingIntent handleAction = createContentIntent(combinedHash, pushMessage, pushMessage.withPath("/_delete"));
        if (handleAction != null) {
            builder.setDeleteIntent(handleAction);
        }
        PendingIntent handleAction2 = createContentIntent(PushMessage.combinedHash(pushMessage, PushMessage.typeName(1), pushMessage.getDefaultActionUrl()), pushMessage, pushMessage.getDefaultActionUrl());
        if (handleAction2 != null) {
            builder.setContentIntent(handleAction2);
        } else {
            PlatformServices.getInstance().getSettingsProvider().getSettings(context).logPair(context.getString(StringIds.stat_key_push_error), context.getString(StringIds.stat_key_push_error_value_intent, pushMessage.getCampaignIdOrEmpty(), pushMessage.getDefaultActionUrl()));
        }
        showNotification(pushMessage, builder);
    }
}
