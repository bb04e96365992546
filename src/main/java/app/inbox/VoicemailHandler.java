/*
 * Routes incoming push alerts: a message judged to be a voice message goes to a MessageNotifier
 * built from the application, and every other message falls back to the inherited
 * AlertNotificationBuilder handling. The decision looks only at the path of the message's default
 * action URL.
 */
package app.inbox;

import android.content.Context;
import android.net.Uri;

import app.alert.notify.AlertNotificationBuilder;
import app.push.message.PushMessage;
import app.time.MessageNotifier;

import com.welvelia.android.vvm.VVMApplication;

import org.slf4j.LoggerFactory;

/**
 * Custom VVM notification handler.
 */
public class VoicemailHandler extends AlertNotificationBuilder {

    public MessageNotifier sender;

    static {
        LoggerFactory.getLogger(VoicemailHandler.class);
    }

    public VoicemailHandler(VVMApplication app, int defaultIcon) {
        super(app.getApplicationContext(), defaultIcon);
        this.sender = new MessageNotifier(app);
    }

    @Override
    public void sendAlertPush(Context context, PushMessage message) {
        if (this.isVoiceMessage(message)) {
            sender.sendNotification(message);
        } else {
            super.sendAlertPush(context, message);
        }
    }

    /**
     * A null action URL counts as a voice message, but a URL whose path is null, such as an opaque
     * "mailto:" form, does not. Otherwise the path must begin with "/msg", so "/msg/12" matches
     * and "/settings" does not.
     */
    public boolean isVoiceMessage(PushMessage msg) {
        String u = msg.getDefaultActionUrl();
        if (u == null) {
            return true;
        }
        Uri uri = Uri.parse(u);
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        return path.startsWith("/msg");
    }
}
