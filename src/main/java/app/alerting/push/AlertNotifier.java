/*
 * Turns push messages into Android notifications and runs their actions. hasMessage checks the
 * push version and logs stats, then sendAlertPush picks a display mode from the type code and
 * calls the session provider. showMessage loads the optional icon and then the optional big image
 * before buildNotification assembles the builder and showNotification posts it. Each button, the
 * swipe-away and the tap get a broadcast PendingIntent back to the callback action, which
 * saveMessage handles through handleAction before cancelling the notification. reset registers
 * handleRemoteMessage as the push listener.
 */
package app.alerting.push;

import org.slf4j.LoggerFactory;

import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.dalrera.services.PlatformServices;
import app.dalrera.services.ResourceIds;
import app.dalrera.services.StringRes;
import app.push.message.PushMessage;
import app.net.api.ApiClient;
import app.api.StorePreferencesHelper;
import app.imageloader.ImageLoaderProvider;
import imageloader.target.ImageTarget;
import imageloader.target.LoadSource;
import imageloader.target.TagTarget;
import app.push.AlertSettings;
import app.push.provider.ManagerError;

import com.welvelia.android.alerting.local.AlertBroadcastReceiver;
import com.welvelia.android.sea.common.StaticStoreFactory;
import com.welvelia.android.xmsplatform.push.XmsPushDataService;

import java.util.ArrayList;
import java.util.Locale;

public class AlertNotifier implements PushController {

    /**
     * Shared by createChannel and every builder in buildNotification; on API 26+ both must use the
     * same id for notifications to land in the created channel.
     */
    private static final String CHANNEL_ID = "channel_def";
    /**
     * Taken from AlertSettings in the constructor; reset installs this notifier's message listener
     * on it.
     */
    public XmsPushDataService pushService;
    public Context context;
    /**
     * Image loading targets kept until their load completes.
     */
    public final ArrayList<ImageTarget> pendingTargets = new ArrayList<>();
    /**
     * Used as the small-icon resource id in buildNotification, with 0 replaced by a transparent
     * colour resource.
     */
    public final int notificationColor;

    static {
        LoggerFactory.getLogger(AlertNotifier.class);
    }

    public AlertNotifier(Context context, int color) {
        this.context = context;
        // Runs before notificationColor and pushService are assigned; it only reads context, which
        // is set just above.
        createChannel();
        notificationColor = color;
        pushService = AlertSettings.getInstance().getService();
    }

    public static void cancelAll(Context context) {
        NotificationManagerCompat.from(context).cancelAll();
    }

    /**
     * The argument is ignored; the platform settings provider is returned every time.
     */
    public final PushConfig getSettings(Context context) {
        return PlatformServices.getInstance().getSettingsProvider();
    }

    @Override
    public XmsPushDataService getPushService() {
        return pushService;
    }

    /**
     * This method remove all querystrings from the url.
     * this way; it can be used to extract the path from an Url
     *
     * @param url the source Url
     * @return the given Url without any querystring
     */
    public final String stripQuery(final String url) {
        if (url == null) {
            return url;
        }
        // Only the first '?' counts. Example: "a/b?x=1?y" becomes "a/b", and a URL without '?'
        // comes back unchanged.
        int pos = url.indexOf('?');
        if (pos < 0) {
            // no query string -> no change
            return url;
        }
        // cuts query string from the url
        return url.substring(0, pos);
    }

