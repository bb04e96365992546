/*
 * Declares the contract for handling push messages, covering checking, saving, deleting, notifying
 * and showing them, plus token delivery and passing remote messages in from the push data service.
 */
package app.alerting.push;

import app.push.message.PushMessage;
import app.push.provider.ManagerError;

import com.welvelia.android.xmsplatform.push.XmsPushDataService;

public interface PushController {
    boolean hasMessage(PushMessage msg);
    void saveMessage(String type, String from, PushMessage msg);
    void deleteMessage(PushMessage msg);
    void notifyMessage(PushMessage msg);
    void reset();
    void handleMessage(PushMessage msg);
    void showMessage(PushMessage msg, boolean fromNotification);
    XmsPushDataService getPushService();
    void sendToken(ManagerError error, String token);
    boolean handleRemoteMessage(XmsPushDataService.RemoteMessage msg);
}
