package app.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.support.v7.view.ActionMode;
import android.view.KeyEvent;
import android.widget.EditText;
import android.view.ViewGroup;
import android.webkit.WebView;
import app.data.storage.SoundDao;
import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;

import app.data.storage.LineDao;
import app.greeting.sound.VvmPreferences;
import app.line.model.UserAccount;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;

import stubserver.GreetingEndpoints;
import stubserver.StubServer;

/**
 * The greetings of a line: list, play, switch on/off, delete, summary, run from the app's start against the stub.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetingTest {

    static final String DEVICE = "dev-42";
    static final String MOBILE = "0612345678";

    StubServer server;
    static java.util.List<String> log;
    VVMApplication app;

    @Before
    public void signedIn() throws Exception {
        server = StubServer.start();
        log = server.log;
        crash = null;
        GreetingEndpoints.reset();
        GreetingEndpoints.line(MOBILE);
        // the line's own greetings: its number (active) and its name
        GreetingEndpoints.greeting(MOBILE, "DEFAULT", "", true);
        GreetingEndpoints.greeting(MOBILE, "NAME", "", false);
        app = (VVMApplication) RuntimeEnvironment.getApplication();
        // the state that activation leaves: the account, the device id and the line as the lines service stores it
        app.getMailboxSync().addEntry(UserAccount.Civility.M, MOBILE, MOBILE);
        VvmPreferences.setVvmDeviceId(app, DEVICE);
        saveLine(5);
    }

    /** The line as the lines service stores it, with at most this many active greetings. */
    void saveLine(int activeMax) throws Exception {
        JSONObject data = new JSONObject().put("type", "M").put("customerPath", "ACTIVE").put("status", "ACTIVE")
                .put("userRights", new JSONObject().put("profileAccessMask", 4 | 8 | 32 | 64 | 128 | 256 | 512)
                        .put("availableGreetingMask", 0)).put("greetingMax", 10).put("activeGreetingMax", activeMax)
                .put("availableProducts", new JSONArray());
        new LineDao(app.getDatabase()).save(new JSONObject().put("lineId", MOBILE).put("lineData", data));
    }

    // ---------------------------------------------------------------- driving the app

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An exception that ended a background thread (the app's crash handler would end the test run). */
    static volatile Throwable crash;

    /** Idles the main looper until the condition holds (background work: TaskPool, OkHttp), at most 10 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e);
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what + " " + log + " " + crash, condition.getAsBoolean());
    }

    static String route(SFRVVMMain activity) {
        return activity.getPageModel().getCurrentScreenId();
    }

    /** Starts the app, ends the start flow and opens the mobile line's greetings from the hub. */
    static SFRVVMMain openGreetings() {
        SFRVVMMain activity = Robolectric.buildActivity(SFRVVMMain.class).setup().get();
        idle();
        waitFor("start flow ended", () -> activity.startController.startupDone.get());
        waitFor("line in the hub", () -> {
            idle();
            return activity.hubScreen.mobileLine != null;
        });
        RecyclerView hub = activity.hubScreen.screen.recycler;
        layout(hub);
        String label = activity.getString(R.string.vvm_greeting_main_title);
        for (int i = 0; i < hub.getChildCount(); i++) {
            TextView text = (TextView) hub.getChildAt(i).findViewById(R.id.theme_bezel_hub_label);
            if (text != null && label.contentEquals(text.getText())) {
                hub.getChildAt(i).performClick();
                idle();
                break;
            }
        }
        assertEquals("/greeting", route(activity));
        return activity;
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2400);
    }

    /** Pulls the list down, as the user does to refresh it. */
    static void pullToRefresh(SFRVVMMain activity) {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        assertNotNull(refresh);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(refresh, "mListener");
        assertNotNull("refresh offered", listener);
        refresh.setRefreshing(true);
        listener.onRefresh();
        idle();
    }

    /** The list row whose title shows this text, or null. */
    static View row(SFRVVMMain activity, String title) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.vvm_greeting_list);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.ri_main_greeting_title_tv);
            if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void greetingListShowsSwitchesAndDeletesTheLinesGreetings() throws Exception {
        long bureau = GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", false);
        long amis = GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Amis", false);
        SFRVVMMain activity = openGreetings();

        pullToRefresh(activity);
        waitFor("greetings listed", () -> {
            idle();
            return row(activity, "Bureau") != null && row(activity, "Amis") != null;
        });
        assertTrue(server.log.stream().anyMatch(l -> l.startsWith("GET ") && l.endsWith("/greetings")));

        // switch one on: checked locally, then sent
        waitFor("sound fetched", () -> {
            idle();
            return row(activity, "Bureau").findViewById(R.id.ri_main_greeting_activate_btn).isEnabled();
        });
        ((CompoundButton) row(activity, "Bureau").findViewById(R.id.ri_main_greeting_activate_btn)).setChecked(true);
        idle();
        waitFor("switched on", () -> GreetingEndpoints.held(MOBILE, bureau).optBoolean("isActive"));

        // play one
        waitFor("switch done", () -> {
            idle();
            return row(activity, "Bureau").findViewById(R.id.vvm_greeting_recycler_play).isEnabled();
        });
        assertTrue(((CompoundButton) row(activity, "Bureau").findViewById(R.id.ri_main_greeting_activate_btn)).isChecked());
        row(activity, "Bureau").findViewById(R.id.vvm_greeting_recycler_play).performClick();
        idle();
        assertNull("played", latestDialog());

        // delete one: long press, confirm
        waitFor("row ready", () -> {
            idle();
            return row(activity, "Amis").findViewById(R.id.greeting_layout).performLongClick();
        });
        idle();
        Dialog confirm = latestDialog();
        assertNotNull("delete asked", confirm);
        confirm.findViewById(R.id.theme_popup_dialog_button_primary).performClick();
        idle();
        waitFor("deleted", () -> GreetingEndpoints.held(MOBILE, amis) == null);
        waitFor("row gone", () -> {
            idle();
            return row(activity, "Amis") == null;
        });
        assertNotNull(row(activity, "Bureau"));
    }

    /** The local checks on switching on: the active limit, then an expired planning. */
    @Test
    public void switchingOnIsRefusedOverTheActiveLimit() throws Exception {
        saveLine(2);
        GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", true);
        long amis = GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Amis", false);
        SFRVVMMain activity = listed("Amis");
        waitFor("sound fetched", () -> {
            idle();
            return row(activity, "Amis").findViewById(R.id.ri_main_greeting_activate_btn).isEnabled();
        });
        ((CompoundButton) row(activity, "Amis").findViewById(R.id.ri_main_greeting_activate_btn)).setChecked(true);
        waitFor("limit shown", () -> {
            idle();
            return latestDialog() != null;
        });
        TextView message = (TextView) latestDialog().findViewById(R.id.theme_popup_dialog_message);
        assertEquals(activity.getString(R.string.disactivate_greeting_main, 2), message.getText().toString());
        assertFalse(GreetingEndpoints.held(MOBILE, amis).optBoolean("isActive"));
        assertFalse(log.stream().anyMatch(l -> l.startsWith("PUT ")));
    }

    /** Taps an item (or, with 0, the first item) of the bottom action bar's menu. */
    static void action(SFRVVMMain activity, int barId, int itemId) {
        BottomActionBarContainer bar = (BottomActionBarContainer) activity.findViewById(barId);
        ActionMode mode = bar == null || bar.callbackRef == null ? null : bar.callbackRef.get();
        assertNotNull("action offered", mode);
        mode.getMenu().performIdentifierAction(itemId != 0 ? itemId : mode.getMenu().getItem(0).getItemId(), 0);
        idle();
    }

    static void back(SFRVVMMain activity) {
        if (!activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) {
            activity.onBackPressed();
        }
        idle();
    }

    static SFRVVMMain listed(String title) {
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
        row(activity, "Bureau").findViewById(R.id.greeting_layout).performClick();
        idle();
        assertEquals("/greeting/updategreetingsummarystart", route(activity));
        waitFor("summary shown", () -> {
            idle();
            TextView t = (TextView) activity.findViewById(R.id.vvm_greeting_summary_start_title);
            return t != null && t.getText().toString().contains("Bureau");
        });
        activity.findViewById(R.id.greeting_player_iv).performClick();
        idle();
        assertNull("played", latestDialog());

        // modify: a personal greeting of a mobile line opens its contacts and dates
        action(activity, R.id.action_mode_update_greeting_summary, R.id.vvm_start_summary_menu_modify);
        assertEquals("/greeting/greetingselectcontactordate", route(activity));
        back(activity);
        assertEquals("/greeting/updategreetingsummarystart", route(activity));

        // delete, confirmed: sent, then back to the list
        action(activity, R.id.action_mode_update_greeting_summary, R.id.vvm_start_summary_menu_delete);
        latestDialog().findViewById(R.id.theme_popup_dialog_button_primary).performClick();
        idle();
        waitFor("deleted", () -> GreetingEndpoints.held(MOBILE, bureau) == null);
        waitFor("back to the list", () -> {
            idle();
            return "/greeting".equals(route(activity));
        });
    }

    /** For whom: everyone; goes on to the sound library. */
    static void forEveryone(SFRVVMMain activity) {
        ((CompoundButton) activity.findViewById(R.id.vvm_select_contact_or_date_category_contact)).setChecked(true);
        idle();
        activity.findViewById(R.id.vvm_select_contact_or_date_for_all_layout).performClick();
        idle();
        action(activity, R.id.vvm_select_contact_or_date_action_mode, 0);
        waitFor("sound library", () -> {
            idle();
            return "/greeting/greetingSelectSoundLibrary".equals(route(activity));
        });
    }

    static WebView webView(View v) {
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
        GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", false);
        SFRVVMMain activity = listed("Bureau");
        activity.findViewById(R.id.greetings_create).performClick();
        idle();
        forEveryone(activity);
        String callback = app.getAppKey() + "?purchase=" + java.net.URLEncoder.encode("{\"ids\":[\"77\"]}", "UTF-8");

        // the page's callback without a purchase held by the service: synced, nothing stored
        activity.findViewById(R.id.vvm_greeting_sound_catalog_link).performClick();
        idle();
        assertEquals("/greeting/webview/inner", route(activity));
        WebView page = webView(activity.getWindow().getDecorView());
        assertNotNull(page);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback);
        idle();
        assertEquals("/greeting/greetingSelectSoundLibrary", route(activity));
        waitFor("purchases synced", () -> log.stream().anyMatch(l -> l.startsWith("GET ") && l.endsWith("/line/" + MOBILE + "/sounds")));
        assertTrue(new SoundDao(app.getDatabase()).getSounds(MOBILE).isEmpty());

        // a purchase that the test itself records is synced into the line's sounds
        GreetingEndpoints.purchase(MOBILE, 77, "Song");
        activity.findViewById(R.id.vvm_greeting_sound_catalog_link).performClick();
        idle();
        page = webView(activity.getWindow().getDecorView());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback);
        idle();
        waitFor("purchase stored", () -> {
            idle();
            return new SoundDao(app.getDatabase()).getSounds(MOBILE).size() == 1;
        });
    }

    @Test
    public void createsAGreetingForEveryoneWithABuiltInSoundAndAName() throws Exception {
        GreetingEndpoints.greeting(MOBILE, "PERSONALIZED", "Bureau", false);
        SFRVVMMain activity = listed("Bureau");
        activity.findViewById(R.id.greetings_create).performClick();
        idle();
        assertEquals("/greeting/greetingselectcontactordate", route(activity));

        forEveryone(activity);

        // the sound: the first built-in one
        ((CompoundButton) activity.findViewById(R.id.vvm_greeting_sound_library_choice)).setChecked(true);
        idle();
        RecyclerView sounds = (RecyclerView) activity.findViewById(R.id.vvm_greeting_sound_greetings_list);
        waitFor("built-in sounds listed", () -> {
            idle();
            layout(sounds);
            return sounds.getChildCount() == 4;
        });
        sounds.getChildAt(0).performClick();
        idle();
        assertTrue(activity.findViewById(R.id.vvm_greeting_sound_next_btn).isEnabled());
        activity.findViewById(R.id.vvm_greeting_sound_next_btn).performClick();
        idle();
        assertEquals("/greeting/summary_end", route(activity));

        // a name already used on the line: the local check refuses it, nothing is sent
        EditText label = (EditText) activity.findViewById(R.id.vvm_greeting_summary_end_label);
        label.setText("Bureau");
        idle();
        activity.findViewById(R.id.vvm_greeting_summary_end_save).performClick();
        waitFor("duplicate label refused", () -> {
            idle();
            return latestDialog() != null;
        });
        assertFalse(log.stream().anyMatch(l -> l.startsWith("POST ") && l.endsWith("/greetings")));
        latestDialog().dismiss();

        label.setText("Vacances");
        idle();
        activity.findViewById(R.id.vvm_greeting_summary_end_save).performClick();
        waitFor("created", () -> GreetingEndpoints.held(MOBILE).stream().anyMatch(g -> "Vacances".equals(g.optString("label"))));
        waitFor("back to the list", () -> {
            idle();
            return "/greeting".equals(route(activity)) && row(activity, "Vacances") != null;
        });
    }
}