    /**
     * Create a new action button object (if any data is provided) to the builder.
     *
     * @param builder   the builder to update
     * @param message   the PushMessage instance (for identifier computing
     * @param label     button label if any
     * @param resIdName action button icon id if any
     * @param actionUrl action url for this button
     */
    public void addActionButton(
            NotificationCompat.Builder builder,
            PushMessage message,
            String label,
            String resIdName,
            String actionUrl
    ) {
        // Null URLs and close or delete links never become buttons; a non-null result from
        // extractPath means the path matched.
        if (actionUrl == null || PushMessage.extractPath(actionUrl, "/_close") != null || PushMessage.extractPath(actionUrl, "/_delete") != null) {
            // nothing to bind
            return;
        }

        int resId = 0;
        String name = resIdName;
        if (!TextUtils.isEmpty(name)) {
            // getIdentifier returns 0 when the app package has no drawable with that name, which
            // the next check treats as no icon.
            resId = context.getResources().getIdentifier(
                    name,
                    "drawable",
                    context.getPackageName()
            );
        }

        // A button is shown if an icon resolved or the label is non-empty. With only a label, the
        // default action icon is used; with only an icon, the label becomes an empty string.
        if (resId != 0 || !TextUtils.isEmpty(label)) {
            // at least one of icon and label is valid
            if (resId == 0) {
                // default icon
                resId = ResourceIds.alerting_action_icon;
            }

            // The request code is derived from the message, the source type and this button's URL.
            // PendingIntents with equal request codes and matching intents share one slot, so
            // FLAG_UPDATE_CURRENT would overwrite the earlier one's extras.
            PendingIntent intent = createContentIntent(
                    PushMessage.combinedHash(
                            message,
                            PushMessage.typeName(1),
                            actionUrl
                    ),
                    message,
                    actionUrl
            );
            if (intent != null) {
                // valid intent -> add this action button
                builder.addAction(
                        resId,
                        label != null ? label : "",
                        intent
                );
            } else {
                getSettings(context).getSettings(context).logPair(
                        context.getString(StringRes.stat_key_push_error),
                        String.format(
                                Locale.US,
                                context.getString(StringRes.stat_key_push_error_value_intent),
                                message.getCampaignIdOrEmpty(),
                                actionUrl
                        )
                );
            }
        }
    }

    /**
     * Hook for messages whose push version is 0 or below; it does nothing here, and hasMessage
     * then returns false.
     */
    public void onEmptyMessage(PushMessage message){}

