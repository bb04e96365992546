/*
 * Home-screen widget provider that hands its work to VVMWidgetService. Updates start the service.
 * Play-button clicks come back here as a toggle-pause broadcast and are forwarded with their
 * message. Removing the last widget tells the service to release its player and then stops it.
 * Static helpers attach the click intents to a RemoteViews, and hasWidgetInstances checks whether
 * any widget is placed. Install and removal are also sent as tracking events.
 */
package com.welvelia.android.vvm.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import app.base.BaseApplication;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.MessageData;
import com.welvelia.android.vvm.service.VVMWidgetService;

import org.slf4j.LoggerFactory;

/**
 * Implementation of App Widget functionality.
 */
public class SFRVVMWidget extends AppWidgetProvider {

    static {
        LoggerFactory.getLogger(SFRVVMWidget.class);
    }

    public static void setPlayButtonIntent(Context context, RemoteViews remoteViews, MessageData messageToPlay) {
        ComponentName thisWidget = new ComponentName(context, SFRVVMWidget.class);

        // The intent comes back to this provider, which queues it for VVMWidgetService. Request code 0 plus FLAG_UPDATE_CURRENT
        // means each call replaces the extras of the previous intent.
        Intent playIntent = new Intent("com.welvelia.android.vvm.toggle_pause");
        playIntent.setComponent(thisWidget);
        playIntent.putExtra("com.welvelia.android.vvm.widget.message", messageToPlay);
        remoteViews.setOnClickPendingIntent(R.id.widget_play_button, PendingIntent.getBroadcast(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    public static void setOpenMessagesIntent(BaseApplication application, RemoteViews remoteViews){
        // The URI is the application's key followed by "/message", so the click opens whatever
        // activity handles that URI for ACTION_VIEW.
        final Intent messagesIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(application.getAppKey() + "/message"));
        PendingIntent messagesPendingIntent = PendingIntent.getActivity(application, 12346, messagesIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The whole widget root is clickable; the play button has its own intent, set by
        // setPlayButtonIntent.
        remoteViews.setOnClickPendingIntent(R.id.widget, messagesPendingIntent);
    }

    /**
     * Return true if this widget provider has at least one widget instance
     * running
     */
    public static boolean hasWidgetInstances(Context context) {

        Context ctx = context.getApplicationContext();

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);

        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(ctx, SFRVVMWidget.class));
        // A null array and an empty array both count as no widget.
        return appWidgetIds != null && appWidgetIds.length > 0;
    }

    @Override
    /**
     * There may be multiple widgets active, so update all of them
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // appWidgetIds is not read; the service is started with a plain intent that carries no
        // ids.
        VVMWidgetService.startWidgetService(context, new Intent(context, VVMWidgetService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onEnabled, onDisabled and
        // onDeleted before the custom action is checked.
        super.onReceive(context, intent);
        if ("com.welvelia.android.vvm.toggle_pause".equals(intent.getAction())) {
            // The copy keeps the action and the message extra and only retargets the intent at the
            // service class.
            VVMWidgetService.startWidgetService(context, new Intent(intent).setClass(context, VVMWidgetService.class));
        }
    }

    @Override
    public void onEnabled(Context context) {
        Context ctx = context.getApplicationContext();
        // Tracking needs the application to be a VVMApplication; otherwise nothing is recorded.
        if (ctx instanceof VVMApplication) {
            ((VVMApplication)ctx).getSessionManager2().trackEvent("widget", "widget_install", null);
        }
    }

    @Override
    public void onDisabled(Context context) {

        Context ctx = context.getApplicationContext();
        if (ctx instanceof BaseApplication) {
            ((BaseApplication)ctx).getSessionManager2().trackEvent("widget", "widget_remove", null);
        }

        // Tenir informé le service que le widget n'est plus activé
        Intent releasePlayerIntent = new Intent("com.welvelia.android.vvm.release_service_player");
        // onDisabled runs once the last widget instance is gone, so the player release is
        // requested only when no widget is left.
        releasePlayerIntent.setClass(context, VVMWidgetService.class);
        VVMWidgetService.startWidgetService(context, releasePlayerIntent);

        // Arreter le service si nécessaire
        try {
            Intent widgetServiceIntent = new Intent(context, VVMWidgetService.class);
            // A SecurityException from stopping the service is swallowed, so widget removal still
            // completes.
            context.stopService(widgetServiceIntent);
        } catch (SecurityException e) {
            // Ne rien faire.
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }


}
