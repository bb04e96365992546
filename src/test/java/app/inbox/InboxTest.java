/*
 * Drives the voicemail app end to end under Robolectric. Each test seeds messages for one
 * signed-in line into MessageEndpoints, starts the main activity through AppDriver and waits for
 * the message list to fill. It then acts through views, broadcasts, jobs or services, and checks
 * both what the screen shows and what the server holds or was asked for. The helpers read the
 * laid-out rows of the list as text, find a row by its formatted caller, tap or swipe it, and
 * query the server's held message JSON and its request log. Setup runs before each test: it starts
 * the server, clears held messages and queued jobs, signs the line in and resets the process-wide
 * audio router. Teardown closes the controller that start stores.
 */
package app.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.welvelia.android.vvm.AppDriver.idle;
import static com.welvelia.android.vvm.AppDriver.layout;
import static com.welvelia.android.vvm.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.bluetooth.BluetoothHeadset;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.alerting.Jobs;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.audio.AudioRouter;
import app.audio.CallAudioController;
import app.audio.HeadsetMonitor;
import app.contacts.choice.MessageMainView;
import app.greeting.GreetingTest;
import app.greeting.recording.MessageListFragment;
import app.greeting.sound.VvmPreferences;
import app.time.MessageNotifier;
import app.time.TimeFormatter;
import app.ui.adapter.MessageListAdapter;
import app.util2.TextNormalizer;
import com.welvelia.android.vvm.AppDriver;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.data.model.MessageData;
import com.welvelia.android.vvm.receiver.SMSReceiver;
import com.welvelia.android.vvm.service.NetworkService;
import com.welvelia.android.vvm.service.VVMService;

import stubserver.AccountEndpoints;
import stubserver.MessageEndpoints;
import stubserver.StubServer;