    public void createChannel(){
        // Channels exist only from API 26; on older versions the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    context.getString(StringRes.dalrera_alerting_ui_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager!=null){
                // Creating a channel whose id already exists does not add a second one, so every
                // new notifier can run this.
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    public int computeNotificationId(PushMessage message) {
        String sender = message.getSenderId();
        // Messages with the same sender id replace each other in the drawer. A null sender or the
        // "do_not_collapse" marker switches to the message tag, and only when that is also null do
        // such messages share DEFAULT_ID_HASH.
        if (sender == null || sender.equals("do_not_collapse")) {
            // non collapsible message
            // tag=null is then a valid identifier
            sender = message.getMessageTag();
        }
        // generate a valid identifier for this notification
        return (sender != null)?sender.hashCode():AbstractAlertService.DEFAULT_ID_HASH;
    }

    public PendingIntent createContentIntent(int hash, PushMessage message_action, String url) {
        // create the pending intent which will be called when clicking on the notification
        PendingIntent contentIntent = null;
        if (url != null) {
            Intent intent = new Intent(this.context, AlertBroadcastReceiver.class);
            intent.setAction("com.welvelia.android.alerting.ALERT_CALLBACK");
            // Uses the same key and action that AbstractAlertService matches, so a tap or button
            // press reaches saveMessage with this URL as the action and typeName(1) as the source.
            intent.putExtra("com.welvelia.android.applicationmanager.alert.data", message_action.copyInto(null));
            intent.putExtra("com.welvelia.android.alerting.ALERT_CALLBACK.action", url);
            intent.putExtra(
                    "com.welvelia.android.alerting.ALERT_CALLBACK.source",
                    PushMessage.typeName(1)
            );
            // new id for each intent
            contentIntent = PendingIntent.getBroadcast(
                    this.context,
                    hash,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE // update message data
            );
        }
        return contentIntent;
    }

    @Override
    public void showMessage(final PushMessage message, final boolean bringToFront) {
        // fetch icon if any
        String iconUrl = message.getIconUrl();
        // Two stages run in order, icon first and then big image. Each stage continues with null
        // on failure, so one notification is posted once the loader has answered both requests.
        if (TextUtils.isEmpty(iconUrl)) {
            // no icon -> load image if any and notify
            loadImageThenNotify(message, null, bringToFront);
        } else {
            TagTarget imageTarget = new TagTarget() {
                @Override
                public void onBitmapReady(Bitmap bitmap, LoadSource source) {
                    // icon is completed -> let's notify
                    loadImageThenNotify(message, bitmap, bringToFront);
                    // The target is dropped once its load has answered, so the list only keeps
                    // targets that are still waiting.
                    pendingTargets.remove(this);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // no image -> let's notify
                    loadImageThenNotify(message, null, bringToFront);
                    pendingTargets.remove(this);
                }
            };
            // keep a reference to the target while the image loads
            pendingTargets.add(imageTarget);
            // ask for image load
            ImageLoaderProvider.getInstance(context).load(iconUrl).intoTarget(imageTarget);
        }
    }

    public void loadImageThenNotify(final PushMessage message, final Bitmap largeIcon, final boolean bringToFront) {
        String imgUrl = message.getImageUrl();
        // Only null skips the image load here, while the icon check in showMessage also skips
        // empty strings.
        if (imgUrl == null) {
            // notify
            buildNotification(message, largeIcon, null, bringToFront);
        } else {
            TagTarget imgTarget = new TagTarget() {
                @Override
                public void onBitmapReady(Bitmap bitmap, LoadSource source) {
                    // Removed before building, the reverse of the icon stage's order; either way
                    // the entry is gone once the callback returns.
                    pendingTargets.remove(this);
                    // notify
                    buildNotification(message, largeIcon, bitmap, bringToFront);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    pendingTargets.remove(this);
                    // notify
                    buildNotification(message, largeIcon, null, bringToFront);
                }
            };
            // keep a reference to the target while the image loads
            pendingTargets.add(imgTarget);
            // ask for image load
            ImageLoaderProvider.getInstance(context).load(imgUrl).intoTarget(imgTarget);
        }
    }

    public void buildNotification(
            PushMessage message,
            Bitmap icon,
            Bitmap bigImage,
            boolean bringToFront
    ) {
        String titleStr = message.getTitle();
        if (TextUtils.isEmpty(titleStr)) {
            // A message without a title shows the settings' channel id as the title.
            titleStr = getSettings(context).getChannelId();
        }

        // create a new builder for this particular push
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID);

        // define notification visibility
        builder.setVisibility(message.getVisibilityLevel());
        // define notification small icon (the int given to the constructor is a drawable id)
        builder.setSmallIcon(notificationColor==0?android.R.color.transparent:notificationColor);
        // define the flow content
        builder.setTicker(message.getBodyText());
        builder.setWhen(System.currentTimeMillis());
        // Auto-cancel removes the notification on tap; the content intent still reaches
        // saveMessage through the broadcast.
        builder.setAutoCancel(true);
        builder.setLargeIcon(icon);
        // add title
        builder.setContentTitle(titleStr);
        // add text
        builder.setContentText(message.getBodyText());
        // Set only for type 2 on enabled settings and API 21+ in sendAlertPush. On API 26+ the
        // channel importance takes precedence over this priority.
        if (bringToFront) {
            // use priority for testing notification presence
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        NotificationCompat.Style largeView;
        if (bigImage != null) {
            // prepare expanded image framework
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder);
            style.bigPicture(bigImage);
            style.setBigContentTitle(titleStr);
            style.setSummaryText(message.getBodyText());
            largeView = style;
        } else {
            // prepare expanded text style
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(titleStr);
            style.bigText(message.getBodyText());
            largeView = style;
        }
        // set expanded content
        builder.setStyle(largeView);


        // third button (only if valid label)
        addActionButton(
                builder,
                message,
                message.getBtn3Label(),
                message.getBtn3Icon(),
                message.getBtn3ActionUrl()
        );

        // second button (only if valid label)
        addActionButton(
                builder,
                message,
                message.getBtn2Label(),
                message.getBtn2Icon(),
                message.getBtn2ActionUrl()
        );

        // first button (only if valid label)
        addActionButton(
                builder,
                message,
                message.getBtn1Label(),
                message.getBtn1Icon(),
                message.getBtn1ActionUrl()
        );

        // sound, vibrate
        int defaults = Notification.DEFAULT_VIBRATE;
        // Vibration is always requested. The default sound is added only when the message names a
        // sound that resolveUri cannot map, and a message without a sound gets none. On API 26+
        // the channel's settings govern sound and vibration instead.
        if (message.getSound() != null) {
            // custom sound
            Uri soundUri = getSettings(context).resolveUri(message.getSound());
            if (soundUri == null) {
                // no custom sound -> default sound
                defaults |= Notification.DEFAULT_SOUND;
            } else {
                // play the custom sound
                builder.setSound(soundUri);
            }
        }
        // restrict default features
        builder.setDefaults(defaults);

        // delete intent
        PendingIntent deleteIntent = this.createContentIntent(
                PushMessage.combinedHash(
                        message,
                        PushMessage.typeName(1),
                        "/_delete" // delete link
                ),
                message,
                message.withPath("/_delete")
        );
        // Fires when the user swipes the notification away and goes through the same callback path
        // with the "/_delete" path. Because the source is typeName(1), handleAction returns false
        // and nothing more is cancelled.
        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }

