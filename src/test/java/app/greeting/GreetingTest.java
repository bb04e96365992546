/*
 * Runs the greeting screens of a line end to end against the stub server. Each test signs in the
 * mobile line, whose two greetings the stub holds, reaches the greetings through the hub's side
 * panel and walks a flow by tapping shown views and action-bar items. Helpers chain: listed()
 * opens and refreshes, create() starts a greeting, and forEveryone(), builtInSound() and saveAs()
 * walk for whom, sound and name. saveAs() returns the JSON the stub ends up holding. Requests are
 * checked through the stub's log lines.
 */
package app.greeting;

import static com.welvelia.android.vvm.AppDriver.idle;
import static com.welvelia.android.vvm.AppDriver.layout;
import static com.welvelia.android.vvm.AppDriver.route;
import static com.welvelia.android.vvm.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.view.menu.MenuView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import app.contacts.FakeContacts;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.data.storage.SoundDao;
import app.greeting.sound.VvmPreferences;
import app.line.model.UserAccount;
import app.greeting.recording.GreetingPresenter;
import app.ui.adapter.GreetingAdapter;
import app.greeting.recording.GreetingSoundPresenter;
import com.welvelia.android.vvm.AppDriver;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.ContactsActivity;
import com.welvelia.android.vvm.activity.SFRVVMMain;

import stubserver.AccountEndpoints;
import stubserver.GreetingEndpoints;
import stubserver.StubServer;

