/*
 * Turns intent actions into voicemail sync work on a BaseAlertService. onHandleWork reads the
 * action and chooses the work. A "network" action refreshes greetings and the message store. "sms"
 * posts a notification. Each MESSAGE_SERVICE_SYNC_* action starts the matching async remote call
 * on the application's MessageRepository. Any other action goes to the base class. The static
 * helpers build explicit intents aimed at this service and hand them to AlertService.sendAlert,
 * one per sync action.
 */
package com.welvelia.android.vvm.service;

import android.content.Context;
import android.content.Intent;

import app.alert.notify.BaseAlertService;
import app.time.MessageNotifier;
import app.greeting.sound.MessageRepository;

import com.welvelia.android.alerting.AlertService;
import com.welvelia.android.vvm.VVMApplication;

import org.slf4j.LoggerFactory;

public class VVMService extends BaseAlertService {

    /**
     * Created on first use by getSyncManager and then kept for the life of this service instance.
     */
    public MessageNotifier syncManager;

    static {
        LoggerFactory.getLogger(VVMService.class);
    }

    /**
     * The application, notifier and repository are looked up before the switch, so even the
     * "network" and "sms" actions create the notifier.
     */
    @Override
    public void onHandleWork(Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            VVMApplication base = ((VVMApplication) getApplication());
            MessageNotifier manager = getSyncManager(base);
            MessageRepository cl = base.getContactsLoader();
            // The default label sits in the middle, but Java matches it only when no case string
            // equals the action, so its place in the switch does not change the dispatch.
            switch (action) {
                case "network":
                    refreshAll();
                    break;

                case "sms":
                    manager.sendNotification(null);
                    break;

                default:
                    super.onHandleWork(intent);
                    break;

                // Each sync case passes the same arguments 98 and 0 and the shared notifier to the
                // repository. The two "important" calls also pass an empty varargs array.
                case "com.welvelia.android.vvm.intent.action.MESSAGE_SERVICE_SYNC_READ":
                    cl.markRemoteReadAsync(98, 0, manager);
                    break;

                case "com.welvelia.android.vvm.intent.action.MESSAGE_SERVICE_SYNC_DELETE":
                    cl.deleteRemoteMessagesAsync(98, 0, manager);
                    break;

                case "com.welvelia.android.vvm.intent.action.MESSAGE_SERVICE_SYNC_MOVE_TO_TRASH":
                    cl.trashRemoteMessagesAsync(98, 0, manager);
                    break;

                case "com.welvelia.android.vvm.intent.action.MESSAGE_SERVICE_SYNC_ARCHIVED":
                    cl.markRemoteArchivedAsync(98, 0, manager);
                    break;

                case "com.welvelia.android.vvm.intent.action.MESSAGE_SERVICE_SYNC_MOVE_TO_INBOX":
                    cl.restoreRemoteInboxAsync(98, 0, manager);
                    break;

                case "com.welvelia.android.vvm.intent.action.MESSAGE_SERVICE_SYNC_IMPORTANT":
                    cl.syncRemoteImportantAsync(98, 0, manager, new Object[0]);
                    break;

                case "com.welvelia.android.vvm.intent.action.MESSAGE_SERVICE_SYNC_NOT_IMPORTANT":
                    cl.syncRemoteUnimportantAsync(98, 0, manager, new Object[0]);
                    break;
            }
        } else {
            // An intent with no action skips all app-specific handling and goes straight to the
            // base class.
            super.onHandleWork(intent);
        }
    }

    /**
     * Starts the greeting sync and the message-store refresh one after the other, both with the
     * arguments 3 and 0 and a null third argument. Neither call's result is waited on here.
     */
    public final void refreshAll() {
        ((VVMApplication) getApplication()).getGreetingManager().syncAsync(3, 0, null, new Object[0]);
        ((VVMApplication) getApplication()).getMessageStore().refreshAsync(3, 0, null);
    }

    /**
     * This is not synchronized. It relies on being called from onHandleWork so that one notifier
     * is reused across intents.
     */
    public final MessageNotifier getSyncManager(VVMApplication application) {
        if (syncManager == null) {
            syncManager = new MessageNotifier(application);
        }
        return syncManager;
    }

    /**
     * Queues one alert per sync action.
     */
    public static void sendSyncActions(Context context) {
        // Queues seven intents, one per MESSAGE_SERVICE_SYNC_* case in onHandleWork. The queue
        // order here is not the same as the case order in the switch.
        sendSyncIntent(context, "com.welvelia.android.vvm.intent.action.MESSAGE_SERVICE_SYNC_READ");
        sendSyncIntent(context, "com.welvelia.android.vvm.intent.action.MESSAGE_SERVICE_SYNC_DELETE");
        sendSyncIntent(context, "com.welvelia.android.vvm.intent.action.MESSAGE_SERVICE_SYNC_MOVE_TO_TRASH");
        sendSyncIntent(context, "com.welvelia.android.vvm.intent.action.MESSAGE_SERVICE_SYNC_MOVE_TO_INBOX");
        sendSyncIntent(context, "com.welvelia.android.vvm.intent.action.MESSAGE_SERVICE_SYNC_ARCHIVED");
        sendSyncIntent(context, "com.welvelia.android.vvm.intent.action.MESSAGE_SERVICE_SYNC_IMPORTANT");
        sendSyncIntent(context, "com.welvelia.android.vvm.intent.action.MESSAGE_SERVICE_SYNC_NOT_IMPORTANT");
    }

    /**
     * setClass makes the intent explicit for VVMService, so the action string alone picks the
     * branch in onHandleWork.
     */
    public static void sendSyncIntent(Context context, String action) {
        Intent intent = new Intent();
        intent.setClass(context, VVMService.class);
        intent.setAction(action);
        AlertService.sendAlert(context, intent);
    }
}
