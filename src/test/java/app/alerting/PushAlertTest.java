/*
 * Robolectric tests that hand push data maps to the Firebase listener service and then check what
 * the app does with them: the notification and its content, button and delete intents, the alert
 * dialog and web view screens, which token gets registered, channel registration, the usage
 * session upload and the login identity. Before each test, setUp starts StubServer, empties the
 * lists ReportEndpoints records and clears Jobs, so that nothing recorded earlier leaks into the
 * next test. push builds a message map and deliver hands it over and idles. startApp runs
 * SFRVVMMain until its start flow ends, and send fires a PendingIntent and idles.
 */
package app.alerting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.welvelia.android.vvm.AppDriver.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.huawei.hms.push.HmsMessageService;
import com.welvelia.android.alerting.ip.FirebasePushListenerService;
import com.welvelia.android.alerting.ip.HmsPushListenerService;
import com.welvelia.android.theme.alerting.AlertDialogActivity;
import com.welvelia.android.theme.alerting.AlertWebViewActivity;
import com.welvelia.android.sea.common.StaticStoreFactory;
import com.welvelia.android.vvm.AppDriver;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.service.VVMService;

import app.dalrera.services.RegistrationStatus;
import app.greeting.sound.VvmPreferences;
import stubserver.ReportEndpoints;
import stubserver.StubServer;