/**
 * The greetings of a line: list, play, switch on/off, delete, summary, create (for whom, when, which sound, name),
 * the catalogue, run from the app's start against the stub.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetingTest {

    /**
     * Device id given at sign-in.
     */
    static final String DEVICE = "dev-42";
    static final String MOBILE = "0612345678";

    /**
     * The stub's request log, one string per request. The assertions match a method followed by a
     * space at the start and a path at the end.
     */
    StubServer server;
    static java.util.List<String> log;
    VVMApplication app;
    /**
     * Static so that openGreetings, a static helper, can store the controller and closed() can
     * close it.
     */
    static ActivityController<SFRVVMMain> controller;

    @Before
    public void signedIn() throws Exception {
        server = StubServer.start();
        log = server.log;
        // Cleared so that only this test's requests are matched.
        log.clear();
        GreetingEndpoints.reset();
        // The stub needs the line before greetings can be added to it.
        GreetingEndpoints.line(MOBILE);
        // the line's own greetings: its number (active) and its name
        GreetingEndpoints.greeting(MOBILE, "DEFAULT", "", true);
        // Held inactive, so of the line's own greetings only DEFAULT starts active.
        GreetingEndpoints.greeting(MOBILE, "NAME", "", false);
        app = AppDriver.app();
        AppDriver.signedIn(MOBILE, DEVICE, 4 | 8 | 32 | 64 | 128 | 256 | 512);
        // Every media source the player opens reports a duration of 5000 ms and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void closed() {
        // Closes the activity openGreetings started; it is null when a test never opened one.
        AppDriver.close(controller);
        controller = null;
        // the remote config a test delivered stays with that test
        ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "instance", null);
    }

    /** The line as the lines service holds it, with at most this many active greetings, fetched by the app. */
    void saveLine(int activeMax) throws Exception {
        // The maximum is set on the stub's record of the line, then fetchLines has the app read
        // the lines again.
        AccountEndpoints.line(MOBILE).activeGreetingMax = activeMax;
        app.getMessageStore().fetchLines();
    }

    // ---------------------------------------------------------------- driving the app

    /** Starts the app, ends the start flow and opens the mobile line's greetings from the hub. */
    static SFRVVMMain openGreetings() {
        // Shorthand for the mobile line.
        return openGreetings(false);
    }

    /** Starts the app, ends the start flow and opens the greetings of the mobile (or fixed) line from the hub. */
    static SFRVVMMain openGreetings(boolean fixed) {
        // Stored in the static field so that closed() can close it.
        controller = AppDriver.start();
        SFRVVMMain activity = controller.get();
        // Waits for the mobile line, and for the fixed one too when asked, to be in the hub;
        // idle() lets the loading run between checks.
        waitFor("line in the hub", () -> {
            idle();
            return activity.hubScreen.mobileLine != null && (!fixed || activity.hubScreen.residentialLine != null);
        });
        // the side panel, opened as a swipe from the left edge does
        ((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.theme_bezelswipe_slider)).openDrawer(android.view.Gravity.START, false);
        // The hub's recycler, laid out so that its item views can be searched by label.
        RecyclerView hub = activity.hubScreen.screen.recycler;
        layout(hub);
        String label = activity.getString(R.string.vvm_greeting_main_title);
        View item = null;
        // With fixed false the first matching label is kept. With fixed true each later match
        // overwrites it, so the last one is tapped: with two greetings items listed, false takes
        // the first and true the second.
        for (int i = 0; i < hub.getChildCount(); i++) {
            TextView text = (TextView) hub.getChildAt(i).findViewById(R.id.theme_bezel_hub_label);
            if (text != null && label.contentEquals(text.getText()) && (item == null || fixed)) {
                item = hub.getChildAt(i);
            }
        }
        tap(item);
        // the panel slides shut as frames are drawn, then the screen opens
        AppDriver.frames(activity);
        // The panel must have closed and the greeting route opened by the time frames stop.
        assertEquals("/greeting", route(activity));
        return activity;
    }

    /** Pulls the list down with a finger, as the user does to refresh it. */
    public static void pullToRefresh(SFRVVMMain activity) {
        // shown returns the view only when it is shown; null fails the next assertion.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) AppDriver.shown(activity, R.id.swipe_refresh_layout);
        assertNotNull("refresh shown", refresh);
        // a pull while the list is refreshing does nothing: the user waits for the spinner to end
        waitFor("refresh ended", () -> {
            // Pulls are attempted only after the spinner has stopped.
            idle();
            return !refresh.isRefreshing();
        });
        // Five events of one gesture sharing down time t, 50 ms apart. The y positions are 20,
        // 220, 420, 620 and 620, so the finger moves 600 pixels down and lifts where the last move
        // ended.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], refresh.getWidth() / 2f, 20 + Math.min(i, 3) * 200, 0);
            // Dispatched to the refresh layout itself, so its own touch handling decides whether
            // the pull is long enough.
            refresh.dispatchTouchEvent(e);
            e.recycle();
        }
        // the pull took: the spinner shows; its slide's end, which Robolectric draws no frames for, calls the listener
        assertTrue("pulled", refresh.isRefreshing());
        // The listener is read from SwipeRefreshLayout's private mListener field by reflection.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        idle();
    }

    /** Taps the view, which must be shown, as a user does. */
    public static void tap(View v) {
        // Delegates to the driver's tap.
        AppDriver.tap(v);
    }

    /** Taps the shown view with this id. */
    static void tap(SFRVVMMain activity, int id) {
        // A missing view fails with its resource entry name, which points at the step that did not
        // show it.
        View v = AppDriver.shown(activity, id);
        assertNotNull(activity.getResources().getResourceEntryName(id) + " shown", v);
        tap(v);
    }

    /** Ticks the shown box with this id, unless it is ticked already. */
    public static void tick(SFRVVMMain activity, int id) {
        CompoundButton box = (CompoundButton) AppDriver.shown(activity, id);
        assertNotNull(activity.getResources().getResourceEntryName(id) + " shown", box);
        // A box already ticked is left alone, since a second tap would untick it.
        if (!box.isChecked()) tap(box);
    }

    /** Types the text into the shown field with this id. */
    public static void type(SFRVVMMain activity, int id, String text) {
        // The field is looked up among shown views before typing.
        AppDriver.type(AppDriver.shown(activity, id), text);
    }

    /** The shown item view of a menu under root (an action bar's) with this item id (0: the first), or null. */
    public static View menuItem(View root, int itemId) {
        // Depth-first: a shown MenuView.ItemView is returned when itemId is 0 or its item's id
        // matches. Otherwise children are searched in order, and the first hit wins.
        if (root instanceof MenuView.ItemView && root.isShown()
                && (itemId == 0 || ((MenuView.ItemView) root).getItemData().getItemId() == itemId)) return root;
        // The loop condition also checks that root is a ViewGroup, so a leaf ends the search at
        // once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = menuItem(((ViewGroup) root).getChildAt(i), itemId);
            if (hit != null) return hit;
        }
        return null;
    }

    /** The list row whose title shows this text, or null. */
    static View row(SFRVVMMain activity, String title) {
        // Only rows laid out as children are searched, so a greeting below the visible rows is
        // reported as null.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.vvm_greeting_list);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.ri_main_greeting_title_tv);
            if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    static Dialog latestDialog() {
        // The shadow keeps the latest dialog even after it is dismissed, so only a showing one is
        // returned and null means none is up.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void greetingListShowsSwitchesAndDeletesTheLinesGreetings() throws Exception {
        // Bureau and Amis start inactive, Toujours active with no params, and Famille active with
        // one contact.
        long bureau = GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", false);
        long amis = GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Amis", false);
        GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Toujours", true);
        // a greeting for a contact: listed after a separator, below the others
        long famille = GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Famille", true);
        GreetingEndpoints.held(MOBILE, famille).put("params", new JSONObject().put("planning", JSONObject.NULL)
                .put("contacts", new JSONArray().put(new JSONObject().put("contactId", 1).put("phones", new JSONArray().put("0622222222")))));
        SFRVVMMain activity = openGreetings();

        pullToRefresh(activity);
        waitFor("greetings listed", () -> {
            idle();
            return row(activity, "Bureau") != null && row(activity, "Amis") != null && row(activity, "Famille") != null;
        });
        // The list came from the stub: some GET request ended in /greetings.
        assertTrue(server.log.stream().anyMatch(l -> l.startsWith("GET ") && l.endsWith("/greetings")));
        // each row stands where the adapter places its greeting when it redraws that one row
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.vvm_greeting_list);
        // For each title the adapter's position for that row's greeting must equal the row's own
        // adapter position.
        GreetingAdapter adapter = (GreetingAdapter) list.getAdapter();
        assertTrue(adapter.hasTopSeparator());
        for (String title : new String[] {"Bureau", "Amis", "Toujours", "Famille"}) {
            int at = list.getChildAdapterPosition(row(activity, title));
            assertEquals(title, at, adapter.getAdapterPosition(adapter.getGreeting(at)));
        }

        // one for everyone at all times can't be switched off: its row is redrawn switched on, nothing is sent
        waitFor("sound fetched", () -> {
            // The switch is enabled only once the greeting's sound is fetched, so the tap waits
            // for it.
            idle();
            return row(activity, "Toujours").findViewById(R.id.ri_main_greeting_activate_btn).isEnabled();
        });
        tap(row(activity, "Toujours").findViewById(R.id.ri_main_greeting_activate_btn));
        assertTrue(((CompoundButton) row(activity, "Toujours").findViewById(R.id.ri_main_greeting_activate_btn)).isChecked());
        // No PUT anywhere in the log means no greeting was updated.
        assertFalse(log.stream().anyMatch(l -> l.startsWith("PUT ")));

        // switch one off: sent
        tap(row(activity, "Famille").findViewById(R.id.ri_main_greeting_activate_btn));
        // Polls the stub's record; optBoolean also gives false for a missing key.
        waitFor("switched off", () -> !GreetingEndpoints.held(MOBILE, famille).optBoolean("isActive"));

        // switch one on: checked locally, then sent
        waitFor("sound fetched", () -> {
            // Bureau's switch is awaited the same way before it is tapped.
            idle();
            return row(activity, "Bureau").findViewById(R.id.ri_main_greeting_activate_btn).isEnabled();
        });
        tap(row(activity, "Bureau").findViewById(R.id.ri_main_greeting_activate_btn));
        waitFor("switched on", () -> GreetingEndpoints.held(MOBILE, bureau).optBoolean("isActive"));

        // play one
        waitFor("switch done", () -> {
            // Play is awaited enabled again after the switch, and Bureau must still be checked.
            idle();
            return row(activity, "Bureau").findViewById(R.id.vvm_greeting_recycler_play).isEnabled();
        });
        assertTrue(((CompoundButton) row(activity, "Bureau").findViewById(R.id.ri_main_greeting_activate_btn)).isChecked());
        tap(row(activity, "Bureau").findViewById(R.id.vvm_greeting_recycler_play));
        // No dialog is showing after the tap.
        assertNull("played", latestDialog());

        // delete one: long press, confirm
        waitFor("row ready", () -> {
            // The long press is retried within the wait: performLongClick returns true only when a
            // listener handles it.
            idle();
            View press = row(activity, "Amis").findViewById(R.id.greeting_layout);
            return press.isShown() && press.performLongClick();
        });
        idle();
        Dialog confirm = latestDialog();
        assertNotNull("delete asked", confirm);
        // The primary button confirms the delete.
        tap(confirm.findViewById(R.id.theme_popup_dialog_button_primary));
        // held returns null once the stub has removed the greeting.
        waitFor("deleted", () -> GreetingEndpoints.held(MOBILE, amis) == null);
        waitFor("row gone", () -> {
            idle();
            return row(activity, "Amis") == null;
        });
        // Only Amis went; Bureau is still listed.
        assertNotNull(row(activity, "Bureau"));
    }

    /** The local checks on switching on: the active limit, then a planning already over. */
    @Test
    public void switchingOnIsRefusedOverTheActiveLimit() throws Exception {
        // Limit of two active greetings. The stub then holds DEFAULT and Bureau active, so
        // switching Amis on would make a third.
        saveLine(2);
        GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", true);
        long amis = GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Amis", false);
        // the framework's clock, which the checks read, shows today
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Passée has a planning from 20 to 10 days ago, with no weekday mask and empty times, so
        // its dates are over when it is switched on.
        long past = GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Passée", false);
        GreetingEndpoints.held(MOBILE, past).put("params", new JSONObject().put("contacts", JSONObject.NULL)
                .put("planning", new JSONObject().put("dayMask", 0).put("startDate", System.currentTimeMillis() - 20 * 86400_000L)
                        .put("endDate", System.currentTimeMillis() - 10 * 86400_000L).put("startTime", "").put("endTime", "")));
        SFRVVMMain activity = listed("Amis");
        // The switch is tapped only once its sound is fetched and it is enabled.
        waitFor("sound fetched", () -> {
            idle();
            return row(activity, "Amis").findViewById(R.id.ri_main_greeting_activate_btn).isEnabled();
        });
        tap(row(activity, "Amis").findViewById(R.id.ri_main_greeting_activate_btn));
        waitFor("limit shown", () -> {
            idle();
            return latestDialog() != null;
        });
        TextView message = (TextView) latestDialog().findViewById(R.id.theme_popup_dialog_message);
        // The message shows the limit, 2, through the app's own string.
        assertEquals(activity.getString(R.string.disactivate_greeting_main, 2), message.getText().toString());
        // The refusal is local: Amis stays inactive at the stub.
        assertFalse(GreetingEndpoints.held(MOBILE, amis).optBoolean("isActive"));
        latestDialog().dismiss();

        // below the limit, a greeting whose dates are past
        saveLine(5);
        // With the limit raised to 5 the limit check passes, and the past dates are what refuse
        // this one.
        tap(row(activity, "Passée").findViewById(R.id.ri_main_greeting_activate_btn));
        waitFor("expiry shown", () -> {
            idle();
            return latestDialog() != null;
        });
        assertEquals(activity.getString(R.string.greeting_activate_date_past_info, "Passée"), message(latestDialog()));
        // No PUT at all: both refusals happened before any request.
        assertFalse(log.stream().anyMatch(l -> l.startsWith("PUT ")));
    }

    /** Taps an item (or, with 0, the first item) of the bottom action bar's menu. */
    public static void action(SFRVVMMain activity, int barId, int itemId) {
        // Waits until the bar is shown and holds the wanted item; the bar is fetched again for the
        // tap, since the lambda cannot hand it out.
        waitFor("action shown", () -> {
            idle();
            View bar = AppDriver.shown(activity, barId);
            return bar != null && menuItem(bar, itemId) != null;
        });
        tap(menuItem(AppDriver.shown(activity, barId), itemId));
    }

    static void back(SFRVVMMain activity) {
        // The key-up handler is tried first; only when it does not consume the back key is
        // onBackPressed called.
        if (!activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) {
            activity.onBackPressed();
        }
        idle();
    }

    static SFRVVMMain listed(String title) {
        // Opens, pulls to refresh, then waits for the row with this title.
        SFRVVMMain activity = openGreetings();
        pullToRefresh(activity);
        waitFor("greeting listed", () -> {
            idle();
            return row(activity, title) != null;
        });
        return activity;
    }

    @Test
    public void summaryPlaysModifiesAndDeletes() throws Exception {
        long bureau = GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", false);
        SFRVVMMain activity = listed("Bureau");
        // Tapping a row's layout opens its summary route.
        tap(row(activity, "Bureau").findViewById(R.id.greeting_layout));
        assertEquals("/greeting/updategreetingsummarystart", route(activity));
        waitFor("summary shown", () -> {
            idle();
            TextView t = (TextView) activity.findViewById(R.id.vvm_greeting_summary_start_title);
            return t != null && t.getText().toString().contains("Bureau");
        });
        // The summary's player button, expected to play without a dialog.
        tap(activity, R.id.greeting_player_iv);
        assertNull("played", latestDialog());

        // modify: a personal greeting of a mobile line opens its contacts and dates
        action(activity, R.id.action_mode_update_greeting_summary, R.id.vvm_start_summary_menu_modify);
        // Modify leads to for whom and when; back returns to the summary.
        assertEquals("/greeting/greetingselectcontactordate", route(activity));
        back(activity);
        assertEquals("/greeting/updategreetingsummarystart", route(activity));

        // delete, confirmed: sent, then back to the list
        action(activity, R.id.action_mode_update_greeting_summary, R.id.vvm_start_summary_menu_delete);
        // Delete asks first; the primary button confirms, and the stub then drops the greeting.
        tap(latestDialog().findViewById(R.id.theme_popup_dialog_button_primary));
        waitFor("deleted", () -> GreetingEndpoints.held(MOBILE, bureau) == null);
        waitFor("back to the list", () -> {
            idle();
            return "/greeting".equals(route(activity));
        });
    }

    /** Modify from the summary: for whom, the sound, a new name; the greeting is sent under its own id. */
    @Test
    public void modifiesAGreetingFromItsSummary() throws Exception {
        // A single inactive personal greeting, Bureau, to be modified.
        long bureau = GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", false);
        SFRVVMMain activity = listed("Bureau");
        tap(row(activity, "Bureau").findViewById(R.id.greeting_layout));
        action(activity, R.id.action_mode_update_greeting_summary, R.id.vvm_start_summary_menu_modify);
        assertEquals("/greeting/greetingselectcontactordate", route(activity));
        // The modify flow reuses the create steps: everyone, then the first built-in sound.
        forEveryone(activity);
        builtInSound(activity);
        EditText label = (EditText) activity.findViewById(R.id.vvm_greeting_summary_end_label);
        // The name field is filled in with the current label.
        assertEquals("Bureau", label.getText().toString());
        saveAs(activity, "Bureau 2");
        // Still Bureau's id: the greeting was updated under its own id rather than made anew.
        assertEquals(bureau, GreetingEndpoints.held(MOBILE).stream().filter(g -> "Bureau 2".equals(g.optString("label")))
                .findFirst().get().getLong("idGreeting"));
        // A PUT to this greeting's path and no POST to /greetings.
        assertTrue(log.stream().anyMatch(l -> l.startsWith("PUT ") && l.endsWith("/greeting/" + bureau)));
        assertFalse(log.stream().anyMatch(l -> l.startsWith("POST ") && l.endsWith("/greetings")));
    }

    /** For whom: everyone; goes on to the sound library. */
    static void forEveryone(SFRVVMMain activity) {
        // The contact category, then the for-all box; the first action item goes on.
        tick(activity, R.id.vvm_select_contact_or_date_category_contact);
        tick(activity, R.id.vvm_select_contact_or_date_for_all_check);
        action(activity, R.id.vvm_select_contact_or_date_action_mode, 0);
        waitFor("sound library", () -> {
            idle();
            return "/greeting/greetingSelectSoundLibrary".equals(route(activity));
        });
    }

    static WebView webView(View v) {
        // Depth-first search: the first WebView found under v, or null.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The catalogue page calls the app back after a purchase: the purchases are synced, nothing is paid for here. */
    @Test
    public void catalogueCallbackSyncsPurchases() throws Exception {
        // The remote flag is delivered before the app starts, which the last step relies on to
        // list purchased sounds.
        FirebaseRemoteConfig.deliver(java.util.Collections.singletonMap("firebase_feature_pers", "true"));
        GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", false);
        SFRVVMMain activity = listed("Bureau");
        tap(activity, R.id.greetings_create);
        forEveryone(activity);
        // The callback URL is the app key with a purchase query whose value is the URL-encoded
        // JSON {"ids":["77"]}.
        String callback = app.getAppKey() + "?purchase=" + java.net.URLEncoder.encode("{\"ids\":[\"77\"]}", "UTF-8");

        // the page's callback without a purchase held by the service: synced, nothing stored
        tick(activity, R.id.vvm_greeting_sound_library_choice);
        // The catalogue link opens the inner web view route.
        tap(activity, R.id.vvm_greeting_sound_catalog_link);
        assertEquals("/greeting/webview/inner", route(activity));
        WebView page = webView(activity.getWindow().getDecorView());
        assertNotNull(page);
        // The page's client is asked to load the callback as the page would; idle() lets the app
        // handle it and return to the sound library.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback);
        idle();
        assertEquals("/greeting/greetingSelectSoundLibrary", route(activity));
        // A GET of the line's sounds is the sync.
        waitFor("purchases synced", () -> log.stream().anyMatch(l -> l.startsWith("GET ") && l.endsWith("/line/" + MOBILE + "/sounds")));
        // The stub holds no purchase yet, so the local sound table stays empty.
        assertTrue(new SoundDao(app.getDatabase()).getSounds(MOBILE).isEmpty());

        // a purchase that the test itself records is synced into the line's sounds
        GreetingEndpoints.purchase(MOBILE, 77, "Song");
        // After the stub records sound 77, named Song, on the line, the same callback is played
        // again.
        tick(activity, R.id.vvm_greeting_sound_library_choice);
        tap(activity, R.id.vvm_greeting_sound_catalog_link);
        page = webView(activity.getWindow().getDecorView());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback);
        idle();
        // Exactly one stored sound, the purchase.
        waitFor("purchase stored", () -> {
            idle();
            return new SoundDao(app.getDatabase()).getSounds(MOBILE).size() == 1;
        });

        // under the remote flag the sound library lists it: chosen, its id is sent with the greeting
        tick(activity, R.id.vvm_greeting_sound_library_choice);
        // The purchased list is laid out until its one row shows.
        RecyclerView purchased = (RecyclerView) activity.findViewById(R.id.vvm_greeting_sound_purchased_list);
        waitFor("purchase listed", () -> {
            idle();
            layout(purchased);
            return purchased.getChildCount() == 1;
        });
        tap(purchased.getChildAt(0));
        next(activity);
        // The greeting saved with the purchased sound carries soundId 77.
        assertEquals(77, saveAs(activity, "Chanson").getLong("soundId"));
    }

    @Test
    public void createsAGreetingForEveryoneWithALineSoundAndAName() throws Exception {
        // Bureau gives the list a row, and its name is reused below as a duplicate.
        GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", false);
        SFRVVMMain activity = create();
        forEveryone(activity);

        // the sound: one of the line's own sounds (a greeting's)
        tick(activity, R.id.vvm_greeting_sound_library_choice);
        // The line's own sounds; the first one is taken.
        RecyclerView lineSounds = (RecyclerView) activity.findViewById(R.id.vvm_greeting_sound_personalized_list);
        waitFor("line sounds listed", () -> {
            idle();
            layout(lineSounds);
            return lineSounds.getChildCount() > 0;
        });
        tap(lineSounds.getChildAt(0));
        next(activity);

        // a name already used on the line: the local check refuses it, nothing is sent
        type(activity, R.id.vvm_greeting_summary_end_label, "Bureau");
        // Bureau is a name already used on the line.
        tap(activity, R.id.vvm_greeting_summary_end_save);
        waitFor("duplicate label refused", () -> {
            idle();
            return latestDialog() != null;
        });
        // The local check refused it: no POST to /greetings.
        assertFalse(log.stream().anyMatch(l -> l.startsWith("POST ") && l.endsWith("/greetings")));
        latestDialog().dismiss();

        // The chosen line sound is shared with an existing greeting: some other greeting, not
        // Vacances, holds the same soundId.
        long soundId = saveAs(activity, "Vacances").getLong("soundId");
        assertTrue(soundId + " " + GreetingEndpoints.held(MOBILE), GreetingEndpoints.held(MOBILE).stream()
                .anyMatch(g -> g.optLong("idGreeting") != 0 && g.optLong("soundId") == soundId && !"Vacances".equals(g.optString("label"))));
    }

    /** The sound: the first built-in one; goes on to the name. */
    static void builtInSound(SFRVVMMain activity) {
        // Four built-in sounds are expected; the first is taken, and next goes on to the name.
        tick(activity, R.id.vvm_greeting_sound_library_choice);
        RecyclerView sounds = (RecyclerView) activity.findViewById(R.id.vvm_greeting_sound_greetings_list);
        waitFor("built-in sounds listed", () -> {
            idle();
            layout(sounds);
            return sounds.getChildCount() == 4;
        });
        tap(sounds.getChildAt(0));
        next(activity);
    }

    static void next(SFRVVMMain activity) {
        // Next is enabled only once a sound is chosen.
        assertTrue(activity.findViewById(R.id.vvm_greeting_sound_next_btn).isEnabled());
        tap(activity, R.id.vvm_greeting_sound_next_btn);
        assertEquals("/greeting/summary_end", route(activity));
    }

    /** Names the greeting and saves it: sent, then listed; returns what the service holds. */
    static JSONObject saveAs(SFRVVMMain activity, String name) {
        // Waits first for the stub to hold the label, then for the list route to show it; the
        // stub's record is found by label.
        type(activity, R.id.vvm_greeting_summary_end_label, name);
        tap(activity, R.id.vvm_greeting_summary_end_save);
        waitFor("created", () -> GreetingEndpoints.held(MOBILE).stream().anyMatch(g -> name.equals(g.optString("label"))));
        waitFor("back to the list", () -> {
            idle();
            return "/greeting".equals(route(activity)) && row(activity, name) != null;
        });
        return GreetingEndpoints.held(MOBILE).stream().filter(g -> name.equals(g.optString("label"))).findFirst().get();
    }

    /** Opens the list and starts a new greeting: for whom and when. */
    static SFRVVMMain create() {
        // Needs Bureau held, since listed waits for that row.
        SFRVVMMain activity = listed("Bureau");
        tap(activity, R.id.greetings_create);
        assertEquals("/greeting/greetingselectcontactordate", route(activity));
        return activity;
    }

    /** Taps "pick", answers the picker intent with the app's own ContactsActivity and ticks every person there. */
    static void pickAllContacts(SFRVVMMain activity) {
        // the picker: the intent that the app's own ContactsActivity answers
        tap(activity, R.id.vvm_greeting_contact_choice_pick);
        // The picker intent is recorded on the shadow, not launched, so this helper builds the
        // picker and owns its run.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.welvelia.android.vvm.action.LIST_ALL_CONTACTS_PHONES", asked.intent.getAction());
        assertEquals(ContactsActivity.class.getName(),
                activity.getPackageManager().resolveActivity(asked.intent, 0).activityInfo.name);
        ActivityController<ContactsActivity> pickerRun = Robolectric.buildActivity(ContactsActivity.class, asked.intent).setup();
        ContactsActivity picker = pickerRun.get();
        ListView list = (ListView) picker.findViewById(R.id.contacts_list);
        // More than one item: at least a section title and a person.
        waitFor("contacts listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        layout(list);
        // Only the first number box of each shown person row is tapped, so a person with two
        // numbers gives one.
        for (int i = 0; i < list.getChildCount(); i++) {
            View details = list.getChildAt(i).findViewById(R.id.contacts_person_details);
            if (details != null) tap(((ViewGroup) details).getChildAt(0));
        }
        tap(menuItem(picker.getWindow().getDecorView(), R.id.contacts_action_mode_validate));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is handed back by hand with the asked request code, then the picker run is
        // destroyed here, since no started list holds it.
        activity.onActivityResult(asked.requestCode, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        pickerRun.pause().stop().destroy();
    }

    @Test
    public void createsAGreetingForPickedContactsAndHiddenNumbers() throws Exception {
        // A fresh fake provider holding only Bob Durand.
        FakeContacts.install().person(1, "Bob Durand", "0622222222");
        GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", false);
        SFRVVMMain activity = create();
        // Both the contact choice and hidden numbers are tapped before the first action item leads
        // to the contact selector.
        tick(activity, R.id.vvm_select_contact_or_date_category_contact);
        tap(activity, R.id.vvm_select_contact_or_date_for_contact_layout);
        tap(activity, R.id.vvm_select_contact_or_date_for_hidden_contacts_layout);
        action(activity, R.id.vvm_select_contact_or_date_action_mode, 0);
        waitFor("contact selector", () -> {
            idle();
            return "/greeting/contactselector".equals(route(activity));
        });

        // Ticks Bob Durand's single number and validates.
        pickAllContacts(activity);
        ViewGroup chosen = (ViewGroup) activity.findViewById(R.id.vvm_greeting_contact_choice_list);
        waitFor("picked contact shown", () -> {
            idle();
            return chosen.getChildCount() == 1;
        });
        // The chosen row shows the contact's name.
        assertEquals("Bob Durand", ((TextView) chosen.getChildAt(0)).getText().toString());

        tap(activity, R.id.vvm_greeting_contact_choice_validate);
        waitFor("sound library", () -> {
            idle();
            return "/greeting/greetingSelectSoundLibrary".equals(route(activity));
        });
        builtInSound(activity);
        JSONArray contacts = saveAs(activity, "Amis").getJSONObject("params").getJSONArray("contacts");
        // Two contact entries: Bob Durand's and the hidden numbers one; Bob's number appears in
        // the JSON.
        assertEquals(contacts.toString(), 2, contacts.length());
        assertTrue(contacts.toString(), contacts.toString().contains("0622222222"));
    }

    /** The local checks of for whom: hidden numbers, then a number, that another active greeting has already. */
    @Test
    public void contactConflictsAreShown() throws Exception {
        // Only Bob Durand in the provider.
        FakeContacts.install().person(1, "Bob Durand", "0622222222");
        GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", false);
        // Anonymes is active with one contact that has no phones, the hidden-numbers form.
        long anonymes = GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Anonymes", true);
        GreetingEndpoints.held(MOBILE, anonymes).put("params", new JSONObject().put("planning", JSONObject.NULL)
                .put("contacts", new JSONArray().put(new JSONObject().put("phones", new JSONArray()))));
        // Famille is active and holds Bob Durand's number.
        long famille = GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Famille", true);
        GreetingEndpoints.held(MOBILE, famille).put("params", new JSONObject().put("planning", JSONObject.NULL)
                .put("contacts", new JSONArray().put(new JSONObject().put("contactId", 1).put("phones", new JSONArray().put("0622222222")))));
        SFRVVMMain activity = create();
        tick(activity, R.id.vvm_select_contact_or_date_category_contact);
        tap(activity, R.id.vvm_select_contact_or_date_for_hidden_contacts_layout);
        action(activity, R.id.vvm_select_contact_or_date_action_mode, 0);
        // Hidden numbers are refused at once, before the contact selector.
        waitFor("hidden numbers refused", () -> {
            idle();
            return latestDialog() != null;
        });
        // Compared with the literal message text.
        assertEquals("Les numéros masqués sont déjà utilisés par l'annonce Anonymes.", message(latestDialog()));
        latestDialog().dismiss();

        // Hidden numbers are tapped again to untick them, and the contact choice is taken instead.
        tap(activity, R.id.vvm_select_contact_or_date_for_hidden_contacts_layout);
        tap(activity, R.id.vvm_select_contact_or_date_for_contact_layout);
        action(activity, R.id.vvm_select_contact_or_date_action_mode, 0);
        waitFor("contact selector", () -> {
            idle();
            return "/greeting/contactselector".equals(route(activity));
        });
        pickAllContacts(activity);
        waitFor("picked contact shown", () -> {
            idle();
            return ((ViewGroup) activity.findViewById(R.id.vvm_greeting_contact_choice_list)).getChildCount() == 1;
        });
        tap(activity, R.id.vvm_greeting_contact_choice_validate);
        waitFor("number refused", () -> {
            idle();
            return latestDialog() != null;
        });
        // The refusal names the number and the greeting already holding it.
        assertEquals("Le contact 0622222222 est déjà utilisé par l'annonce Famille.", message(latestDialog()));
        // The refusal keeps the user on the contact selector.
        assertEquals("/greeting/contactselector", route(activity));
    }

    /** Taps the date (or time) picker button, sets the picker and confirms it. */
    static void pick(SFRVVMMain activity, int buttonId, int a, int b, int c) {
        // For a date dialog a, b and c are year, zero-based month and day, as Calendar gives them.
        // For a time dialog a and b are hour and minute, and c is unused.
        tap(activity, buttonId);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof DatePickerDialog) {
            ((DatePickerDialog) d).updateDate(a, b, c);
        } else {
            ((TimePickerDialog) d).updateTime(a, b);
        }
        // The positive button confirms the picker.
        tap(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The dates of the planning: from in days to in days + length (both from today). */
    static void dates(SFRVVMMain activity, int in, int length) {
        // The date row opens the date route.
        tap(activity, R.id.vvm_select_contact_or_date_when_date_layout);
        assertEquals("/greeting/datesplot", route(activity));
        // dates(activity, 1, 13) picks from tomorrow to 14 days from today; dates(activity, -10,
        // 2) picks from 10 days ago to 8 days ago.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, in);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, length);
        // The end date is picked before the start date.
        pick(activity, R.id.pickDateTo, to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        pick(activity, R.id.pickDateFrom, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        // Validating returns to for whom and when.
        action(activity, R.id.action_mode_planning_date, R.id.vvm_date_picker_menu_validate);
        assertEquals("/greeting/greetingselectcontactordate", route(activity));
    }

    static void planning(SFRVVMMain activity) {
        // Ticks the planning category.
        tick(activity, R.id.vvm_select_contact_or_date_category_planning);
    }

    static void whenDone(SFRVVMMain activity) {
        // The first action item moves to the sound library.
        action(activity, R.id.vvm_select_contact_or_date_action_mode, 0);
        waitFor("sound library", () -> {
            idle();
            return "/greeting/greetingSelectSoundLibrary".equals(route(activity));
        });
    }

    @Test
    public void plansAGreetingWithDatesWeekdaysAndATimeSlot() throws Exception {
        GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", false);
        SFRVVMMain activity = create();
        planning(activity);
        // From tomorrow to 13 days later.
        dates(activity, 1, 13);
        // The date text is kept, to check that setting the time slot leaves it unchanged.
        String when = ((TextView) activity.findViewById(R.id.vvm_select_contact_or_date_when_date)).getText().toString();

        // weekdays: the first five days of the list
        tap(activity, R.id.vvm_select_contact_or_date_when_recurrence_layout);
        // The recurrence route lists the days.
        assertEquals("/greeting/recurrence", route(activity));
        RecyclerView days = (RecyclerView) activity.findViewById(R.id.vvm_planning_recurrence_days);
        layout(days);
        // The first five days are tapped. The saved dayMask is then 31, the five lowest bits: 1 +
        // 2 + 4 + 8 + 16.
        for (int i = 0; i < 5; i++) tap(days.getChildAt(i));
        action(activity, R.id.action_mode_planning_recurrence, R.id.vvm_recurrence_picker_menu_validate);
        assertEquals("/greeting/greetingselectcontactordate", route(activity));
        // Some recurrence is shown rather than the no-recurrence text.
        assertFalse(activity.getString(R.string.no_recurrence).contentEquals(
                ((TextView) activity.findViewById(R.id.vvm_select_contact_or_date_when_recurrence)).getText()));

        // time slot: 9:00 to 12:30
        tap(activity, R.id.vvm_select_contact_or_date_when_time_layout);
        assertEquals("/greeting/timesplot", route(activity));
        tap(activity, R.id.vvm_planning_time_all_day_layout);
        pick(activity, R.id.pickTimeFrom, 9, 0, 0);
        pick(activity, R.id.pickTimeTo, 12, 30, 0);
        action(activity, R.id.action_mode_planning_time, R.id.vvm_time_picker_menu_validate);
        assertEquals("/greeting/greetingselectcontactordate", route(activity));
        assertEquals(when, ((TextView) activity.findViewById(R.id.vvm_select_contact_or_date_when_date)).getText().toString());
        // The time text must contain 12, from the 12:30 end.
        assertTrue(((TextView) activity.findViewById(R.id.vvm_select_contact_or_date_when_time)).getText().toString().contains("12"));

        whenDone(activity);
        builtInSound(activity);
        JSONObject planned = saveAs(activity, "Semaine").getJSONObject("params").getJSONObject("planning");
        // 9:00 is 32,400,000 ms after midnight, and 12:30 is 45,000,000 ms.
        assertEquals(31, planned.getInt("dayMask"));
        assertEquals(9 * 3600_000L, planned.getLong("startTime"));
        assertEquals(12 * 3600_000L + 30 * 60_000L, planned.getLong("endTime"));
        // The stored range, divided by a day, rounds to 14: one more than the 13 days picked
        // between start and end.
        assertEquals(13, Math.round((planned.getLong("endDate") - planned.getLong("startDate")) / 86400_000.0) - 1);
    }

    /** The local checks of a planning: dates already past, then dates over another active greeting's. */
    @Test
    public void planningErrorsAreShown() throws Exception {
        // Midnight today, the start of Bureau's planning.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // the framework's clock, which the checks read, shows today
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        long bureau = GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", true);
        // Bureau runs from midnight today to 23:59:59 thirty days later, that is 30 days plus
        // 86,399,000 ms.
        GreetingEndpoints.held(MOBILE, bureau).put("params", new JSONObject().put("contacts", JSONObject.NULL)
                .put("planning", new JSONObject().put("dayMask", 0).put("startDate", day.getTimeInMillis())
                        .put("endDate", day.getTimeInMillis() + 30 * 86400_000L + 86399000L).put("startTime", "").put("endTime", "")));
        SFRVVMMain activity = create();
        planning(activity);

        // From 10 days ago to 8 days ago: both past.
        dates(activity, -10, 2);
        action(activity, R.id.vvm_select_contact_or_date_action_mode, 0);
        waitFor("past dates refused", () -> {
            idle();
            return latestDialog() != null;
        });
        // Compared with the app's past-date string.
        assertEquals(activity.getString(R.string.date_date_past_exception), message(latestDialog()));
        latestDialog().dismiss();

        // from within Bureau's dates to after them
        dates(activity, 25, 15);
        action(activity, R.id.vvm_select_contact_or_date_action_mode, 0);
        waitFor("conflict refused", () -> {
            idle();
            return latestDialog() != null;
        });
        // The conflict names Bureau.
        assertEquals(activity.getString(R.string.conflicted_planing_with, "Bureau"), message(latestDialog()));
        assertEquals("/greeting/greetingselectcontactordate", route(activity));
        // No POST: both refusals happened before any request.
        assertFalse(log.stream().anyMatch(l -> l.startsWith("POST ") && l.endsWith("/greetings")));
    }

    static String message(Dialog d) {
        // The popup's message text.
        return ((TextView) d.findViewById(R.id.theme_popup_dialog_message)).getText().toString();
    }

    @Test
    public void recordsItsOwnGreetingPlaysItBackAndSavesIt() throws Exception {
        GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", false);
        // The microphone permission is granted on the app before the record screen asks.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SFRVVMMain activity = create();
        forEveryone(activity);
        // The presenter of the current route exposes the recorder and the player.
        GreetingSoundPresenter sound = (GreetingSoundPresenter) activity.getPageModel().getScreen(route(activity));

        tick(activity, R.id.vvm_greeting_sound_record_choice);
        tap(activity, R.id.vvm_greeting_sound_record_btn);
        assertTrue("recording", sound.recorder.isRecording());
        // what the microphone gives
        try (FileOutputStream out = new FileOutputStream(sound.recorder.filePath)) {
            // Seven bytes are written to the recorder's file while it records, as its content.
            out.write(new byte[] {0x23, 0x21, 0x41, 0x4d, 0x52, 0x0a, 0x3c});
        }
        tap(activity, R.id.vvm_greeting_sound_record_btn);
        // The second tap on the record button stops recording.
        assertFalse("stopped", sound.recorder.isRecording());

        // played back on the speaker, the app keeping the audio focus while it plays (the screens left before gave it up)
        ShadowAudioManager audio = shadowOf(app.getSystemService(AudioManager.class));
        // The listener that earlier screens abandoned is cleared, so a null later shows that
        // playback abandoned no focus.
        ReflectionHelpers.setField(audio, "lastAbandonedAudioFocusListener", null);
        tap(activity, R.id.vvm_greeting_sound_speaker_btn);
        // The speaker is switched on before play; the second play tap stops playback.
        tap(activity, R.id.vvm_greeting_sound_play_btn);
        waitFor("playing", () -> {
            idle();
            return sound.player != null && sound.player.isPlaying();
        });
        assertNull(audio.getLastAbandonedAudioFocusListener());
        tap(activity, R.id.vvm_greeting_sound_play_btn);

        // Next goes on to the name. The save then expects the file field to hold 12 Base64
        // characters with two padding signs, the encoding of the seven bytes written above.
        next(activity);
        // the recorded file is sent with the greeting, Base64 encoded
        assertEquals("IyFBTVIKPA==", saveAs(activity, "Moi").optString("file"));
    }

    /** A fixed line's greeting for hidden numbers: the unknown-caller choice, a built-in sound, a name. */
    @Test
    public void fixedLineGreetingForHiddenNumbers() throws Exception {
        // A fixed line with its default greeting at the stub.
        String fixed = "0140000001";
        GreetingEndpoints.line(fixed);
        GreetingEndpoints.greeting(fixed, "DEFAULT", "", true);
        // the residential account's line, activated: its data from the lines service
        app.getMailboxSync().addEntry(UserAccount.Civility.F, AccountEndpoints.RESIDENTIAL, fixed);
        // The residential account gets its line and a token, then fetchLines lets the hub list
        // both lines.
        VvmPreferences.setCasToken(app, AccountEndpoints.RESIDENTIAL, AccountEndpoints.token(AccountEndpoints.RESIDENTIAL));
        app.getMessageStore().fetchLines();
        SFRVVMMain activity = openGreetings(true);
        pullToRefresh(activity);
        // Create is used only once the greeting screen has a selected line.
        waitFor("create offered", () -> {
            idle();
            return ((GreetingPresenter) activity.getPageModel().getScreen("/greeting")).selectedLine != null;
        });
        tap(activity, R.id.greetings_create);
        assertEquals("/greeting/greetingselectcontactordate", route(activity));
        CompoundButton unknown = (CompoundButton) activity.findViewById(R.id.vvm_select_contact_or_date_fix_category_unknown);
        // The unknown-caller category is shown and preticked for a fixed line.
        assertTrue(unknown.isShown() && unknown.isChecked());
        action(activity, R.id.vvm_select_contact_or_date_action_mode, 0);
        waitFor("sound library", () -> {
            idle();
            return "/greeting/greetingSelectSoundLibrary".equals(route(activity));
        });
        builtInSound(activity);
        // a fixed line's greeting keeps the unknown callers' label
        tap(activity, R.id.vvm_greeting_summary_end_save);
        // Two greetings: DEFAULT and the new one, which get(1) returns.
        waitFor("created " + log, () -> GreetingEndpoints.held(fixed).size() == 2);
        JSONObject held = GreetingEndpoints.held(fixed).get(1);
        assertEquals(activity.getString(R.string.greeting_label_unknown), held.getString("label"));
        // The new greeting is saved active.
        assertTrue(held.getBoolean("isActive"));
        // the hidden numbers: one contact without a number
        assertEquals(new JSONArray().put(new JSONObject().put("phones", new JSONArray())).toString(),
                held.getJSONObject("params").getJSONArray("contacts").toString());
        // The list then shows it under the unknown callers' label.
        waitFor("back to the list", () -> {
            idle();
            return "/greeting".equals(route(activity)) && row(activity, held.optString("label")) != null;
        });
    }

    /** Under the remote flag: the list's catalogue row shows the line's recommendations; the sound library offers purchases. */
    @Test
    public void catalogueRowShowsTheLinesRecommendations() throws Exception {
        // Recommendations are held for MOBILE in international form; the log check below looks for
        // the same form in the request path.
        GreetingEndpoints.recommend("+33612345678", "t1", "Song");
        FirebaseRemoteConfig.deliver(java.util.Collections.singletonMap("firebase_feature_pers", "true"));
        GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", false);
        SFRVVMMain activity = listed("Bureau");
        // The app asks the stub for the line's recommendations.
        waitFor("recommendations asked " + log, () -> log.stream().anyMatch(l -> l.contains("/reco/v1/tel:+33612345678/")));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.vvm_greeting_list);
        waitFor("catalogue row with the recommendations", () -> {
            idle();
            layout(list);
            // AppDriver.all gathers every view with the catalogue image id; one shown is enough.
            return AppDriver.all(list, R.id.vvm_catalog_webview_link_image).stream().anyMatch(View::isShown);
        });
        tap(activity, R.id.greetings_create);
        forEveryone(activity);
        // Under the flag the sound library shows the purchased sounds' layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vvm_greeting_sound_purchased_layout).getVisibility());
    }
}