        // create the pending intent which will be called when clicking on the notification (default action)
        PendingIntent contentIntent = this.createContentIntent(
                PushMessage.combinedHash(
                        message,
                        PushMessage.typeName(1),
                        message.getDefaultActionUrl() // click link
                ),
                message,
                message.getDefaultActionUrl() // click link
        );
        // A null default action URL yields no content intent, so a tap only dismisses the
        // notification. The failure is logged with the query string removed.
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        } else {
            getSettings(context).getSettings(context).logPair(
                    context.getString(StringRes.stat_key_push_error),
                    String.format(
                            Locale.US,
                            context.getString(StringRes.stat_key_push_error_value_intent),
                            message.getCampaignIdOrEmpty(),
                            stripQuery(message.getDefaultActionUrl())
                    )
            );
        }

        // deliver notification
        showNotification(message, builder);
    }

    /**
     * Shows the notification built for the message.
     *
     * @param message the corresponding push message
     * @param builder the notification ready to show
     */
    public void showNotification(
            PushMessage message,
            NotificationCompat.Builder builder
    ) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        Notification notification = builder.build();
        // define the tooltip message
        if (!TextUtils.isEmpty(message.getBodyText())) {
            // Set again on the built notification, but only for non-empty body text; the builder's
            // ticker already carries the same value.
            notification.tickerText = message.getBodyText();
        }
        // Posting with an id that is already shown replaces that notification, which is how
        // collapsing by sender works.
        manager.notify(
                computeNotificationId(message),
                notification
        );
    }

    public void storeNotification(final Context context, PushMessage msg) {
        // get notification manager
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Cancels the posted notification whose id computeNotificationId derives from this
        // message, so the sender and tag must match those used when it was posted.
        manager.cancel(computeNotificationId(msg));
    }

    @Override
    public void notifyMessage(PushMessage message) {
        // notify of new message
        if (message.getDefaultActionUrl() != null) {
            // open the alert dialog
            try {
                // Only messages with a default action URL open the dialog activity. NEW_TASK with
                // CLEAR_TASK starts it in a fresh task, and a missing activity is silently
                // ignored.
                Intent intent = new Intent("com.welvelia.android.applicationmanager.ALERT_DIALOG");
                intent.setPackage(context.getPackageName());
                intent.putExtra("com.welvelia.android.applicationmanager.alert.data", message.copyInto(null));
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                );
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    @Override
    public void deleteMessage(PushMessage message) {
        // notify the application via a webview 'page' if one has been set
        String url = message.getWebviewUrl();
        if (url != null) {
            String jsonPayload = null;
            // Below API 17 no payload is fetched, and the webview extra is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // fetch payload data
                ApiClient apiFinder = new ApiClient(context);
                jsonPayload = apiFinder.fetchVersionInfo(url);
            }

            Intent intent = new Intent("com.welvelia.android.applicationmanager.WEBVIEW");
            intent.setPackage(context.getPackageName());
            intent.putExtra("com.welvelia.android.applicationmanager.alert.data", message.copyInto(null));
            intent.putExtra("com.welvelia.android.applicationmanager.alert.webview.data", jsonPayload);
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
            );
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Tries the package's launch intent first, then a market URL built from a format string with
     * the package name. It returns false only when both fail to start an activity.
     */
    public boolean launchApp(String pkg) {
        // get the default launch intent
        Intent appPlayIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // check if the app exists
        if (appPlayIntent != null) {
            try {
                // Tells the launched app that it was started from an alert, with this app's
                // package name as the value.
                appPlayIntent.putExtra("com.welvelia.android.applicationmanager.trigger.method.from_alert", context.getPackageName());
                appPlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(appPlayIntent);

                return true;
            } catch (ActivityNotFoundException ignored) {
            }
        }

        // generate a market link
        appPlayIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(String.format(
                        Locale.US,
                        context.getString(StringRes.alerting_openapp_market),
                        pkg
                ))
        );
        try {
            // launch intent
            appPlayIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
            );
            context.startActivity(appPlayIntent);

            // report the market fallback
            getSettings(context).getSettings(context).logError(pkg);
            return true;
        } catch (ActivityNotFoundException ignored) {
        }

        // all has failed
        return false;
    }

    /**
     * Returns true even when no activity can handle the URL, so handleAction's caller always
     * cancels the notification.
     */
    public boolean openLink(
            PushMessage message,
            final String url
    ) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // add data for detailed intent
        intent.putExtra("com.welvelia.android.applicationmanager.alert.data", message.copyInto(null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
        return true;
    }

    @Override
    public void handleMessage(PushMessage message){}

    /**
     * Deliver an alert to this repository.
     *
     * @param message the remote message to handle.
     */
    @Override
    public boolean hasMessage(final PushMessage message) {
        // check the version associated with this data
        if (message.getPushVersion() <= 0) {
            // V0 messages are transmitted to dedicated case
            onEmptyMessage(message);
        } else if (message.getPushVersion() <= 1) {
            // Only version 1 is processed. It is logged as received, dispatched when its type code
            // is 0 or the settings report available, and returns true even if not dispatched.
            // Versions above 1 log an error and return false.
            PlatformServices.getInstance().getSettingsProvider().getSettings(context).logTriple(
                    String.format(Locale.US, context.getString(StringRes.stat_type_ip_push), message.getPushVersion()),
                    context.getString(StringRes.stat_key_push_received),
                    String.format(Locale.US, context.getString(StringRes.stat_key_push_received_value), message.getCampaignIdOrEmpty())
            );
            // Type 0 skips the availability check; sendAlertPush repeats the same test after
            // choosing the final type.
            if (message.getTypeCode() == 0 || PlatformServices.getInstance().getSettingsProvider().isAvailable(context)) {
                sendAlertPush(context, message);
            }
            return true;
        } else {
            // messages of different version are not managed
            PlatformServices.getInstance().getSettingsProvider().getSettings(context).logPair(
                    context.getString(StringRes.stat_key_push_error),
                    String.format(Locale.US, context.getString(StringRes.stat_type_ip_push), message.getPushVersion())
            );
        }
        return false;
    }

    public void sendAlertPush(Context context, PushMessage message) {
        PushConfig settings = PlatformServices.getInstance().getSettingsProvider();
        int typeCode;

        // When enabled, the foreground type replaces the base type code. Example: base 1 with
        // foreground 3 follows case 3, a drawer notification plus the webview page.
        if (settings.isEnabled(context)) {
            typeCode = message.getForegroundType();
        } else {
            typeCode = message.getTypeCode();
        }

        // create stat for this push message
        settings.getSettings(context).logTriple(
                String.format(Locale.US, context.getString(StringRes.stat_type_ip_push), message.getPushVersion()),
                context.getString(StringRes.stat_key_push_target),
                String.format(Locale.US, context.getString(StringRes.stat_key_push_target_value), message.getCampaignIdOrEmpty(), PushMessage.typeName(typeCode))
        );
        if (settings.isAvailable(context) || typeCode == 0) {

            // Type 0 hands the message over without a notification, 1 posts a drawer notification,
            // 2 a high-priority one or a drawer one plus the alert dialog, and 3 a drawer one plus
            // the webview page. Any other code does nothing beyond the stat logged above.
            switch (typeCode){
                case 0:
                    PlatformServices.getInstance().getSessionProvider().handleMessage(message);
                    break;
                case 1: {
                    PlatformServices.getInstance().getSessionProvider().showMessage(message, false);
                    break;
                }
                case 2: {
                    if (settings.isEnabled(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // V5 system alert
                        PlatformServices.getInstance().getSessionProvider().showMessage(message, true);
                    } else {
                        // V4 drawer alert
                        PlatformServices.getInstance().getSessionProvider().showMessage(message, false);
                        PlatformServices.getInstance().getSessionProvider().notifyMessage(message);
                    }
                    break;
                }
                case 3: {
                    PlatformServices.getInstance().getSessionProvider().showMessage(message, false);
                    PlatformServices.getInstance().getSessionProvider().deleteMessage(message);
                    break;
                }
            }
        }
    }

    /**
     * Runs the action attached to a notification callback.
     *
     * @param callbackMessageType source of the callback
     * @param message             the corresponding push message
     * @param actionUrl           action url to run
     * @return true when the notification must be removed
     */
    public boolean handleAction(
            final String callbackMessageType,
            final PushMessage message,
            final String actionUrl
    ) {
        // The result tells saveMessage whether to cancel the notification. Close returns false,
        // delete returns true unless the source is typeName(1), and app, browser, player and
        // intent links, as well as plain links, return true.
        if (PushMessage.extractPath(actionUrl, "/_close") != null) {
            // nothing to do -> only close notification(s)
            return false;
        }

        if (PushMessage.extractPath(actionUrl, "/_delete") != null) {
            // remove the notification unless the callback comes from the notification itself
            if (callbackMessageType == null || !callbackMessageType.equals(PushMessage.typeName(1))) {
                return true;
            }
            return false;
        }

        // application launching
        String appName = PushMessage.extractPath(actionUrl, "/_openapp/");
        if (appName != null) {
            launchApp(appName);
            return true;
        }

        // browser launching
        String urlLink = PushMessage.extractPath(actionUrl, "/_openbrowser/");
        if (urlLink != null) {
            Uri urlLinkUri = Uri.parse(urlLink);
            String parsedScheme = urlLinkUri.getScheme();
            // Only http and https browser links are kept. Any other scheme, or none, discards the
            // link, and the player path and then the launch-intent path are tried instead.
            if (parsedScheme == null || (!parsedScheme.equalsIgnoreCase("http") && !parsedScheme.equalsIgnoreCase("https"))) {
                urlLink = null;
            }
        }
        if (urlLink == null) {
            // fall back to the player link
            urlLink = PushMessage.extractPath(actionUrl, "/_openplayer/");
        }
        if (urlLink == null) {
            // try global intent fallback url
            urlLink = PushMessage.extractPath(actionUrl, "/_launchintent/");
        }

        // Opened as a VIEW intent; true is returned whether or not an activity was found.
        if (urlLink != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
            // handled in any case
            return true;
        }

        // open link
        return openLink(message, actionUrl);
    }

    @Override
    public boolean handleRemoteMessage(XmsPushDataService.RemoteMessage message) {
        // Wraps the raw remote message and follows the same version checks as alerts arriving
        // through AbstractAlertService.
        PushMessage pushMessage = new PushMessage(message);

        return hasMessage(pushMessage);
    }

    @Override
    public void saveMessage(
            String callbackMessageType,
            String action,
            PushMessage pushMessage
    ) {
        // create stat for this push message (action can be null)
        getSettings(context).getSettings(context).logTriple(
                String.format(Locale.US, context.getString(StringRes.stat_type_ip_push), pushMessage.getPushVersion()),
                context.getString(StringRes.stat_key_push_action),
                String.format(Locale.US, context.getString(StringRes.stat_key_push_action_value), pushMessage.getCampaignIdOrEmpty(), callbackMessageType, stripQuery(action))
        );

        boolean deleteCurrentMessage = true;
        // A null action, which the callback intents built in this class never carry, launches this
        // app's own launcher activity and still cancels the notification.
        if (action == null) {
            // default action -> open application
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(launchIntent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        } else {
            deleteCurrentMessage = handleAction(callbackMessageType, pushMessage, action);
        }

        if (deleteCurrentMessage) {
            // remove the notification from the drawer
            storeNotification(context, pushMessage);
        }
    }

    @Override
    public void reset() {
        // Any exception, including one from a null push service, is swallowed, and the previous
        // listener stays in place.
        try {
            // route remote messages to this notifier
            getPushService().setMessageListener(this::handleRemoteMessage);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void sendToken(ManagerError service, String token) {
        try {
            StorePreferencesHelper storePreferencesHelper = StaticStoreFactory.getInstance().getStorePreferencesHelper();

            // The store is cleared first, so a null or empty token leaves it empty. The settings
            // provider still receives the token and repeats the token and provider writes on its
            // own executor.
            storePreferencesHelper.clear(context);

            if(token != null && !token.isEmpty()) {
                storePreferencesHelper.saveToken(context, token);
            }

            getSettings(context).sendToken(service, token);

            // Sent only when nothing above threw; local receivers registered for this action learn
            // that registration has finished.
            Intent registrationComplete = new Intent("alert.registration.complete");
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(registrationComplete);
        } catch (Exception ignored) {
        }
    }
}