/**
 * Push alerts from the push host's stand-in to the notification and its actions; the push token and alert-channel
 * registration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Jobs.class)
public class PushAlertTest {

    private Application app;
    /**
     * Set by startApp and kept so that a test can drive the main screen through pause, stop and
     * destroy. It is nulled once the session test has destroyed it.
     */
    private ActivityController<SFRVVMMain> controller;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Reset after the server starts so that the lists checked below, such as pushTokens,
        // sessions and identityRequests, hold only what this test causes.
        ReportEndpoints.reset();
        // Drops jobs queued by a previous test. Jobs.services and the other Jobs state are read in
        // the assertions.
        Jobs.clear();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds a message with five fixed fields, then adds pairs read as key, value. For example,
     * push("system", "btn1.label", "Ouvrir") gives six entries with push_id "p-system". A pair key
     * that repeats a fixed one replaces it, which is how the popup test sets its title to "En
     * direct". An odd number of pairs throws at pairs[i + 1].
     */
    private static Map<String, String> push(String type, String... pairs) {
        Map<String, String> data = new HashMap<>();
        data.put("sun_push_version", "1");
        data.put("type", type);
        data.put("push_id", "p-" + type);
        data.put("title", "Offre du jour");
        data.put("body_text", "Votre nouvelle offre");
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        return data;
    }

    private static void deliver(Map<String, String> data) {
        // A fresh service for each delivery. Delivery runs on the test thread, unlike the image
        // test, which delivers from a worker thread.
        FirebasePushListenerService service = Robolectric.buildService(FirebasePushListenerService.class).create().get();
        FirebaseMessagingService.deliver(service, new RemoteMessage("sender", "m1", data));
        // Runs the main-looper work that the delivery posted, so the notification is there when
        // the caller checks.
        idle();
    }

    private SFRVVMMain startApp() {
        // setup() takes the activity through create, start and resume. The start flow then
        // continues in jobs, which waitFor runs with Jobs.run until startupDone is set.
        controller = Robolectric.buildActivity(SFRVVMMain.class).setup();
        SFRVVMMain activity = controller.get();
        AppDriver.waitFor("start flow ended", () -> {
            Jobs.run();
            return activity.startController.startupDone.get();
        });
        idle();
        return activity;
    }

    @Test
    public void systemPushBecomesANotificationWhoseTapRunsItsAction() throws Exception {
        // The default link holds a percent-encoded address; the activity it opens carries it
        // decoded.
        deliver(push("system",
                "default_action_url", "sfrvvm://alert/_openbrowser/https%3A%2F%2Fwww.example.com%2Foffre",
                "btn1.label", "Ouvrir", "btn1.action_url", "/_openapp/com.example.other",
                "btn2.label", "Fermer", "btn2.action_url", "/_close",
                "btn3.label", "Lire", "btn3.action_url", "sfrvvm://alert/_openbrowser/https%3A%2F%2Fwww.example.com%2Flire"));

        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        // The channel, title, text and ticker all come from the push's fields through push
        // defaults, with no pair overriding them.
        assertEquals("sfr_alert_def", n.getChannelId());
        assertEquals("Offre du jour", shadowOf(n).getContentTitle().toString());
        assertEquals("Votre nouvelle offre", shadowOf(n).getContentText().toString());
        assertEquals("Votre nouvelle offre", n.tickerText.toString());
        // the "/_close" button gets no action; the others do, third button first
        assertEquals(2, n.actions.length);
        assertEquals("Lire", n.actions[0].title.toString());
        assertEquals("Ouvrir", n.actions[1].title.toString());

        // the tap goes AlertBroadcastReceiver -> AlertService -> VVMService, which opens the link and clears the alert
        send(n.contentIntent);
        // Jobs.until runs queued jobs until an activity has been started, which is how the
        // receiver-to-service chain gets to finish.
        assertTrue(Jobs.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        // Jobs.services records the services that were started, so this proves the tap went
        // through VVMService.
        assertTrue(Jobs.services.containsKey(VVMService.class.getName()));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/offre", opened.getDataString());
        // Handling the tap also cancels the alert, leaving no notification behind.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void pushIconAndImageShowInTheNotificationAndAFailedImageStillNotifies() throws Exception {
        // the push host hands messages over on a worker thread, where the images load
        Map<String, String> data = push("system", "default_action_url", "sfrvvm://alert/theme/help",
                "icon_url", "http://images.example/alert/icon.png", "image_url", "http://images.example/alert/picture.png");
        // One service is reused for both deliveries below, and the data map is changed in place
        // between them.
        FirebasePushListenerService service = Robolectric.buildService(FirebasePushListenerService.class).create().get();
        Thread worker = new Thread(() -> FirebaseMessagingService.deliver(service, new RemoteMessage("sender", "m2", data)));
        worker.start();
        // Waits for the worker thread to end, since image loading happens on that thread and the
        // notification is posted there.
        AppDriver.waitFor("push handled", () -> !worker.isAlive());
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertNotNull(n.getLargeIcon());
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));

        // an image that can't be had: the notification comes without it
        notifications.cancelAll();
        data.put("image_url", "http://images.example/alert/missing");
        Thread again = new Thread(() -> FirebaseMessagingService.deliver(service, new RemoteMessage("sender", "m3", data)));
        again.start();
        AppDriver.waitFor("push handled", () -> !again.isAlive());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertNull(shadowOf(notifications).getAllNotifications().get(0).extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void buttonsAndDismissRunTheirOwnActions() throws Exception {
        deliver(push("system",
                "default_action_url", "sfrvvm://alert/theme/help",
                "btn1.label", "Appli", "btn1.action_url", "/_openapp/com.example.absent"));
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        // The one button gives the notification one action.
        assertEquals(1, n.actions.length);

        // an app that is not installed: its store page opens instead
        send(n.actions[0].actionIntent);
        assertTrue(Jobs.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The failure message is the intent's data string. The check only needs the package name
        // to appear somewhere in the store link.
        assertTrue(store.getDataString(), store.getDataString().contains("com.example.absent"));

        // swiping a new alert away only clears it
        deliver(push("system", "default_action_url", "sfrvvm://alert/theme/help"));
        Notification second = shadowOf(notifications).getAllNotifications().get(0);
        // The delete intent is what the system fires when the notification is swiped away.
        send(second.deleteIntent);
        // The condition never holds, so queued jobs keep running and the result is ignored. This
        // leaves time for anything the dismissal might start before the assertNull below.
        Jobs.until(() -> false);
        assertNull(shadowOf(app).getNextStartedActivity());

        // the plain link of the notification opens in the app
        send(second.contentIntent);
        assertTrue(Jobs.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals("sfrvvm://alert/theme/help", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void popupOpensTheAlertDialogInBackgroundAndOnlyNotifiesInForeground() throws Exception {
        deliver(push("popup", "default_action_url", "sfrvvm://alert/theme/help"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // No activity is on screen, so the popup starts the dialog activity as well as posting a
        // notification.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertNotNull(dialog);
        assertEquals("com.welvelia.android.applicationmanager.ALERT_DIALOG", dialog.getAction());
        // Robolectric only records the started intent, so the test builds the dialog activity
        // itself from that intent.
        AlertDialogActivity activity = Robolectric.buildActivity(AlertDialogActivity.class, dialog).setup().get();
        idle();
        assertFalse(activity.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // with the app on screen, a popup is a high-priority notification and no dialog
        notifications.cancelAll();
        startApp();
        // Empties the queue of started activities so the assertNull at the end sees only what the
        // second popup starts.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        deliver(push("popup", "title", "En direct", "default_action_url", "sfrvvm://alert/theme/help"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // With the app on screen, the popup is shown only as a notification, marked high priority.
        assertEquals(Notification.PRIORITY_HIGH, shadowOf(notifications).getAllNotifications().get(0).priority);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void webviewPushOpensTheWebViewScreenAndSilentPushShowsNothing() throws Exception {
        // The silent type produces neither a notification nor a started activity.
        deliver(push("silent", "default_action_url", "sfrvvm://alert/theme/help"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Points the web view at the local stub server through the proxy port held in a system
        // property.
        String url = "http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/alert/page";
        deliver(push("webview", "default_action_url", "sfrvvm://alert/theme/help", "webview_url", url));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Intent web = shadowOf(app).getNextStartedActivity();
        assertNotNull(web);
        assertEquals("com.welvelia.android.applicationmanager.WEBVIEW", web.getAction());
        // The alert's data travels to the web view screen as a bundle extra under this key.
        assertNotNull(web.getBundleExtra("com.welvelia.android.applicationmanager.alert.data"));
        // the web view screen shows the push's page
        ActivityController<AlertWebViewActivity> screen = Robolectric.buildActivity(AlertWebViewActivity.class, web).setup();
        AlertWebViewActivity page = screen.get();
        idle();
        assertFalse(page.isFinishing());
        // The screen loads the push's webview_url, not its default_action_url.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        // the user leaves with the home key and comes back: the page is still there
        screen.pause().stop().restart().start().resume();
        idle();
        assertFalse(page.isFinishing());
    }

    @Test
    public void pushTokenIsRegisteredOnlyFromTheActivePushService() throws Exception {
        // The HMS token is delivered first, yet only the Firebase token ends up in pushTokens.
        HmsPushListenerService hms = Robolectric.buildService(HmsPushListenerService.class).create().get();
        HmsMessageService.deliverToken(hms, "hms-token");
        FirebasePushListenerService fcm = Robolectric.buildService(FirebasePushListenerService.class).create().get();
        FirebaseMessagingService.deliverToken(fcm, "fcm-token-1");
        // Jobs run until registration is marked sent, after which the reported tokens are final.
        assertTrue(Jobs.until(() -> RegistrationStatus.isRegistrationSent(app)));
        assertEquals(List.of("fcm-token-1"), ReportEndpoints.pushTokens);
    }

    @Test
    public void alertChannelsAreRegisteredOnceAtStart() throws Exception {
        startApp();
        // channelRequests counts identity requests that carry a "channels" key; exactly one is
        // expected after start.
        assertTrue(Jobs.until(() -> channelRequests() == 1));
        // no channel filter: the technical channels are turned off, the others left as they are
        assertFalse(ReportEndpoints.channels.get("TECH_VVM").getBoolean("enabled"));
        assertFalse(ReportEndpoints.channels.get("TECH_BETA").getBoolean("enabled"));
        assertTrue(ReportEndpoints.channels.get("NEWS").getBoolean("enabled"));

        // the next start sends nothing again
        controller.pause().stop().destroy();
        startApp();
        // Runs whatever the second start queues, so that a repeated channel request would be
        // recorded before the count is checked.
        Jobs.until(() -> false);
        assertEquals(1, channelRequests());
    }

    @Test
    public void usageSessionIsUploadedWhenTheAppClosesThenDeletedWithTheAdvertisingChoice() throws Exception {
        SFRVVMMain activity = startApp();
        // Lets the start's jobs write the session rows that the count below reads.
        Jobs.run();
        assertTrue(rows("ReportSession") > 0);
        // the security page's switch: the advertising id is no longer allowed
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sfrvvm://alert/theme/security"))
                .putExtra("hsc_bkb_atd", true));
        idle();
        android.widget.CompoundButton advertIdOff =
                (android.widget.CompoundButton) AppDriver.shown(activity, R.id.theme_security_disable_google_advert_id);
        assertFalse(advertIdOff.isChecked());
        AppDriver.tap(advertIdOff);
        // Tapping the switch clears the opt-in's accepted flag in the shared store.
        assertFalse(StaticStoreFactory.getInstance().getOptInRepository(app).getState().accepted);

        // the last screen closed: the session is closed, uploaded, then deleted
        controller.pause().stop().destroy();
        // Nulled because this controller must not be driven again after destroy.
        controller = null;
        assertTrue(Jobs.until(() -> !ReportEndpoints.sessions.isEmpty()));
        // Reads the most recent upload; on failure, the whole list is printed.
        JSONObject session = ReportEndpoints.sessions.get(ReportEndpoints.sessions.size() - 1);
        assertEquals(ReportEndpoints.sessions.toString(), "manual", session.getString("trigger"));
        assertEquals("foreground", session.getString("type"));
        // With the advertising choice withdrawn, the device block carries an empty advertising id.
        assertEquals("", ReportEndpoints.lastReport.getJSONObject("device").getString("adId"));
        // the payload's keys hold what they name
        assertEquals(app.getPackageName(), ReportEndpoints.lastReport.getJSONObject("application").getString("id"));
        assertEquals("1.0", ReportEndpoints.lastReport.getJSONObject("application").getString("versionName"));
        assertEquals("android", ReportEndpoints.lastReport.getJSONObject("os").getString("name"));
        assertEquals(35, ReportEndpoints.lastReport.getJSONObject("os").getInt("versionCode"));
        // After the upload, both session tables in Session.db are empty.
        assertEquals(0, rows("ReportSession"));
        assertEquals(0, rows("ReportElement"));
    }

    @Test
    public void deviceIdFromTheMiddleIsSentAsTheLoginIdentity() throws Exception {
        AppDriver.signedIn("0612345678", "dev-x", 0xffff);
        // Clearing the stored device id makes the app take it from the contact store, which gives
        // "dev-1" rather than the "dev-x" passed at sign-in.
        VvmPreferences.setVvmDeviceId(app, null);
        assertEquals("dev-1", ((VVMApplication) app).getContactStore().getDeviceId());
        // The identity report is sent from jobs; the test waits for the first one and checks it
        // names "dev-1" as a LOGIN identity.
        assertTrue(Jobs.until(() -> !ReportEndpoints.applicationIdentities.isEmpty()));
        JSONObject identity = ReportEndpoints.applicationIdentities.get(0);
        assertTrue(identity.toString(), identity.toString().contains("dev-1") && identity.toString().contains("LOGIN"));
        // The id taken from the contact store is also saved back to preferences.
        assertEquals("dev-1", VvmPreferences.getVvmDeviceId(app));
    }

    /**
     * Counts a table's rows in the app's Session.db, opened read-only. The cursor closes before
     * the finally block closes the database.
     */
    private int rows(String table) {
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                app.getDatabasePath("Session.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        try (android.database.Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    private static int channelRequests() {
        int n = 0;
        // A request counts only if it carries "channels"; other identity requests, such as login
        // identities, are skipped.
        for (JSONObject r : ReportEndpoints.identityRequests) if (r.has("channels")) n++;
        return n;
    }

    /**
     * Fires the intent, turns a cancelled intent into a test failure, then idles so that work
     * posted to the main looper has run.
     */
    private static void send(PendingIntent intent) {
        try {
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        idle();
    }
}
