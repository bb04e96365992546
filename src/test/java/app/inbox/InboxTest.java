package app.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.data.storage.LineDao;
import app.greeting.recording.MessageListFragment;
import app.greeting.sound.VvmPreferences;
import app.line.model.UserAccount;
import app.time.MessageNotifier;
import app.time.TimeFormatter;
import app.ui.adapter.MessageListAdapter;
import app.util2.TextNormalizer;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.data.model.MessageData;
import com.welvelia.android.vvm.receiver.SMSReceiver;
import com.welvelia.android.vvm.service.VVMService;

import stubserver.MessageEndpoints;
import stubserver.StubServer;

/**
 * The voicemail inbox and trash, playback, message actions and new-voicemail alerts, run from the app's start
 * against the stub's message service.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    static final String DEVICE = "dev-7";
    static final String MOBILE = "0612345678";
    static final long HOUR = 3600_000L;

    StubServer server;
    ActivityController<SFRVVMMain> controller;
    VVMApplication vvm;
    long now;

    @Before
    public void signedIn() throws Exception {
        server = StubServer.start();
        MessageEndpoints.reset();
        vvm = (VVMApplication) RuntimeEnvironment.getApplication();
        // the state that activation leaves: the account, the device id and the active line
        vvm.getMailboxSync().addEntry(UserAccount.Civility.M, MOBILE, MOBILE);
        VvmPreferences.setVvmDeviceId(vvm, DEVICE);
        JSONObject data = new JSONObject().put("type", "M").put("customerPath", "ACTIVE").put("status", "ACTIVE")
                .put("userRights", new JSONObject().put("profileAccessMask", 0xffff).put("availableGreetingMask", 0))
                .put("availableProducts", new JSONArray());
        new LineDao(vvm.getDatabase()).save(new JSONObject().put("lineId", MOBILE).put("lineData", data));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        now = System.currentTimeMillis();
    }

    /** Closes the app, so that nothing of this test's screens hears the next test's events. */
    @After
    public void closed() {
        if (controller != null) controller.pause().stop().destroy();
        idle();
        // the message bus is one per process: the next test's app starts with a new one
        app.notify.MessageNotifier.instance = null;
    }

    // ---------------------------------------------------------------- driving the app

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background work: TaskPool, OkHttp), at most 15 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The message list of the screen shown (the inbox and the trash may both be in the view tree). */
    static RecyclerView list(SFRVVMMain activity) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.vvm_message_list, found);
        for (View v : found) {
            if (v.isShown()) return (RecyclerView) v;
        }
        return null;
    }

    static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) found.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    static MessageListAdapter adapter(SFRVVMMain activity) {
        RecyclerView list = list(activity);
        return list == null ? null : (MessageListAdapter) list.getAdapter();
    }

    static MessageListFragment screen(SFRVVMMain activity) {
        return (MessageListFragment) adapter(activity).listener;
    }

    /** Starts the app and waits for the inbox to show the given number of messages fetched at start. */
    SFRVVMMain start(int shown) {
        controller = Robolectric.buildActivity(SFRVVMMain.class).setup();
        SFRVVMMain activity = controller.get();
        idle();
        waitFor("start flow ended", () -> activity.startController.startupDone.get());
        idle();
        assertEquals(SFRVVMMain.ROUTE_HOME, activity.getPageModel().getCurrentScreenId());
        waitFor("messages shown", () -> adapter(activity) != null && adapter(activity).getMessageCount() == shown);
        return activity;
    }

    /** The rows of the list, top to bottom, as "[new ]caller | duration | date". */
    static List<String> rows(SFRVVMMain activity) {
        RecyclerView list = list(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView fresh = row.findViewById(R.id.vvm_message_list_item_caller_name_funtheme_new);
            TextView heard = row.findViewById(R.id.vvm_message_list_item_caller_name_funtheme);
            if (fresh == null) continue;
            boolean isNew = fresh.getVisibility() == View.VISIBLE;
            boolean expiring = row.findViewById(R.id.vvm_message_list_item_soon_expired_funtheme).getVisibility() == View.VISIBLE;
            rows.add((expiring ? "expiring " : "") + (isNew ? "new " : "") + (isNew ? fresh : heard).getText() + " | "
                    + ((TextView) row.findViewById(R.id.vvm_message_list_item_message_duration_funtheme)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.vvm_message_list_item_message_date_funtheme)).getText());
        }
        return rows;
    }

    /** Taps the row of the caller in the list (opens the player and plays the message). */
    static void tapRow(SFRVVMMain activity, String caller) {
        rows(activity);
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.vvm_message_list_item_caller_name_funtheme);
            if (name != null && TextNormalizer.formatPhoneNumber(caller).contentEquals(name.getText())) {
                list.getChildAt(i).findViewById(R.id.vvm_message_list_item_layout_funtheme).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + caller + " in " + rows(activity));
    }

    static String shown(String caller) {
        return TextNormalizer.formatPhoneNumber(caller);
    }

    /** Taps the view of the shown message screen (list and player). */
    static void click(SFRVVMMain activity, int id) {
        View root = list(activity);
        while (root.findViewById(id) == null) root = (View) root.getParent();
        root.findViewById(id).performClick();
        idle();
    }

    String held(String id, String key) throws Exception {
        JSONObject m = MessageEndpoints.held(MOBILE, id);
        return m == null ? null : String.valueOf(m.get(key));
    }

    boolean requested(String method, String idPath) {
        return server.log.stream().anyMatch(l -> l.startsWith(method + " ") && l.endsWith("/line/" + MOBILE + "/message/" + idPath));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void inboxShowsTheLinesMessagesNewestFirstAndTheTrashItsOwn() throws Exception {
        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - 5 * HOUR, 12);
        MessageEndpoints.add(MOBILE, "m2", "0622222222", now - HOUR, 75);
        MessageEndpoints.add(MOBILE, "m3", "anonymous", now - 3 * HOUR, 0).put("callState", "ARC_MSG");
        MessageEndpoints.add(MOBILE, "t1", "0633333333", now - 2 * HOUR, 8).put("folder", "Trash").put("callState", "DEL_MSG");
        MessageEndpoints.add(MOBILE, "x1", "0644444444", now - 26 * HOUR, 20).put("deleteDate", now + 30 * HOUR);
        SFRVVMMain activity = start(4);

        List<String> rows = rows(activity);
        assertEquals(4, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("new " + shown("0622222222") + " | " + TimeFormatter.formatDuration(75) + " | "));
        assertTrue(rows.get(1), rows.get(1).startsWith(activity.getString(R.string.voicemail_caller_unknown) + " | "));
        assertTrue(rows.get(2), rows.get(2).startsWith("new " + shown("0611111111") + " | " + TimeFormatter.formatDuration(12) + " | "));
        // the message whose delete date comes within three days is marked as expiring soon
        assertTrue(rows.get(3), rows.get(3).startsWith("expiring new " + shown("0644444444") + " | "));

        // pull to refresh asks the server again and shows what it now holds
        MessageEndpoints.add(MOBILE, "m4", "0655555555", now - 60_000L, 30);
        int gets = (int) server.log.stream().filter(l -> l.endsWith("/messages")).count();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        waitFor("refreshed", () -> adapter(activity).getMessageCount() == 5);
        assertTrue(server.log.stream().filter(l -> l.endsWith("/messages")).count() > gets);
        assertTrue(rows(activity).get(0).startsWith("new " + shown("0655555555") + " | "));

        // the trash, from the hub, shows the trashed message only
        Bundle args = new Bundle();
        args.putBoolean("DISPLAY_TRASH_FOLDER", true);
        activity.getLayout().navigateWithArgs("/message/trash", args);
        idle();
        waitFor("trash shown", () -> adapter(activity) != null && adapter(activity).getMessageCount() == 1);
        assertTrue(rows(activity).get(0).startsWith(shown("0633333333") + " | "));
    }

    @Test
    public void playingDownloadsTheMessagePlaysItAndMarksItReadOnTheServer() throws Exception {
        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - HOUR, 12);
        SFRVVMMain activity = start(1);
        MessageListFragment screen = screen(activity);

        tapRow(activity, "0611111111");
        waitFor("downloaded", () -> server.log.contains("GET /audio/" + MOBILE + "/m1"));
        assertTrue(vvm.getContactsLoader().fileOf("m1").length() > 0);
        assertNotNull(screen.playback.getPlayer());
        // read: locally at once, then on the server
        waitFor("marked read on the server", () -> "ARC_MSG".equals(callState("m1")));
        waitFor("shown as read", () -> adapter(activity).getMessages().get(0).getCallState() == MessageData.CallState.ARC_MSG);

        // the speaker route
        click(activity, R.id.vvm_player_action_speaker_image);
        assertTrue(screen.speakerOn);
    }

    String callState(String id) {
        try {
            return held(id, "callState");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void starTrashRestoreDeleteAndArchiveReachTheServer() throws Exception {
        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - HOUR, 12);
        MessageEndpoints.add(MOBILE, "m2", "0622222222", now - 2 * HOUR, 12);
        SFRVVMMain activity = start(2);

        tapRow(activity, "0611111111");
        click(activity, R.id.vvm_message_star);
        waitFor("starred", () -> "true".equals(value("m1", "important")));

        // archive: kept a year longer (AUN_MSG)
        click(activity, R.id.vvm_archive);
        waitFor("archived", () -> "AUN_MSG".equals(value("m1", "callState")));

        // to the trash, then back
        tapRow(activity, "0611111111");
        click(activity, R.id.vvm_delete);
        waitFor("in the trash", () -> "Trash".equals(value("m1", "folder")));
        waitFor("gone from the inbox", () -> adapter(activity).getMessageCount() == 1);

        Bundle args = new Bundle();
        args.putBoolean("DISPLAY_TRASH_FOLDER", true);
        activity.getLayout().navigateWithArgs("/message/trash", args);
        idle();
        waitFor("trash shown", () -> adapter(activity) != null && adapter(activity).getMessageCount() == 1);
        tapRow(activity, "0611111111");
        click(activity, R.id.vvm_delete);  // in the trash the button restores
        waitFor("restored", () -> "Inbox".equals(value("m1", "folder")));
        waitFor("gone from the trash", () -> adapter(activity).getMessageCount() == 0);

        // the other one: to the trash and then deleted for good
        activity.getLayout().navigateWithArgs("/message", new Bundle());
        idle();
        waitFor("inbox shown", () -> adapter(activity) != null && adapter(activity).getMessageCount() == 2);
        tapRow(activity, "0622222222");
        click(activity, R.id.vvm_delete);
        waitFor("m2 in the trash", () -> "Trash".equals(value("m2", "folder")));
        activity.getLayout().navigateWithArgs("/message/trash", args);
        idle();
        waitFor("trash shows m2", () -> adapter(activity) != null && adapter(activity).getMessageCount() == 1);
        tapRow(activity, "0622222222");
        screen(activity).onDeleteClick();
        waitFor("deleted for good", () -> requested("DELETE", "m2") && value("m2", "idCall") == null);
        waitFor("trash empty", () -> adapter(activity).getMessageCount() == 0);
    }

    String value(String id, String key) {
        try {
            return held(id, key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void callBackAndSmsOpenTheDialerAndTheMessagingApp() throws Exception {
        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - HOUR, 12);
        SFRVVMMain activity = start(1);
        tapRow(activity, "0611111111");

        click(activity, R.id.vvm_call_back);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0611111111", dial.getDataString());

        click(activity, R.id.vvm_sms_row1);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0611111111", sms.getDataString());
    }

    @Test
    public void theVoicemailSmsFetchesNewMessagesNotifiesAndBadgesTheIcon() throws Exception {
        SFRVVMMain activity = start(0);
        MessageEndpoints.add(MOBILE, "n1", "0611111111", now - 60_000L, 12);
        MessageEndpoints.add(MOBILE, "n2", "0622222222", now - 30_000L, 12);

        // the data SMS to port 0x1B32 from 8860 queues the service's "sms" work
        Intent sms = new Intent("android.intent.action.DATA_SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu("8860")});
        sms.putExtra("format", "3gpp");
        new SMSReceiver().onReceive(vvm, sms);
        // and a data SMS from another sender is let through
        Intent other = new Intent("android.intent.action.DATA_SMS_RECEIVED");
        other.putExtra("pdus", new Object[]{pdu("8861")});
        other.putExtra("format", "3gpp");
        new SMSReceiver().onReceive(vvm, other);

        VVMService service = Robolectric.buildService(VVMService.class).create().get();
        service.onHandleWork(new Intent("sms"));
        waitFor("new messages shown", () -> adapter(activity).getMessageCount() == 2);

        NotificationManager nm = (NotificationManager) vvm.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notified", () -> shadowOf(nm).getNotification(MessageNotifier.NOTIFICATION_ID) != null);
        Notification n = shadowOf(nm).getNotification(MessageNotifier.NOTIFICATION_ID);
        assertEquals(2, n.number);
        waitFor("badge updated", () -> badge() == 2);
    }

    int badge() {
        int count = -1;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) count = i.getIntExtra("badge_count", -1);
        }
        return count;
    }

    /** A 3GPP SMS-DELIVER PDU from the sender, with a user-data header for destination port 0x1B32. */
    static byte[] pdu(String sender) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < sender.length(); i += 2) digits.append(sender.charAt(i + 1)).append(sender.charAt(i));
        String hex = "00" + "44" + String.format("%02x", sender.length()) + "81" + digits + "00" + "04"
                + "62217150000000" + "09" + "0605041b320000" + "4142";
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }
}