/**
 * The voicemail inbox and trash, playback, message actions and new-voicemail alerts, run from the app's start
 * against the stub's message service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Jobs.class)
public class InboxTest {

    /**
     * Device id passed to the sign-in together with MOBILE.
     */
    static final String DEVICE = "dev-7";
    /**
     * The line under test: every seeded message, every server path matched by requested and every
     * held lookup is keyed by this number.
     */
    static final String MOBILE = "0612345678";
    /**
     * One hour in milliseconds (60 × 60 × 1000); message ages and delete dates are built from it.
     */
    static final long HOUR = 3600_000L;

    /**
     * Its log holds one line per request; tests count or match these lines to prove a call reached
     * the server.
     */
    StubServer server;
    /**
     * Set by start and closed after each test.
     */
    ActivityController<SFRVVMMain> controller;
    VVMApplication vvm;
    /**
     * Taken after sign-in; every seeded time is an offset from it, so row order and date texts are
     * fixed relative to the test's own clock.
     */
    long now;

    @Before
    public void signedIn() throws Exception {
        // The server and held messages are reset first, so no message or request from an earlier
        // test leaks into this one.
        server = StubServer.start();
        MessageEndpoints.reset();
        Jobs.clear();
        vvm = AppDriver.app();
        AppDriver.signedIn(MOBILE, DEVICE, 0xffff);
        // Every media source reports a 5000 ms duration and no preparation delay, which is why the
        // playback test expects a seek bar maximum of 5000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // the audio router is one per process: this test's app gets its own
        AudioRouter.instance = null;
        // The package manager then reports Bluetooth as available, which the Bluetooth route test
        // relies on.
        FeatureInfo bluetooth = new FeatureInfo();
        bluetooth.name = PackageManager.FEATURE_BLUETOOTH;
        shadowOf(vvm.getPackageManager()).addSystemAvailableFeature(bluetooth);
        now = System.currentTimeMillis();
    }

    @After
    public void closed() {
        AppDriver.close(controller);
    }

    // ---------------------------------------------------------------- driving the app

    /** The message list of the screen shown (the inbox and the trash may both be in the view tree). */
    static RecyclerView list(SFRVVMMain activity) {
        return (RecyclerView) AppDriver.shown(activity, R.id.vvm_message_list);
    }

    static MessageListAdapter adapter(SFRVVMMain activity) {
        RecyclerView list = list(activity);
        // Returns null while no message list is shown yet, so polling lambdas can call it before
        // the screen exists without failing.
        return list == null ? null : (MessageListAdapter) list.getAdapter();
    }

    static MessageListFragment screen(SFRVVMMain activity) {
        // The adapter's listener is the fragment itself; tests reach its playback, flags and
        // player screen through it.
        return (MessageListFragment) adapter(activity).listener;
    }

    /** Starts the app and waits for the inbox to show the given number of messages fetched at start. */
    SFRVVMMain start(int shown) {
        controller = AppDriver.start();
        SFRVVMMain activity = controller.get();
        // Start must land on the home route before the list is awaited; otherwise the wait below
        // would time out with a less telling message.
        assertEquals(SFRVVMMain.ROUTE_HOME, activity.getPageModel().getCurrentScreenId());
        // Both null checks and the count are polled, because the adapter appears before the
        // start-up fetch has filled it.
        waitFor("messages shown", () -> adapter(activity) != null && adapter(activity).getMessageCount() == shown);
        return activity;
    }

    /** The rows of the list, top to bottom, as "[new ]caller | duration | date". */
    static List<String> rows(SFRVVMMain activity) {
        RecyclerView list = list(activity);
        // Only laid-out rows are children of a RecyclerView, so the list is laid out before its
        // children are read.
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView fresh = row.findViewById(R.id.vvm_message_list_item_caller_name_funtheme_new);
            TextView heard = row.findViewById(R.id.vvm_message_list_item_caller_name_funtheme);
            // Children without the new-caller view are not message rows and are skipped.
            if (fresh == null) continue;
            // A message aged 1 h from 0622222222 lasting 75 s reads "new <formatted number> | <75
            // s formatted> | <date>"; an expiring one gets "expiring " before "new ".
            boolean isNew = fresh.getVisibility() == View.VISIBLE;
            boolean expiring = row.findViewById(R.id.vvm_message_list_item_soon_expired_funtheme).getVisibility() == View.VISIBLE;
            // The caller text comes from the new-caller view when it is visible, otherwise from
            // the heard-caller view.
            rows.add((expiring ? "expiring " : "") + (isNew ? "new " : "") + (isNew ? fresh : heard).getText() + " | "
                    + ((TextView) row.findViewById(R.id.vvm_message_list_item_message_duration_funtheme)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.vvm_message_list_item_message_date_funtheme)).getText());
        }
        return rows;
    }

    /** Taps the row of the caller in the list (opens the player and plays the message). */
    static void tapRow(SFRVVMMain activity, String caller) {
        // The click goes to the row's inner layout, which carries the row's click handler, and
        // idle then lets the player open.
        row(activity, caller).findViewById(R.id.vvm_message_list_item_layout_funtheme).performClick();
        idle();
    }

    /** Swipes the row of this caller to the left, as a finger does (the trash deletes it for good). */
    static void swipeLeft(SFRVVMMain activity, String caller) {
        View row = row(activity, caller);
        RecyclerView list = list(activity);
        // The gesture runs along the row's vertical centre, so it stays on that row.
        float y = (row.getTop() + row.getBottom()) / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // The press starts 10 px inside the row's right edge.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, row.getRight() - 10, y, 0));
        // Ten moves 16 ms apart each shift one tenth of the row width to the left. The last move
        // ends at right − 10 − width, so the finger crosses the whole row.
        for (int step = 1; step <= 10; step++) {
            // The main looper is advanced by the same 16 ms as each event's time, so the touch
            // handling sees time pass as it would between frames.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 16, android.view.MotionEvent.ACTION_MOVE,
                    row.getRight() - 10 - step * row.getWidth() / 10f, y, 0));
        }
        // The release comes at t + 176, after the ten 16 ms moves, at x 0 at the left edge.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 176, android.view.MotionEvent.ACTION_UP, 0, y, 0));
        AppDriver.frames(activity);
    }

    /** The list's row of this caller, laid out. */
    static View row(SFRVVMMain activity, String caller) {
        // Called for its layout side effect, so the children below are current.
        rows(activity);
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The match uses only the heard-caller view, compared with the number as the app
            // formats it; rows without that view are skipped.
            TextView name = list.getChildAt(i).findViewById(R.id.vvm_message_list_item_caller_name_funtheme);
            if (name != null && shown(caller).contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists the current rows so a mismatch in formatting is visible.
        throw new AssertionError("no row " + caller + " in " + rows(activity));
    }

    static String shown(String caller) {
        // Rows show numbers through this formatter, so every comparison with a raw number goes
        // through it too.
        return TextNormalizer.formatPhoneNumber(caller);
    }

    /** Taps the shown view of the message screen (list and player). */
    static void click(SFRVVMMain activity, int id) {
        View shown = AppDriver.shown(activity, id);
        // The assertion message names the resource entry, so a missing view is reported by name
        // rather than by number.
        assertNotNull(activity.getResources().getResourceEntryName(id) + " shown", shown);
        shown.performClick();
        idle();
    }

    String held(String id, String key) throws Exception {
        JSONObject m = MessageEndpoints.held(MOBILE, id);
        // Null when the server holds no message with this id, as after a final delete. A missing
        // key makes JSONObject.get throw, and a present key returns its value as text, so a
        // boolean reads "true".
        return m == null ? null : String.valueOf(m.get(key));
    }

    boolean requested(String method, String idPath) {
        // Matches log lines such as "DELETE …/line/0612345678/message/m2": the method followed by
        // a space at the start, and the line and message path at the end.
        return server.log.stream().anyMatch(l -> l.startsWith(method + " ") && l.endsWith("/line/" + MOBILE + "/message/" + idPath));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void inboxShowsTheLinesMessagesNewestFirstAndTheTrashItsOwn() throws Exception {
        // Six messages are seeded, but start expects five: t1 sits in the trash folder and is not
        // listed in the inbox.
        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - 5 * HOUR, 12);
        MessageEndpoints.add(MOBILE, "m2", "0622222222", now - HOUR, 75);
        MessageEndpoints.add(MOBILE, "m3", "anonymous", now - 3 * HOUR, 0).put("callState", "ARC_MSG");
        MessageEndpoints.add(MOBILE, "t1", "0633333333", now - 2 * HOUR, 8).put("folder", "Trash").put("callState", "DEL_MSG");
        MessageEndpoints.add(MOBILE, "x1", "0644444444", now - 26 * HOUR, 20).put("deleteDate", now + 30 * HOUR);
        MessageEndpoints.add(MOBILE, "o1", "0666666666", now - 20 * 24 * HOUR, 9).put("callState", "ARC_MSG");
        // Newest first, the inbox order is m2 (1 h), m3 (3 h), m1 (5 h), x1 (26 h) and o1 (20
        // days).
        SFRVVMMain activity = start(5);

        List<String> rows = rows(activity);
        assertEquals(5, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("new " + shown("0622222222") + " | " + TimeFormatter.formatDuration(75) + " | "));
        // m3 has no number and is already heard (ARC_MSG), so its row shows the unknown-caller
        // text without "new ".
        assertTrue(rows.get(1), rows.get(1).startsWith(activity.getString(R.string.voicemail_caller_unknown) + " | "));
        assertTrue(rows.get(2), rows.get(2).startsWith("new " + shown("0611111111") + " | " + TimeFormatter.formatDuration(12) + " | "));
        // the message whose delete date comes within three days is marked as expiring soon
        assertTrue(rows.get(3), rows.get(3).startsWith("expiring new " + shown("0644444444") + " | "));
        // each row tells its date: an older message by its day and month
        Calendar old = Calendar.getInstance();
        old.setTimeInMillis(now - 20 * 24 * HOUR);
        // A message left on 5 March gives "le 05/03 à ", which the pattern below then follows with
        // hours and minutes.
        String date = String.format("le %02d/%02d à ", old.get(Calendar.DAY_OF_MONTH), old.get(Calendar.MONTH) + 1);
        String described = String.valueOf(row(activity, "0666666666").getContentDescription());
        // told as one sentence, each piece spaced and the time of day in its place
        assertTrue(described, described != null && described.matches("Message vocal de \\S+, " + date + "\\d\\dh\\d\\d"));
        // and a banner tells of the expiring one
        TextView banner = (TextView) AppDriver.shown(activity, R.id.vvm_message_expiring_messages_title);
        assertNotNull("expiring banner", banner);
        assertEquals(activity.getString(R.string.vvm_message_warning_expiring_one_message_title,
                TimeFormatter.getInstance(activity).formatExpiration(25 * HOUR)), banner.getText().toString());
        // its action archives the message on the server and the banner goes
        click(activity, R.id.vvm_message_expiring_messages_button1);
        // Polling goes through value because the archive request finishes asynchronously.
        waitFor("archived", () -> "AUN_MSG".equals(value("x1", "callState")));
        assertNull(AppDriver.shown(activity, R.id.vvm_message_expiring_messages_title));

        // pull to refresh asks the server again and shows what it now holds
        MessageEndpoints.add(MOBILE, "m4", "0655555555", now - 60_000L, 30);
        // Fetches of the message list are counted before the pull, so the check below proves a new
        // fetch rather than an old one.
        int gets = (int) server.log.stream().filter(l -> l.endsWith("/messages")).count();
        GreetingTest.pullToRefresh(activity);
        // Six is the five shown plus m4.
        waitFor("refreshed", () -> adapter(activity).getMessageCount() == 6);
        assertTrue(server.log.stream().filter(l -> l.endsWith("/messages")).count() > gets);
        assertTrue(rows(activity).get(0).startsWith("new " + shown("0655555555") + " | "));
        // the archived message tells its own delete date, a year after it was left
        assertEquals(TimeFormatter.getInstance(activity).formatElapsedTime(now - 26 * HOUR + 365 * 24 * HOUR).toString(),
                ((TextView) row(activity, "0644444444").findViewById(R.id.vvm_message_list_item_expiration_date_time_funtheme)).getText().toString());

        // the trash, from its row in the hub, shows the trashed message only
        AppDriver.hub(activity, R.string.title_inbox_trash);
        // Only t1 is in the trash, so the trash shows exactly one message.
        waitFor("trash shown", () -> adapter(activity) != null && adapter(activity).getMessageCount() == 1);
        assertTrue(rows(activity).get(0).startsWith(shown("0633333333") + " | "));
    }

    @Test
    public void playingDownloadsTheMessagePlaysItAndMarksItReadOnTheServer() throws Exception {
        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - HOUR, 12);
        SFRVVMMain activity = start(1);
        MessageListFragment screen = screen(activity);

        tapRow(activity, "0611111111");
        // The download is proven by the exact request line for m1's audio on this line.
        waitFor("downloaded", () -> server.log.contains("GET /audio/" + MOBILE + "/m1"));
        // The downloaded file must exist locally and not be empty.
        assertTrue(vvm.getContactsLoader().fileOf("m1").length() > 0);
        assertNotNull(screen.playback.getPlayer());
        // read: locally at once, then on the server
        waitFor("marked read on the server", () -> "ARC_MSG".equals(value("m1", "callState")));
        // The server's state is awaited before the list's, as the list's copy may be reloaded
        // after the server call.
        waitFor("shown as read", () -> adapter(activity).getMessages().get(0).getCallState() == MessageData.CallState.ARC_MSG);

        // the bars follow the message as it plays, and a seek moves it
        MessageMainView view = (MessageMainView) screen.screen;
        waitFor("playing", () -> screen.playing && screen.playback.getPlayer() != null && screen.playback.getPlayer().isPlaying());
        // One second of main-looper time lets progress updates run; at least 800 of the 1000 ms
        // are required, leaving room for the update interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // 5000 is the duration every media source reports from setup.
        assertEquals(5000, view.playerSeekBar.getMax());
        assertTrue(String.valueOf(view.playerSeekBar.getProgress()), view.playerSeekBar.getProgress() >= 800);
        // A drag to 3000 ms followed by its release, as the user's seek would deliver it.
        view.onProgressChanged(view.playerSeekBar, 3000, true);
        view.onStopTrackingTouch(view.playerSeekBar);
        idle();
        assertTrue(screen.playback.getPlayer().getPosition() >= 3000);

        // the speaker route, on then off
        AudioManager audio = vvm.getSystemService(AudioManager.class);
        // Three taps turn the speaker on, off and on again, so the call check below starts with
        // the speaker on.
        click(activity, R.id.vvm_player_action_speaker_image);
        assertTrue(screen.speakerOn);
        assertTrue(audio.isSpeakerphoneOn());
        click(activity, R.id.vvm_player_action_speaker_image);
        assertFalse(audio.isSpeakerphoneOn());
        click(activity, R.id.vvm_player_action_speaker_image);
        assertTrue(audio.isSpeakerphoneOn());

        // an incoming call: the speaker goes off, and the call takes the audio focus: the message stops
        shadowOf(vvm.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertFalse(audio.isSpeakerphoneOn());
        // The listener of the last focus request gets a permanent loss directly, as a call taking
        // focus would cause.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        assertFalse(screen.playback.getPlayer().isPlaying());
    }

    @Test
    public void theBluetoothRouteGoesOverTheHeadsetsVoiceLink() throws Exception {
        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - HOUR, 12);
        // The route switch needs this permission, and SCO must be reported as usable off call, or
        // the Bluetooth button could not start a voice link.
        shadowOf(vvm).grantPermissions("android.permission.MODIFY_AUDIO_SETTINGS");
        AudioManager audio = vvm.getSystemService(AudioManager.class);
        shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);
        SFRVVMMain activity = start(1);
        MessageListFragment screen = screen(activity);
        tapRow(activity, "0611111111");
        waitFor("playing", () -> screen.playback.getPlayer() != null && screen.playback.getPlayer().isPlaying());

        // a headset is connected; the Bluetooth button asks for its voice link, which the headset then opens
        vvm.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_CONNECTED));
        idle();
        click(activity, R.id.vvm_player_action_bluetooth_image);
        assertTrue(screen.bluetoothOn);
        // After the tap, the player waits in ConnectingSco until the headset reports its audio
        // connected.
        assertEquals(CallAudioController.RouteState.ConnectingSco, vvm.getVoicemailPlayer().getState());
        vvm.sendBroadcast(new Intent(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_CONNECTED));
        idle();
        assertTrue(audio.isBluetoothScoOn());
        // the headset goes: the route falls back to the phone
        vvm.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED));
        idle();
        // The disconnect broadcast clears the process-wide headset flag.
        assertFalse(HeadsetMonitor.headsetProfileConnected.get());
    }

    @Test
    public void starTrashRestoreDeleteAndArchiveReachTheServer() throws Exception {
        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - HOUR, 12);
        MessageEndpoints.add(MOBILE, "m2", "0622222222", now - 2 * HOUR, 12);
        SFRVVMMain activity = start(2);

        tapRow(activity, "0611111111");
        click(activity, R.id.vvm_message_star);
        // Compared with "true" because value returns the held field as text.
        waitFor("starred", () -> "true".equals(value("m1", "important")));

        // archive: kept a year longer (AUN_MSG)
        click(activity, R.id.vvm_archive);
        waitFor("archived", () -> "AUN_MSG".equals(value("m1", "callState")));

        // to the trash, then back
        tapRow(activity, "0611111111");
        click(activity, R.id.vvm_delete);
        // Both the server folder and the list count are awaited; either may settle first.
        waitFor("in the trash", () -> "Trash".equals(value("m1", "folder")));
        waitFor("gone from the inbox", () -> adapter(activity).getMessageCount() == 1);

        Bundle args = new Bundle();
        // The trash route is opened with this flag, so the list shows the trash folder.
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
        // m2 must reach the trash on the server before the trash is opened, or the trash would
        // show it late or not at all.
        waitFor("m2 in the trash", () -> "Trash".equals(value("m2", "folder")));
        activity.getLayout().navigateWithArgs("/message/trash", args);
        idle();
        waitFor("trash shows m2", () -> adapter(activity) != null && adapter(activity).getMessageCount() == 1);
        swipeLeft(activity, "0622222222");
        // The DELETE must have been sent and the server must no longer hold m2; value is null only
        // when the message is gone.
        waitFor("deleted for good", () -> requested("DELETE", "m2") && value("m2", "idCall") == null);
        waitFor("trash empty", () -> adapter(activity).getMessageCount() == 0);
    }

    @Test
    public void aLineWithoutTokenAndRoamingShowTheirBannersWhichLeadToTheAccountsAndTheDialer() throws Exception {
        // Granted so the app may read the roaming state from the telephony service.
        shadowOf(vvm).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // the line's token has expired
        VvmPreferences.setCasValidity(vvm, MOBILE, now - HOUR);
        SFRVVMMain activity = start(0);
        // abroad from now on: the inbox, opened again from the hub, tells it
        shadowOf(vvm.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
        // Leaving for the trash and coming back makes the inbox read the roaming state again after
        // it was set.
        AppDriver.hub(activity, R.string.title_inbox_trash);
        AppDriver.hub(activity, R.string.title_inbox);
        waitFor("roaming banner", () -> AppDriver.shown(activity, R.id.button_call123) != null);
        click(activity, R.id.button_call123);
        // The roaming banner's button starts a call to 123.
        assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());
        // and the line's expired token
        AppDriver.tapText(list(activity).getRootView(), activity.getString(R.string.vvm_message_error_token_mobile));
        // Tapping the token error text opens the accounts page in the right-hand pane.
        waitFor("accounts shown", () -> "/account".equals(activity.getPageModel().innerRightId));
    }

    /**
     * Wraps held's checked exception, so polling lambdas, which cannot throw checked exceptions,
     * can call it.
     */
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
        // The dialer and the messaging app get the raw number, not the formatted one shown in the
        // list.
        assertEquals("tel:0611111111", dial.getDataString());

        // the second row of actions, behind "more"
        click(activity, R.id.vvm_more);
        click(activity, R.id.vvm_sms_row2);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0611111111", sms.getDataString());

        click(activity, R.id.vvm_account_row1);
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        assertEquals("0611111111", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // the caller's greeting: the greetings of the message's line
        click(activity, R.id.vvm_greeting_row2);
        waitFor("greetings shown", () -> "/greeting".equals(AppDriver.route(activity)));
    }

    @Test
    public void theVoicemailSmsFetchesNewMessagesNotifiesAndBadgesTheIcon() throws Exception {
        // Started with an empty inbox, so both messages below can only arrive through the SMS
        // path.
        SFRVVMMain activity = start(0);
        MessageEndpoints.add(MOBILE, "n1", "0611111111", now - 60_000L, 12);
        MessageEndpoints.add(MOBILE, "n2", "0622222222", now - 30_000L, 12);

        // the data SMS to port 0x1B32 from 8860 queues the service's "sms" work
        Intent sms = new Intent("android.intent.action.DATA_SMS_RECEIVED");
        // pdu turns "8860" into the swapped digits "8806" inside the PDU.
        sms.putExtra("pdus", new Object[]{pdu("8860")});
        sms.putExtra("format", "3gpp");
        new SMSReceiver().onReceive(vvm, sms);
        // and a data SMS from another sender is let through
        Intent other = new Intent("android.intent.action.DATA_SMS_RECEIVED");
        other.putExtra("pdus", new Object[]{pdu("8861")});
        other.putExtra("format", "3gpp");
        new SMSReceiver().onReceive(vvm, other);

        // one work item, run on the job engine's worker
        assertEquals(1, Jobs.pending(VVMService.class).stream().filter(i -> "sms".equals(i.getAction())).count());
        Jobs.run();
        waitFor("new messages shown", () -> adapter(activity).getMessageCount() == 2);

        NotificationManager nm = (NotificationManager) vvm.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notified", () -> shadowOf(nm).getNotification(MessageNotifier.NOTIFICATION_ID) != null);
        Notification n = shadowOf(nm).getNotification(MessageNotifier.NOTIFICATION_ID);
        // The notification counts the two new messages.
        assertEquals(2, n.number);
        waitFor("badge updated", () -> badge() == 2);
    }

    @Test
    public void thePeriodicJobFetchesNewMessagesOnceTheMobileNetworkSignsTheLineIn() throws Exception {
        // The SIM operator and the cellular line are set before start, so the mobile-network
        // sign-in at start can match this line.
        shadowOf(vvm.getSystemService(TelephonyManager.class)).setSimOperator("20810");
        AccountEndpoints.CELLULAR = MOBILE;
        SFRVVMMain activity = start(0);
        JobScheduler jobs = vvm.getSystemService(JobScheduler.class);
        // The job with id 2000 is scheduled during start and must point at NetworkService.
        waitFor("job scheduled at start", () -> jobs.getPendingJob(2000) != null);
        assertEquals(NetworkService.class.getName(), jobs.getPendingJob(2000).getService().getClassName());
        MessageEndpoints.add(MOBILE, "n1", "0611111111", now - 60_000L, 12);

        NetworkService job = Robolectric.setupService(NetworkService.class);
        // True tells the job engine the work goes on after the call returns; completion is then
        // awaited on the shadow.
        assertTrue(job.onStartJob(null));
        ShadowJobService finished = Shadow.extract(job);
        waitFor("job finished", finished::getIsJobFinished);
        waitFor("new message shown", () -> adapter(activity).getMessageCount() == 1);
        waitFor("badge updated", () -> badge() == 1);
        // The job is still pending after running, so later runs keep fetching.
        assertNotNull(jobs.getPendingJob(2000));
    }

    @Test
    public void theReadSyncActionSendsTheMessagesReadHere() throws Exception {
        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - HOUR, 12);
        MessageEndpoints.add(MOBILE, "m2", "0622222222", now - 2 * HOUR, 12);
        SFRVVMMain activity = start(2);
        // Both audio files must be downloaded before the server is reset, so reading them later
        // needs no server.
        waitFor("downloaded", () -> vvm.getContactsLoader().fileOf("m1").length() > 0 && vvm.getContactsLoader().fileOf("m2").length() > 0);
        // read and archived here while the server refuses: the changes wait for the sync actions
        MessageEndpoints.reset();
        // The PUT count is taken after the reset, so the wait below only counts the refused
        // attempts.
        long puts = server.log.stream().filter(l -> l.startsWith("PUT ")).count();
        tapRow(activity, "0611111111");
        click(activity, R.id.vvm_archive);
        tapRow(activity, "0622222222");
        // Three PUTs are expected: m1 read, m1 archived and m2 read.
        waitFor("tried", () -> server.log.stream().filter(l -> l.startsWith("PUT ")).count() >= puts + 3);
        // The messages are held again, so the sync actions can apply the changes made while the
        // server refused them.
        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - HOUR, 12);
        MessageEndpoints.add(MOBILE, "m2", "0622222222", now - 2 * HOUR, 12);

        // the start's sync module queues the sync actions; the job engine runs them
        VVMService.sendSyncActions(vvm);
        Jobs.run();
        waitFor("read sent", () -> "ARC_MSG".equals(value("m2", "callState")));
        waitFor("archive sent", () -> "AUN_MSG".equals(value("m1", "callState")));
    }

    @Test
    public void theBadgeGoesThroughTheHomeAppsOwnBadger() throws Exception {
        MessageEndpoints.add(MOBILE, "m1", "0611111111", now - HOUR, 12);
        MessageEndpoints.add(MOBILE, "m2", "0622222222", now - 2 * HOUR, 12);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // The home screen resolves to the first home app, whose badge goes through its own content
        // provider.
        shadowOf(vvm.getPackageManager()).addResolveInfoForIntent(home, launcher("com.teslacoilsw.launcher"));
        SFRVVMMain activity = start(2);
        // Nova: its unread-count provider
        waitFor("Nova badge", () -> shadowOf(vvm.getContentResolver()).getInsertStatements().stream().anyMatch(i ->
                "content://com.teslacoilsw.notifier/unread_count".equals(i.getUri().toString())
                        && Integer.valueOf(2).equals(i.getContentValues().getAsInteger("count"))));

        // Apex: its counter broadcast, once a message is heard
        shadowOf(vvm.getPackageManager()).removeResolveInfosForIntent(home, "com.teslacoilsw.launcher");
        shadowOf(vvm.getPackageManager()).addResolveInfoForIntent(home, launcher("com.anddoes.launcher"));
        tapRow(activity, "0611111111");
        waitFor("Apex badge", () -> shadowOf(vvm).getBroadcastIntents().stream().anyMatch(i ->
                "com.anddoes.launcher.COUNTER_CHANGED".equals(i.getAction()) && i.getIntExtra("count", -1) == 1
                        && vvm.getPackageName().equals(i.getStringExtra("package"))));
    }

    /**
     * A minimal ResolveInfo whose activity package names the home app, which is all the badge code
     * needs to tell home apps apart.
     */
    static android.content.pm.ResolveInfo launcher(String pkg) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Launcher";
        return info;
    }

    /**
     * The last BADGE_COUNT_UPDATE broadcast wins; without one it returns −1, so waitFor keeps
     * polling.
     */
    int badge() {
        int count = -1;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) count = i.getIntExtra("badge_count", -1);
        }
        return count;
    }

    /** A 3GPP SMS-DELIVER PDU from the sender, with a user-data header for destination port 0x1B32. */
    public static byte[] pdu(String sender) {
        StringBuilder digits = new StringBuilder();
        // Digits are swapped in pairs: "8860" reads 8,8 then 0,6 and gives "8806".
        for (int i = 0; i < sender.length(); i += 2) digits.append(sender.charAt(i + 1)).append(sender.charAt(i));
        // The address length field is the sender's digit count in hex, 04 for "8860".
        String hex = "00" + "44" + String.format("%02x", sender.length()) + "81" + digits + "00" + "04"
                + "62217150000000" + "09" + "0605041b320000" + "4142";
        byte[] out = new byte[hex.length() / 2];
        // Each pair of hex characters becomes one byte; values above 7f wrap to negative, as "ff"
        // gives −1.
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }
}
