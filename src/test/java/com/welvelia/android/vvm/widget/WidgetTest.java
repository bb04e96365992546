/*
 * Robolectric tests of the widget provider SFRVVMWidget and VVMWidgetService. Each test seeds
 * voicemails with MessageEndpoints.add, starts SFRVVMMain so its start flow fetches them, adds a
 * widget through the shadow app-widget manager, and reads the views the provider last pushed.
 * Updates, downloads and playback run as queued jobs, so each check after an action goes through
 * waitFor, which keeps running jobs until the condition holds. signedIn resets the server, the
 * message store, the job queue and the static AudioRouter before each test so nothing from an
 * earlier test carries over.
 */
package com.welvelia.android.vvm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.alerting.Jobs;
import app.audio.AudioRouter;
import app.ui.adapter.MessageListAdapter;
import app.greeting.sound.VvmPreferences;
import app.inbox.InboxTest;
import app.line.model.PhoneEntry;
import app.util2.TextNormalizer;
import com.welvelia.android.vvm.AppDriver;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.receiver.SMSReceiver;
import com.welvelia.android.vvm.service.VVMWidgetService;

import stubserver.MessageEndpoints;
import stubserver.StubServer;

/**
 * The home-screen widget, driven as the launcher and the system drive it (app-widget manager, broadcasts, the
 * job engine), against the stub's message service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Jobs.class, Jobs.Widgets.class})
public class WidgetTest {

    static final String MOBILE = "0612345678";

    VVMApplication app;
    ShadowAppWidgetManager widgets;
    ActivityController<SFRVVMMain> controller;
    // Taken once per test so that message times are relative to it. m2 at now - 3600_000L (one
    // hour ago) is newer than m1 at now - 7200_000L (two hours ago), which is why the first test
    // expects 0622222222 as the latest.
    long now;

    @Before
    public void signedIn() throws Exception {
        StubServer.start();
        MessageEndpoints.reset();
        Jobs.clear();
        app = AppDriver.app();
        AppDriver.signedIn(MOBILE, "dev-w", 0xffff);
        // Every data source then reports 5000 ms and prepares with no delay. Without a provider,
        // ShadowMediaPlayer has no media info for the downloaded file and setDataSource fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // A static that outlives a single test; it is cleared so that no router built for an
        // earlier test's application is reused.
        AudioRouter.instance = null;
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        now = System.currentTimeMillis();
    }

    @After
    public void closed() {
        AppDriver.close(controller);
    }

    /** Idles the main looper and runs the queued jobs (widget and message services) until the condition holds. */
    static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        // Jobs.until gives false if the condition never held. The failure message then carries
        // AppDriver.crashes, so a crash recorded while the jobs ran shows up instead of a bare
        // timeout.
        assertTrue(what + " " + AppDriver.crashes, Jobs.until(condition));
    }

    RecyclerView list() {
        return (RecyclerView) AppDriver.shown(controller.get(), R.id.vvm_message_list);
    }

    /** Starts the app (its start flow fetches the messages) and waits for its inbox. */
    void startApp(int shown) {
        controller = Robolectric.buildActivity(SFRVVMMain.class).setup();
        waitFor("start flow ended", () -> controller.get().startController.startupDone.get());
        // list() is null or has no adapter until the inbox is shown, hence the checks before the
        // count. shown is the number of seeded messages, for example 2 after m1 and m2.
        waitFor("messages fetched", () -> list() != null && list().getAdapter() != null
                && ((MessageListAdapter) list().getAdapter()).getMessageCount() == shown);
    }

    TextView text(int widget, int id) {
        return (TextView) widgets.getViewFor(widget).findViewById(id);
    }

    boolean shows(int widget, String caller) {
        // contentEquals compares characters, so a bold Spanned caller name still matches the plain
        // number.
        return caller.contentEquals(text(widget, R.id.widget_caller_name).getText());
    }

    int playIcon(int widget) {
        ImageView play = (ImageView) widgets.getViewFor(widget).findViewById(R.id.widget_play_button);
        // getCreatedFromResId gives the drawable resource the icon was loaded from, so it can be
        // compared with R.drawable.vvm_player_play or vvm_player_pause.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    VVMWidgetService service() {
        return (VVMWidgetService) Jobs.services.get(VVMWidgetService.class.getName());
    }

    @Test
    public void addedWidgetShowsTheLatestMessageOrTheInactiveLayout() throws Exception {
        // nothing yet: the inactive layout
        int empty = widgets.createWidget(SFRVVMWidget.class, R.layout.widget);
        // Runs the queued jobs so that the provider's first update has been applied before the
        // views are read.
        Jobs.run();
        assertEquals(View.VISIBLE, widgets.getViewFor(empty).findViewById(R.id.widget_not_active).getVisibility());
        assertEquals(View.GONE, widgets.getViewFor(empty).findViewById(R.id.widget_active).getVisibility());

        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - 7200_000L, 12);
        MessageEndpoints.add(MOBILE, "m2", "0622222222", now - 3600_000L, 75);
        startApp(2);
        // the start also queues the message service's sync actions, each once
        assertEquals(1, Jobs.history.stream().filter(h -> h.endsWith("MESSAGE_SERVICE_SYNC_ARCHIVED")).count());
        int widget = widgets.createWidget(SFRVVMWidget.class, R.layout.widget);
        waitFor("latest message shown", () -> shows(widget, "0622222222"));
        assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById(R.id.widget_active).getVisibility());
        assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById(R.id.widget_play_button).getVisibility());
        // a new message: the caller in bold, then its length and time
        Spanned caller = (Spanned) text(widget, R.id.widget_caller_name).getText();
        // Exactly one StyleSpan, and it is bold, over the caller of the unread message.
        StyleSpan[] bold = caller.getSpans(0, caller.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertTrue(text(widget, R.id.widget_call_info).getText().toString().contains(" - "));
    }

    @Test
    public void playsAndPausesTheLatestMessageMarksItReadAndOpensTheInbox() throws Exception {
        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - 3600_000L, 12);
        startApp(1);
        int widget = widgets.createWidget(SFRVVMWidget.class, R.layout.widget);
        waitFor("message shown", () -> shows(widget, "0611111111"));
        // Waits for the downloaded audio first, so that the tap below starts playback of the
        // fetched file rather than racing the download.
        waitFor("audio fetched", () -> app.getContactsLoader().fileOf("m1").length() > 0);

        // play: the tap comes back to the provider, which queues it for the widget service
        widgets.getViewFor(widget).findViewById(R.id.widget_play_button).performClick();
        // Each part may still be null or false while the queued play action runs, so they are
        // checked in this order.
        waitFor("playing", () -> service().playbackController != null && service().playbackController.mediaPlayer != null
                && service().playbackController.prepared);
        assertEquals(R.drawable.vvm_player_pause, playIcon(widget));
        // held reads callState from the server's copy of m1, which is expected to leave NEW_MSG
        // once the play has marked the message read.
        waitFor("marked read on the server", () -> !"NEW_MSG".equals(held("m1")));
        // Once read, the text may be set without spans, so a non-Spanned value also counts as not
        // bold. getSpans(0, 1) looks at the first character only.
        waitFor("no longer bold", () -> !(text(widget, R.id.widget_caller_name).getText() instanceof Spanned)
                || ((Spanned) text(widget, R.id.widget_caller_name).getText()).getSpans(0, 1, StyleSpan.class).length == 0);

        // from here each update redraws the widget from its views alone, as a real launcher applies them
        widgets.setAlwaysRecreateViewsDuringUpdate(true);

        // pause
        widgets.getViewFor(widget).findViewById(R.id.widget_play_button).performClick();
        waitFor("paused", () -> !service().playbackController.pendingStart);
        assertEquals(R.drawable.vvm_player_play, playIcon(widget));

        // playing again, then the app plays a message: the widget's player stops
        widgets.getViewFor(widget).findViewById(R.id.widget_play_button).performClick();
        waitFor("playing again", () -> service().playbackController.prepared);
        // played to its end: the widget still tells the message and its play button still answers
        waitFor("played to the end", () -> !service().playbackController.pendingStart);
        assertTrue(text(widget, R.id.widget_call_info).getText().toString().contains(" - "));
        widgets.getViewFor(widget).findViewById(R.id.widget_play_button).performClick();
        waitFor("playing once more", () -> service().playbackController.prepared);
        AppDriver.layout(list());
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView name = list().getChildAt(i).findViewById(R.id.vvm_message_list_item_caller_name_funtheme);
            // Rows show the number as TextNormalizer formats it, so the seeded number is formatted
            // before comparing. Only the row of 0611111111 is tapped.
            if (name != null && TextNormalizer.formatPhoneNumber("0611111111").contentEquals(name.getText())) {
                AppDriver.tap(list().getChildAt(i).findViewById(R.id.vvm_message_list_item_layout_funtheme));
            }
        }
        waitFor("stopped for the app's player", () -> !service().playbackController.pendingStart
                && service().playbackController.mediaPlayer == null);
        assertEquals(R.drawable.vvm_player_play, playIcon(widget));

        // the widget itself opens the inbox
        widgets.getViewFor(widget).performClick();
        // Idles the main looper so the click's pending intent is sent before the started activity
        // is read.
        AppDriver.idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("sfrvvm://alert/message", open.getDataString());
    }

    // Gives the message's callState on the server, or null if the server does not hold it. It is
    // called inside waitFor lambdas, which as BooleanSupplier cannot throw the checked
    // JSONException, so any failure is rethrown as AssertionError.
    String held(String id) {
        try {
            JSONObject m = MessageEndpoints.held(MOBILE, id);
            return m == null ? null : m.getString("callState");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void removingTheWidgetReleasesThePlayerAndStopsTheService() throws Exception {
        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - 3600_000L, 12);
        startApp(1);
        int widget = widgets.createWidget(SFRVVMWidget.class, R.layout.widget);
        waitFor("audio fetched", () -> app.getContactsLoader().fileOf("m1").length() > 0);
        waitFor("message shown", () -> shows(widget, "0611111111"));
        widgets.getViewFor(widget).findViewById(R.id.widget_play_button).performClick();
        waitFor("playing", () -> service().playbackController != null && service().playbackController.prepared);

        // the last widget goes: the system tells the provider
        widgets.getAppWidgetProviderFor(widget).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // Runs any queued work. After that, the player must be released and a stopService of
        // VVMWidgetService must have been recorded.
        Jobs.run();
        assertNull(service().playbackController.mediaPlayer);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(VVMWidgetService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void simChangeAndANewMessageRefreshTheWidget() throws Exception {
        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - 3600_000L, 12);
        startApp(1);
        int widget = widgets.createWidget(SFRVVMWidget.class, R.layout.widget);
        waitFor("message shown", () -> shows(widget, "0611111111"));

        // a new voicemail: the VVM data SMS fetches it and the widget shows it
        MessageEndpoints.add(MOBILE, "m2", "0622222222", now - 60_000L, 20);
        Intent sms = new Intent("android.intent.action.DATA_SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{InboxTest.pdu("8860")});
        sms.putExtra("format", "3gpp");
        // The receiver is called directly with a PDU from InboxTest.pdu; the format extra names
        // how that PDU is to be parsed.
        new SMSReceiver().onReceive(app, sms);
        waitFor("new message shown", () -> shows(widget, "0622222222"));

        // a SIM change redraws it from what is stored
        text(widget, R.id.widget_caller_name).setText("");
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        waitFor("refreshed after the SIM change", () -> shows(widget, "0622222222"));

        // the SIM was changed while the app was away: the next start clears its lines, the widget goes inactive
        AppDriver.close(controller);
        // Stored while the activity is closed, so the start below reads this entry with index 5
        // rather than the status from sign-in.
        PhoneEntry changed = new PhoneEntry();
        changed.index = 5;
        VvmPreferences.setSimStatus(app, changed);
        controller = Robolectric.buildActivity(SFRVVMMain.class).setup();
        waitFor("inactive layout", () -> widgets.getViewFor(widget).findViewById(R.id.widget_not_active).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, widgets.getViewFor(widget).findViewById(R.id.widget_active).getVisibility());
    }
}
