package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.data.storage.LineSettingsStore;
import app.greeting.recording.AccountFragment;
import app.line.model.Session;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;

import stubserver.AccountEndpoints;
import stubserver.StubServer;

/**
 * Line activation, login and accounts, run from the app's start against the stub's sign-in, lines and password
 * services.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    StubServer server;
    VVMApplication app;

    @Before
    public void services() throws Exception {
        server = StubServer.start();
        AccountEndpoints.reset();
        app = (VVMApplication) RuntimeEnvironment.getApplication();
    }

    // ---------------------------------------------------------------- driving the app

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static volatile Throwable crash;
    static SFRVVMMain current;

    /** Idles the main looper until the condition holds (background work), at most 10 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e);
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            if (crash != null) throw new AssertionError("crashed on a background thread", crash);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean() && current != null) {
            TextView error = (TextView) current.findViewById(R.id.theme_account_login_error_message);
            what += " (route " + route(current) + ", error " + (error == null ? null : error.getText()) + ")";
        }
        assertTrue(what, condition.getAsBoolean());
    }

    static String route(SFRVVMMain activity) {
        return activity.getPageModel().getCurrentScreenId();
    }

    /** Starts the app, ends the start flow, then follows a link to the account screen (the side panel). */
    static SFRVVMMain openAccount() {
        SFRVVMMain activity = Robolectric.buildActivity(SFRVVMMain.class).setup().get();
        current = activity;
        idle();
        activity.startController.startupDone.set(true);
        activity.refresh();
        idle();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sfrvvm://alert/account")));
        idle();
        assertEquals("/account", activity.getPageModel().innerRightId);
        return activity;
    }

    /** The account screen's view. */
    static View account(SFRVVMMain activity) {
        AccountFragment fragment = (AccountFragment) activity.getPageModel().getScreen("/account");
        assertNotNull(fragment.screen);
        return fragment.screen.getView();
    }

    static void clickAccount(SFRVVMMain activity, int id) {
        account(activity).findViewById(id).performClick();
        idle();
    }

    static void click(SFRVVMMain activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), v);
        v.performClick();
        idle();
    }

    /** Types the credentials in the login screen and presses connect. */
    static void login(SFRVVMMain activity, String login, String password) {
        ((TextView) activity.findViewById(R.id.theme_account_login_add_login)).setText(login);
        ((TextView) activity.findViewById(R.id.theme_account_login_add_password)).setText(password);
        click(activity, R.id.theme_account_login_connect_button);
    }

    static String errorShown(SFRVVMMain activity) {
        TextView error = (TextView) activity.findViewById(R.id.theme_account_login_error_message);
        return error != null && error.isShown() ? error.getText().toString() : "";
    }

    Session session(String login) {
        for (Session s : new LineSettingsStore(app).loadEntries()) {
            if (login.equals(s.getUserId())) return s;
        }
        return null;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void mobileLineLoginGetsATokenAndAWrongPasswordShowsItsError() {
        SFRVVMMain activity = openAccount();
        clickAccount(activity, R.id.connect_mobile_line);
        assertEquals("/theme/account/lc2", route(activity));

        login(activity, AccountEndpoints.MOBILE, "not-the-password");
        String refused = activity.getString(R.string.identification_error_message);
        waitFor("error shown", () -> refused.equals(errorShown(activity)));
        assertEquals("/theme/account/lc2", route(activity));
        assertTrue(AccountEndpoints.TOKENS.isEmpty());

        login(activity, AccountEndpoints.MOBILE, AccountEndpoints.MOBILE_PASSWORD);
        waitFor("login screen left", () -> !"/theme/account/lc2".equals(route(activity)));
        Session session = session(AccountEndpoints.MOBILE);
        assertNotNull(session);
        assertEquals(AccountEndpoints.MOBILE, AccountEndpoints.TOKENS.get(session.getToken()));
    }

    @Test
    public void residentialLoginOffersTheAccountsLinesActivatesTheChosenOneAndDisconnectsIt() {
        SFRVVMMain activity = openAccount();
        clickAccount(activity, R.id.connect_residential_line);
        assertEquals("/theme/account/lc2", route(activity));

        login(activity, AccountEndpoints.RESIDENTIAL, AccountEndpoints.RESIDENTIAL_PASSWORD);
        waitFor("line chooser shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = (ListView) chooser.findViewById(R.id.dialog_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("0140000002", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        idle();

        waitFor("activated", () -> AccountEndpoints.REQUESTS.contains("activateLine 0140000002 null"));
        waitFor("login screen left", () -> !"/theme/account/lc2".equals(route(activity)));
        TextView number = (TextView) account(activity).findViewById(R.id.residential_line_number);
        waitFor("residential line shown", () -> number.getText().toString().contains("0140000002"));

        // disconnect, confirmed in the dialog
        clickAccount(activity, R.id.disconnect_residential_line);
        ShadowDialog.getLatestDialog().findViewById(R.id.theme_popup_dialog_button_primary).performClick();
        idle();
        waitFor("line removed", () -> AccountEndpoints.REQUESTS.contains("deleteLine 0140000002"));
        waitFor("residential line no longer shown", () -> !number.getText().toString().contains("0140000002"));
    }
}
