/*
 * Drives the voicemail app from its main activity through every settings screen and the
 * preferences, against a stub server that holds each line's settings, and checks what the stub
 * ends up holding. signedIn seeds the stub and the app with two signed-in lines before each test.
 * Each test starts the activity through start or startSynced, moves between screens with the
 * driving helpers, and reads results back through held and sent. The main looper is idled by hand,
 * and waitFor polls conditions that depend on background threads. noCrash tears down every started
 * activity and fails the test if a background thread crashed.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.contacts.choice.VvmSettingsView;
import app.greeting.sound.VvmPreferences;
import app.line.model.UserAccount;
import app.sdk.mobile.vvm.ui.views.CodeSettingsView;
import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.AppDriver;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;

import stubserver.AccountEndpoints;
import stubserver.SettingsEndpoints;
import stubserver.StubServer;

/**
 * Voicemail settings of each line and the preferences, run from the app's start against the stub.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Device id stored in signedIn, the state that activation would leave behind.
     */
    static final String DEVICE = "dev-42";
    /**
     * The mobile line's number, which is also the account both lines are filed under in signedIn.
     */
    static final String MOBILE = "0612345678";
    static final String FIXED = "0145678901";
    /** Rights of the mobile line: every settings link, but not the call-screening option (2). */
    static final int MOBILE_RIGHTS = 4 | 8 | 32 | 64 | 128 | 256 | 512;

    /**
     * Stub server started in signedIn; its log records one entry per request, and sent and
     * startSynced search it.
     */
    StubServer server;
    /**
     * Size of the stub's log when this test began; sent only looks at entries from this index on.
     */
    int logStart;
    VVMApplication app;

    /** Crashes of background threads, which the app's crash handler would end the process for. */
    static final java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Controllers of every activity start built during the test, kept so noCrash can tear each one
     * down.
     */
    static final java.util.List<org.robolectric.android.controller.ActivityController<SFRVVMMain>> started = new java.util.ArrayList<>();

    /**
     * Pause, stop and destroy run in that order for each activity, so a screen still listening
     * from this test cannot react once the next test's app is running.
     */
    @org.junit.After
    public void noCrash() {
        // the screens of this test stop listening to the app-wide notifier before the next test's app starts
        for (org.robolectric.android.controller.ActivityController<SFRVVMMain> c : started) {
            // A controller whose activity is already destroyed throws here, and the loop moves on
            // to the next one.
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // Cleared so the next test does not try to destroy these activities a second time.
        started.clear();
        // Copies the crashes first, so the check and the message below both see the same snapshot
        // even if a thread adds one meanwhile.
        java.util.List<Throwable> seen = new java.util.ArrayList<>(crashes);
        // From here on, later background crashes are dropped instead of being added to the list
        // the next test clears and checks.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        for (Throwable t : seen) t.printStackTrace();
        // Fails the test if any background thread threw after start, with every stack trace
        // printed above.
        assertTrue("background crash: " + seen, seen.isEmpty());
    }

    /**
     * Runs before each test. The stub is reset and both lines are declared on it before the app is
     * asked for anything.
     */
    @Before
    public void signedIn() throws Exception {
        // The list is static and shared across tests, so entries left by an earlier test are
        // removed first.
        crashes.clear();
        server = StubServer.start();
        logStart = server.log.size();
        SettingsEndpoints.reset();
        SettingsEndpoints.line(MOBILE);
        SettingsEndpoints.line(FIXED);
        app = (VVMApplication) RuntimeEnvironment.getApplication();
        // the state that activation leaves: the accounts, their sign-in token, the device id; the lines from the lines service
        app.getMailboxSync().addEntry(UserAccount.Civility.M, MOBILE, MOBILE);
        // Both accounts are filed under MOBILE, one for each line number.
        app.getMailboxSync().addEntry(UserAccount.Civility.F, MOBILE, FIXED);
        // Token and device id are stored before saveLine, so the line fetches it triggers run with
        // them in place.
        VvmPreferences.setCasToken(app, MOBILE, AccountEndpoints.token(MOBILE));
        VvmPreferences.setVvmDeviceId(app, DEVICE);
        // The mobile rights add up to 4+8+32+64+128+256+512 = 1004.
        saveLine(MOBILE, "M", MOBILE_RIGHTS);
        // The fixed line gets 972, which is the mobile rights without 32, and neither line has 2.
        saveLine(FIXED, "F", 4 | 8 | 64 | 128 | 256 | 512);
    }

    /** The line as the lines service holds it (these rights, the paid call screening among its products), fetched by the app. */
    void saveLine(String id, String type, int rights) throws Exception {
        // The line is filed under the MOBILE account whatever its own id is.
        AccountEndpoints.Line line = AccountEndpoints.line(MOBILE, type, id);
        line.rights = rights;
        // This product's price of 2 is the figure the call-screening tests look for on the
        // subscribe screen and in its confirmation.
        line.products.put(new JSONObject().put("name", "CALL_SCREENING").put("price", 2));
        // The app fetches lines right away, so its local copy holds these rights before the
        // activity starts.
        app.getMessageStore().fetchLines();
    }

    // ---------------------------------------------------------------- driving the app

    static void idle() {
        // Runs only the tasks already due on the paused main looper; nothing scheduled later and
        // no background thread is waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background work: TaskPool, OkHttp), at most 10 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        // At most 100 rounds, each moving looper time ahead by 100 ms and sleeping 100 ms of real
        // time for other threads. That is about 10 s of each before giving up.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a condition that never held fails with the given
        // message.
        assertTrue(what, condition.getAsBoolean());
    }

    static SFRVVMMain start(Intent intent) {
        // With no intent the activity gets a plain launch; with one, it starts as if opened from
        // that deep link.
        org.robolectric.android.controller.ActivityController<SFRVVMMain> c = intent == null
                ? Robolectric.buildActivity(SFRVVMMain.class) : Robolectric.buildActivity(SFRVVMMain.class, intent);
        // Registered before setup, so noCrash destroys it even if setup throws.
        started.add(c);
        SFRVVMMain activity = c.setup().get();
        // a crash of a background thread fails the test instead of ending the process
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        idle();
        // startupDone is set by the activity's start flow once it finishes; the next idle runs
        // whatever that end posted to the main thread.
        waitFor("start flow ended", () -> activity.startController.startupDone.get());
        idle();
        return activity;
    }

    /** Whether this test's app sent a request of this method to the settings service. */
    boolean sent(String method) {
        // A log entry looks like "METHOD path". The trailing space stops a prefix such as PUT from
        // matching a longer method name, and only requests whose path ends in /voiceMail count.
        return server.log.subList(logStart, server.log.size()).stream()
                .anyMatch(l -> l.startsWith(method + " ") && l.endsWith("/voiceMail"));
    }

    /**
     * Reads a key from the settings the stub now holds for a line. Booleans come back as "true" or
     * "false", arrays as their JSON text, and a missing key as null.
     */
    String held(String line, String key) throws Exception {
        JSONObject held = SettingsEndpoints.held(line);
        return held.has(key) ? String.valueOf(held.get(key)) : null;
    }

    /** Starts the app and waits until the start's sync has fetched the settings of both lines. */
    SFRVVMMain startSynced() {
        SFRVVMMain activity = start(null);
        // This count covers the whole log, not only entries since logStart. The wait also needs
        // the app's local sync to have stored settings for both lines.
        waitFor("settings fetched at start", () -> server.log.stream().filter(l -> l.startsWith("GET ")
                && l.endsWith("/voiceMail")).count() >= 2 && app.getVoicemailSync().loadSettings(FIXED) != null
                && app.getVoicemailSync().loadSettings(MOBILE) != null);
        return activity;
    }

    /**
     * The screen id the page model reports, such as "/settings/code"; tests compare it to know
     * which screen is open.
     */
    static String route(SFRVVMMain activity) {
        return activity.getPageModel().getCurrentScreenId();
    }

    /** Opens the settings list of the mobile (0) or fixed (1) line from the hub. */
    static void openSettings(SFRVVMMain activity, int line) {
        // The looper is idled inside the condition, so each poll also runs what the hub posted
        // before checking both lines are filled in.
        waitFor("lines in the hub", () -> {
            idle();
            return activity.hubScreen.mobileLine != null && activity.hubScreen.residentialLine != null;
        });
        // Taps the settings entry of the hub card at that index.
        AppDriver.hub(activity, activity.getString(R.string.title_settings), line);
        assertEquals("/settings", route(activity));
    }

    /**
     * Finds a view in the current layout and fails, naming its resource entry, if the layout lacks
     * it.
     */
    static View shown(SFRVVMMain activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    static void click(SFRVVMMain activity, int id) {
        View v = shown(activity, id);
        // isShown also needs every parent to be visible, so tapping something on a hidden screen
        // fails here instead of tapping it anyway.
        assertTrue(activity.getResources().getResourceEntryName(id) + " shown", v.isShown());
        AppDriver.tap(v);
    }

    /** Taps the save item of the bottom action bar that the screen's changes opened. */
    static void save(SFRVVMMain activity, int actionBarId) {
        save(activity, actionBarId, R.id.vvm_menu_save);
    }

    /**
     * Saving goes through the action mode the bar holds. A null or cleared reference means no
     * change has opened it yet, and the test fails with "save offered".
     */
    static void save(SFRVVMMain activity, int actionBarId, int itemId) {
        BottomActionBarContainer bar = (BottomActionBarContainer) shown(activity, actionBarId);
        ActionMode mode = bar.callbackRef == null ? null : bar.callbackRef.get();
        assertNotNull("save offered", mode);
        assertTrue(bar.isShown());
        // The item is tapped by its title text anywhere in the content view, since the menu item
        // has no view id to look up.
        AppDriver.tapText(activity.findViewById(android.R.id.content), mode.getMenu().findItem(itemId).getTitle());
    }

    /**
     * Back is sent as a key release first. Only if the activity does not consume it is
     * onBackPressed called, so each back press is handled once.
     */
    static void back(SFRVVMMain activity) {
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (!activity.onKeyUp(KeyEvent.KEYCODE_BACK, up)) {
            activity.onBackPressed();
        }
        idle();
    }

    /**
     * The shadow keeps the last dialog even after it is dismissed. Only a dialog still showing is
     * returned, so a null result means nothing is open now.
     */
    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void settingsListShowsTheLinksOfEachLine() {
        // Both lines are fetched at start; 0 is the mobile line's card.
        SFRVVMMain activity = startSynced();
        openSettings(activity, 0);
        assertTrue(shown(activity, R.id.settings_mobile_layout).isShown());
        // The fixed line's layout shares the screen but stays hidden for the mobile line.
        assertFalse(shown(activity, R.id.fix_setting_layout).isShown());
        for (int id : new int[]{R.id.settings_mobile_transfer_link, R.id.settings_mobile_code_link,
                R.id.settings_mobile_notif_link, R.id.settings_mobile_filter_link, R.id.settings_mobile_voice_mail_mode_link}) {
            // Each link must be visible and have non-empty text.
            assertTrue(shown(activity, id).isShown() && ((TextView) shown(activity, id)).length() > 0);
        }
        back(activity);
        // Back from the settings list leads to the home route.
        assertEquals(SFRVVMMain.ROUTE_HOME, route(activity));

        openSettings(activity, 1);
        // For the fixed line the two layouts swap.
        assertFalse(shown(activity, R.id.settings_mobile_layout).isShown());
        assertTrue(shown(activity, R.id.fix_setting_layout).isShown());
        assertTrue(shown(activity, R.id.settings_fix_code_link).isShown());
    }

    @Test
    public void secretCodeIsTypedTwiceAndSaved() throws Exception {
        SFRVVMMain activity = startSynced();
        openSettings(activity, 0);
        click(activity, R.id.settings_mobile_code_link);
        assertEquals("/settings/code", route(activity));
        TextView code = (TextView) shown(activity, R.id.vvm_settings_code_field);
        TextView confirm = (TextView) shown(activity, R.id.vvm_settings_code_confirm_field);

        // typed twice differently: the screen's own error, nothing sent
        AppDriver.type(code, "1234");
        // The two codes differ only by their last two digits swapped.
        AppDriver.type(confirm, "1243");
        save(activity, R.id.vvm_settings_code_action_mode_layout);
        TextView error = (TextView) shown(activity, R.id.vvm_settings_code_error);
        assertTrue(error.isShown());
        assertEquals(activity.getString(R.string.vvm_settings_code_error), error.getText().toString());
        // The mismatch is caught on the screen itself; the stub never receives a PUT.
        assertFalse(sent("PUT"));

        AppDriver.type(confirm, "1234");
        save(activity, R.id.vvm_settings_code_action_mode_layout);
        // A successful save returns to the settings list, which is what the wait watches for.
        waitFor("code saved", () -> "/settings".equals(route(activity)));
        assertEquals("1234", held(MOBILE, "secretCode"));
        // Saving the code also turns its state on at the stub.
        assertEquals("true", held(MOBILE, "secretCodeState"));
    }

    @Test
    public void smsOrIconNotificationIsSaved() throws Exception {
        // The stub starts with text notification on and icon off, which the checkboxes must show.
        SettingsEndpoints.line(MOBILE).put("smsNotificationState", true).put("smsIconNotificationState", false);
        SFRVVMMain activity = startSynced();
        openSettings(activity, 0);
        click(activity, R.id.settings_mobile_notif_link);
        assertEquals("/settings/notif", route(activity));
        android.widget.CheckBox text = (android.widget.CheckBox) shown(activity, R.id.vvm_settings_notification_texto_cb);
        android.widget.CheckBox icon = (android.widget.CheckBox) shown(activity, R.id.vvm_settings_notification_icon_cb);
        assertTrue(text.isChecked());
        assertFalse(icon.isChecked());

        // text message -> icon: saved at once
        AppDriver.tap(icon);
        // Ticking icon unticks text: both are sent, one true and one false.
        assertFalse(text.isChecked());
        save(activity, R.id.vvm_settings_notification_action_mode_layout);
        waitFor("icon saved", () -> "/settings".equals(route(activity)));
        assertEquals("true", held(MOBILE, "smsIconNotificationState"));
        assertEquals("false", held(MOBILE, "smsNotificationState"));

        // icon -> voicemail only: the message-waiting indicator is read first (phone state permission)
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        click(activity, R.id.settings_mobile_notif_link);
        assertEquals("/settings/notif", route(activity));
        // The reopened screen fills its checkboxes asynchronously, so the test waits for the saved
        // icon choice to appear.
        waitFor("icon shown as saved", () -> ((android.widget.CheckBox) activity.findViewById(R.id.vvm_settings_notification_icon_cb)).isChecked());
        click(activity, R.id.vvm_settings_notification_activate_vvm_only_layout);
        // Voicemail only leaves both stored notification flags false.
        save(activity, R.id.vvm_settings_notification_action_mode_layout);
        waitFor("voicemail only saved", () -> "/settings".equals(route(activity)));
        assertEquals("false", held(MOBILE, "smsIconNotificationState"));
        assertEquals("false", held(MOBILE, "smsNotificationState"));
    }

    @Test
    public void emailForwardAndArchiveAddressesAreSaved() throws Exception {
        SFRVVMMain activity = startSynced();
        openSettings(activity, 0);
        click(activity, R.id.settings_mobile_transfer_link);
        assertEquals("/settings/email", route(activity));
        android.widget.EditText email = (android.widget.EditText) shown(activity, R.id.vvm_settings_mail_value);
        AppDriver.type(email, "moi@exemple.fr");
        // Typing an address has ticked the forward checkbox without a separate tap.
        assertTrue(((android.widget.CheckBox) shown(activity, R.id.vvm_settings_mail_checkbox)).isChecked());
        save(activity, R.id.vvm_settings_mail_actionmode_layout);
        waitFor("forward saved", () -> "/settings".equals(route(activity)));
        // The forwarding state is saved as AUTOMATIC along with the address.
        assertEquals("AUTOMATIC", held(MOBILE, "pushMailNotificationState"));
        assertEquals("moi@exemple.fr", held(MOBILE, "pushMailEmailAddress"));
        back(activity);

        openSettings(activity, 1);
        click(activity, R.id.settings_fix_transfer_link);
        assertEquals("/settings/email", route(activity));
        android.widget.EditText address = (android.widget.EditText) shown(activity, R.id.vvm_settings_mail_value);
        AppDriver.type(address, "archives@exemple.fr");
        // On the fixed line, the done action adds the typed address to the list of archive
        // addresses, which the next line counts.
        address.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(1, ((android.view.ViewGroup) shown(activity, R.id.vvm_settings_mail_list)).getChildCount());
        save(activity, R.id.vvm_settings_mail_actionmode_layout);
        waitFor("archive saved", () -> "/settings".equals(route(activity)));
        // The archive addresses are held as a JSON array, here with one entry.
        assertEquals("[\"archives@exemple.fr\"]", held(FIXED, "emailAddressToArchive"));
    }

    @Test
    public void emptyOrInvalidValuesAreRefusedWithTheScreensOwnError() throws Exception {
        SFRVVMMain activity = startSynced();
        openSettings(activity, 0);
        click(activity, R.id.settings_mobile_transfer_link);
        // forwarding asked for with no address
        click(activity, R.id.vvm_settings_mail_checkbox);
        save(activity, R.id.vvm_settings_mail_actionmode_layout);
        Dialog error = latestDialog();
        assertNotNull(error);
        assertEquals(activity.getString(R.string.empty_email_exception),
                ((TextView) error.findViewById(R.id.theme_popup_dialog_message)).getText().toString());
        // The primary button closes the popup and leaves the screen open.
        AppDriver.tap(error.findViewById(R.id.theme_popup_dialog_button_primary));
        // an address that is not one
        AppDriver.type(shown(activity, R.id.vvm_settings_mail_value), "moi@");
        // The checkbox is clicked again before the second save.
        click(activity, R.id.vvm_settings_mail_checkbox);
        save(activity, R.id.vvm_settings_mail_actionmode_layout);
        error = latestDialog();
        assertNotNull(error);
        assertEquals(activity.getString(R.string.invalid_email_exception),
                ((TextView) error.findViewById(R.id.theme_popup_dialog_message)).getText().toString());
        // Neither refusal leaves the screen or sends a PUT. The stub keeps DISABLE, its held
        // forwarding state.
        assertEquals("/settings/email", route(activity));
        assertFalse(sent("PUT"));
        assertEquals("DISABLE", held(MOBILE, "pushMailNotificationState"));
    }

    @Test
    public void answeringModeSwitchTurnsRecordingOff() throws Exception {
        SFRVVMMain activity = startSynced();
        openSettings(activity, 0);
        click(activity, R.id.settings_mobile_voice_mail_mode_link);
        assertEquals("/settings/moderep", route(activity));
        // This checkbox means answering only, the inverse of recording: checked stores
        // mediaBoxRecordState as false.
        android.widget.CompoundButton answerOnly = (android.widget.CompoundButton) shown(activity, R.id.vvm_settings_media_recording_activation_cb);
        assertEquals(activity.getString(R.string.settings_mobile_voice_mail_mode_link),
                ((TextView) shown(activity, R.id.vvm_settings_media_recording_checkbox_description)).getText().toString());
        // messages are recorded: "answering only" is off
        assertFalse(answerOnly.isChecked());
        // Tapping the row toggles the checkbox.
        click(activity, R.id.vvm_settings_media_recording_layout);
        assertTrue(answerOnly.isChecked());
        save(activity, R.id.vvm_settings_media_recording_action_mode_layout);
        waitFor("mode saved", () -> "/settings".equals(route(activity)));
        assertEquals("false", held(MOBILE, "mediaBoxRecordState"));
        // The app's local copy of the settings is updated too, not only the stub.
        assertFalse(app.getVoicemailSync().loadSettings(MOBILE).isMediaBoxRecordState());

        click(activity, R.id.settings_mobile_voice_mail_mode_link);
        // Reopening reads the saved state back: answering only is still checked.
        assertTrue(((android.widget.CompoundButton) activity.findViewById(R.id.vvm_settings_media_recording_activation_cb)).isChecked());
    }

    @Test
    public void callScreeningIsSwitchedOnALineThatHoldsTheOption() throws Exception {
        // 1004 | 2 = 1006. With bit 2 present, the filter link opens the switch screen rather than
        // the subscribe screen the next test reaches.
        saveLine(MOBILE, "M", MOBILE_RIGHTS | 2);
        // The stub is told the line holds the option, so the stored state starts off and the
        // switch saves true.
        SettingsEndpoints.subscribeCallScreening(MOBILE);
        SFRVVMMain activity = startSynced();
        openSettings(activity, 0);
        click(activity, R.id.settings_mobile_filter_link);
        assertEquals("/settings/filter", route(activity));
        android.widget.CompoundButton screening = (android.widget.CompoundButton) shown(activity, R.id.vvm_settings_call_screening_activate_cb);
        assertFalse(screening.isChecked());
        click(activity, R.id.vvm_settings_call_screening_layout);
        save(activity, R.id.vvm_settings_call_screening_action_mode_layout);
        waitFor("screening saved", () -> "/settings".equals(route(activity)));
        assertEquals("true", held(MOBILE, "callScreeningState"));
    }

    @Test
    public void callScreeningOfferIsRefusedUnlessOffered() throws Exception {
        // Here the line keeps the rights from signedIn, without 2.
        SFRVVMMain activity = startSynced();
        openSettings(activity, 0);
        click(activity, R.id.settings_mobile_filter_link);
        // The filter link leads to the subscribe screen instead of the switch.
        assertEquals("/settings/callscreening/subscribe", route(activity));
        waitFor("price shown", () -> activity.findViewById(R.id.vvm_call_screening_subscribe_validate).isShown());
        // The price shown comes from the product of price 2 added in saveLine.
        assertTrue(((TextView) shown(activity, R.id.vvm_call_screening_price)).getText().toString().contains("2"));

        confirmSubscription(activity);
        // The stub has not offered the option yet, so the request is refused and the screen shows
        // the ineligible message.
        waitFor("refused", () -> activity.findViewById(R.id.vvm_call_screening_thanks_layout).isShown());
        assertEquals(activity.getString(R.string.vvm_subscribe_error_ineligible),
                ((TextView) shown(activity, R.id.vvm_call_screening_thanks_desc)).getText().toString());

        // From now on the stub accepts the subscription, and the same steps end in the thanks
        // message.
        SettingsEndpoints.offerCallScreening(MOBILE);
        // Quitting the refusal screen returns to the settings list, from where the subscribe
        // screen is reopened.
        click(activity, R.id.vvm_call_screening_thanks_quit);
        assertEquals("/settings", route(activity));
        click(activity, R.id.settings_mobile_filter_link);
        waitFor("price shown", () -> activity.findViewById(R.id.vvm_call_screening_subscribe_validate).isShown());
        confirmSubscription(activity);
        waitFor("subscribed", () -> activity.findViewById(R.id.vvm_call_screening_thanks_layout).isShown());
        assertEquals(activity.getString(R.string.vvm_subscribe_thanks),
                ((TextView) shown(activity, R.id.vvm_call_screening_thanks_desc)).getText().toString());
        // The accepted subscription went to the stub as a POST to /voiceMail.
        assertTrue(sent("POST"));
    }

    static void confirmSubscription(SFRVVMMain activity) {
        click(activity, R.id.vvm_call_screening_subscribe_validate);
        Dialog confirm = latestDialog();
        assertNotNull(confirm);
        // The confirmation popup also quotes the price of 2 before it is accepted.
        assertTrue(((TextView) confirm.findViewById(R.id.theme_popup_dialog_message)).getText().toString().contains("2"));
        AppDriver.tap(confirm.findViewById(R.id.theme_popup_dialog_button_primary));
    }

    @Test
    public void personalSettingsPageOpensTheBrowser() {
        // Launched straight from a deep link, without passing through the hub or the settings
        // list.
        SFRVVMMain activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("sfrvvm://alert/settings/pers")));
        assertEquals("/settings/pers", route(activity));
        // This screen's bar offers an open item instead of save.
        save(activity, R.id.vvm_settings_pers_actionmode_layout, R.id.vvm_settings_pers_open);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Opening hands an http address to a view intent, which the shadow records instead of
        // starting a browser.
        assertEquals("http", browser.getData().getScheme());
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() throws Exception {
        // The stub gives the fixed line one saved archive address, which the last part of the test
        // unticks.
        SettingsEndpoints.line(FIXED).put("emailAddressToArchive", new org.json.JSONArray().put("archives@exemple.fr"));
        SFRVVMMain activity = startSynced();
        openSettings(activity, 0);
        // Labels only, used in the assertion messages; the routes themselves are read from the
        // app.
        String[][] screens = {{"code"}, {"mode"}, {"email"}, {"notif"}};
        // secret code typed, answering mode switched, address typed, notification changed: each asks before leaving
        int[] links = {R.id.settings_mobile_code_link, R.id.settings_mobile_voice_mail_mode_link,
                R.id.settings_mobile_transfer_link, R.id.settings_mobile_notif_link};
        for (int i = 0; i < links.length; i++) {
            click(activity, links[i]);
            // Opening is awaited, since some of these screens load before the route changes.
            waitFor(screens[i][0] + " opened", () -> !"/settings".equals(route(activity)));
            String screen = route(activity);
            // nothing changed: back leaves without asking
            back(activity);
            // With nothing changed, back goes straight to the list without a popup.
            assertEquals(screens[i][0], "/settings", route(activity));
            click(activity, links[i]);
            waitFor(screens[i][0] + " opened", () -> !"/settings".equals(route(activity)));
            // One change per screen: two code digits, the answering-mode toggle, an address, the
            // icon checkbox.
            switch (i) {
                case 0: AppDriver.type(shown(activity, R.id.vvm_settings_code_field), "12"); break;
                case 1: click(activity, R.id.vvm_settings_media_recording_layout); break;
                case 2: AppDriver.type(shown(activity, R.id.vvm_settings_mail_value), "moi@exemple.fr"); break;
                default: click(activity, R.id.vvm_settings_notification_icon_cb); break;
            }
            // Runs the text and checkbox listeners first, so the screen knows it has changes
            // before back is pressed.
            idle();
            back(activity);
            Dialog ask = latestDialog();
            assertNotNull(screens[i][0] + " asks", ask);
            assertEquals(activity.getString(R.string.confirm_option_validation),
                    ((TextView) ask.findViewById(R.id.theme_popup_dialog_message)).getText().toString());
            // While the popup is up the route is unchanged; the screen stays until the user
            // answers.
            assertEquals(screen, route(activity));
            // The primary button leaves without saving, which the final check of no PUT confirms.
            AppDriver.tap(ask.findViewById(R.id.theme_popup_dialog_button_primary));
            assertEquals(screens[i][0], "/settings", route(activity));
        }
        // fixed line: the saved archive address unticked, then a letter typed in the field: still asks
        back(activity);
        openSettings(activity, 1);
        click(activity, R.id.settings_fix_transfer_link);
        // Tapping the saved address unticks it, and the typed letter afterwards must not hide that
        // change.
        AppDriver.tap(shown(activity, R.id.address_text));
        AppDriver.type(shown(activity, R.id.vvm_settings_mail_value), "a");
        back(activity);
        Dialog ask = latestDialog();
        assertNotNull("untick kept", ask);
        assertEquals(activity.getString(R.string.confirm_option_validation),
                ((TextView) ask.findViewById(R.id.theme_popup_dialog_message)).getText().toString());
        // No screen in this test saved anything, since every popup was answered by leaving.
        assertFalse(sent("PUT"));
    }

    @Test
    public void preferencesSwitchesThemeAndColour() {
        // Started without waiting for settings, since the preferences only read and write local
        // values.
        SFRVVMMain activity = start(null);
        // The deep link reaches the already running activity through onNewIntent.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sfrvvm://alert/preferences")));
        idle();
        assertEquals("/preferences", route(activity));
        boolean proximity = VvmPreferences.isProximitySensorActive(app);
        click(activity, R.id.vvm_preferences_proximity_sensor);
        // Each switch flips the stored preference on every tap, whatever its start value.
        assertEquals(!proximity, VvmPreferences.isProximitySensorActive(app));
        boolean routing = VvmPreferences.isRoutingNotificationUserActive(app);
        click(activity, R.id.vvm_preferences_routing_notification);
        assertEquals(!routing, VvmPreferences.isRoutingNotificationUserActive(app));

        // theme: a fresh install has the dark theme, without the colour strip; the coloured one is picked in the dialog
        RecyclerView colours = (RecyclerView) shown(activity, R.id.theme_selection_recycler);
        // The colour strip is hidden under the dark theme of a fresh install.
        assertFalse(colours.isShown());
        pickTheme(activity, R.id.theme_selection_colored_theme);
        assertTrue(colours.isShown());
        assertEquals(activity.getString(R.string.vvm_preferences_theme_description_colored_theme),
                ((TextView) shown(activity, R.id.vvm_preferences_theme_description)).getText().toString());

        // colour: the user drags the strip; the colour that settles in its middle goes to the toolbar
        float x = colours.getWidth() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Eleven events: a down at the strip's middle, nine moves and an up. Each is 25 px
            // further left and 20 ms later, so the finger travels 250 px in 200 ms.
            colours.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, x - 25 * i, 10, 0));
        }
        // Three seconds of looper time let the fling and any snapping finish before the middle
        // item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View middle = colours.findChildViewUnder(x, 10);
        // A position above 0 shows the strip has moved away from its first colour.
        assertTrue(colours.getChildAdapterPosition(middle) > 0);
        int colour = shadowOf(((ImageView) middle.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
        // The toolbar background must come from the same colour resource as the item's image.
        assertEquals(colour, shadowOf(shown(activity, R.id.theme_toolbar).getBackground()).getCreatedFromResId());

        // dark again, then business: both are picked in the dialog (business rebuilds the activity)
        pickTheme(activity, R.id.theme_selection_default_theme);
        assertFalse(colours.isShown());
        // Back on the dark theme, the strip hides and the toolbar returns to its default
        // background colour.
        assertEquals(R.color.vvm_main_toolbar_background, shadowOf(shown(activity, R.id.theme_toolbar).getBackground()).getCreatedFromResId());
        pickTheme(activity, R.id.theme_selection_business_theme);
        // The business theme rebuilds the activity, so only the flag is checked, not views of the
        // old instance.
        assertTrue(activity.isBusinessTheme());
    }

    /** Picks a theme in the theme dialog of the preferences and confirms. */
    static void pickTheme(SFRVVMMain activity, int choice) {
        // Opens the theme dialog; latestDialog returns it only while it is showing.
        click(activity, R.id.vvm_preferences_theme);
        Dialog dialog = latestDialog();
        // The choice is tapped first, then OK confirms it, in that order within the same dialog.
        for (int id : new int[] {choice, R.id.theme_selection_ok}) {
            AppDriver.tap(dialog.findViewById(id));
        }
    }

}
