/*
 * Robolectric end-to-end tests of line login, line activation, password reset and platform account
 * management. Before each test, a fresh stub server is started and the AccountEndpoints state is
 * reset. Each test then launches the app through AppDriver and drives screens by typing and
 * tapping. Results are checked in the stub's request log, the endpoints' REQUESTS, TOKENS and
 * ACCOUNTS tables, the app's stores and AccountManager. Results that follow stub replies are
 * awaited with waitFor on a condition rather than asserted at once. Uncaught exceptions from any
 * thread are collected, and on failure they are printed with the stub's log.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.welvelia.android.vvm.AppDriver.idle;
import static com.welvelia.android.vvm.AppDriver.route;
import static com.welvelia.android.vvm.AppDriver.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.RadioButton;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowToast;

import account.route.AccountActivity;
import app.account.service.BaseAccountService;
import app.accounts.store.AccountRepository;
import app.accounts.store.PreferenceAccountStore;
import app.accounts.util.AccountUtils;
import app.greeting.sound.VvmPreferences;

import app.data.storage.LineSettingsStore;
import app.greeting.GreetingTest;
import app.greeting.recording.AccountFragment;
import app.greeting.recording.ActivationLoginScreen;
import app.greeting.recording.SubscribeScreen;
import app.line.model.Session;
import app.ui.adapter.MessageListAdapter;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.AppDriver;
import com.welvelia.android.vvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.service.NetworkService;

import stubserver.AccountEndpoints;
import stubserver.MessageEndpoints;
import stubserver.StubServer;

/**
 * Line activation, login and accounts, run from the app's start against the stub's sign-in, lines and password
 * services.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Replaced before every test. Its log holds one string per request, starting with the HTTP
     * method and ending with the path; the tests filter on that form and compare sizes taken
     * before and after an action.
     */
    StubServer server;
    VVMApplication app;

    @Before
    public void services() throws Exception {
        // The stub and the endpoints' static tables are reset before the app is fetched, so
        // tokens, accounts and requests from an earlier test cannot satisfy this one's checks.
        server = StubServer.start();
        AccountEndpoints.reset();
        app = AppDriver.app();
        AppDriver.crashes.clear();
        // Replaces the default handler for every thread that has none of its own, so exceptions on
        // the app's background threads land in AppDriver.crashes instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> AppDriver.crashes.add(e));
    }

    /**
     * Runs only for a failed test and prints the stub's log, the recorded endpoint requests and
     * the collected crashes, to show what the app asked for and what broke.
     */
    @Rule
    public TestWatcher log = new TestWatcher() {
        @Override
        protected void failed(Throwable e, Description d) {
            System.out.println("STUB " + server.log + "\nREQUESTS " + AccountEndpoints.REQUESTS + "\nCRASHES " + AppDriver.crashes);
        }
    };

    // ---------------------------------------------------------------- driving the app

    ActivityController<SFRVVMMain> controller;

    /**
     * JUnit builds a new instance per test, so controller starts null and stays null in tests that
     * never start the main activity; AppDriver.close receives it as it is.
     */
    @After
    public void closeApp() {
        AppDriver.close(controller);
    }

    /** Starts the app, lets the start flow end, then follows a link to the account screen (the side panel). */
    SFRVVMMain openAccount() {
        // The account deep link is delivered through onNewIntent after the start flow, as a link
        // opened while the app is already running.
        controller = AppDriver.start();
        SFRVVMMain activity = controller.get();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sfrvvm://alert/account")));
        idle();
        // The account panel is identified by the page model's innerRightId rather than by the main
        // route.
        assertEquals("/account", activity.getPageModel().innerRightId);
        return activity;
    }

    /** The account screen's view. */
    static View account(SFRVVMMain activity) {
        // The screen registered for /account must be an AccountFragment, or the cast throws. Its
        // screen must already be built, or the assertion fails.
        AccountFragment fragment = (AccountFragment) activity.getPageModel().getScreen("/account");
        assertNotNull(fragment.screen);
        return fragment.screen.getView();
    }

    /** Taps a control of the account screen, which shows its word. */
    static void clickAccount(SFRVVMMain activity, int id) {
        // Frames are advanced first. The test then waits until the control is shown and checks
        // that it has text, so the tap never lands on a hidden or empty control.
        AppDriver.frames(activity);
        TextView control = (TextView) account(activity).findViewById(id);
        waitFor("control shown", control::isShown);
        assertTrue(control.length() > 0);
        control.performClick();
        idle();
    }

    /** Taps the shown view with this id. */
    static void click(Activity activity, int id) {
        // The tap goes through field, so it fails with the view's resource name when nothing with
        // this id is shown.
        AppDriver.tap(field(activity, id));
    }

    /** The shown view with this id. */
    static View field(Activity activity, int id) {
        View v = AppDriver.shown(activity, id);
        // AppDriver.shown gives null when no shown view has the id. The message uses the id's
        // resource entry name, so a failure says which view was missing.
        assertNotNull("view shown " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    /** Taps the list's row at this position, shown. */
    static void tapRow(ListView list, int position) {
        // getChildAt counts only the rows on screen, so the adapter position is offset by the
        // first visible position. For example, position 5 with first visible row 3 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row shown", row != null && row.isShown());
        // performItemClick calls the list's item-click listener directly, passing the adapter's id
        // for that position.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Types the credentials in the login screen and presses connect. */
    static void login(Activity activity, String login, String password) {
        // The same login and password field ids serve the add-line login (lc2), the reconnect
        // login (cc2) and the account activity's login.
        AppDriver.type(field(activity, R.id.theme_account_login_add_login), login);
        AppDriver.type(field(activity, R.id.theme_account_login_add_password), password);
        click(activity, R.id.theme_account_login_connect_button);
    }

    /**
     * Returns the error text only when the view exists and is shown, and an empty string
     * otherwise. This lets waitFor compare it with the expected message without a null check.
     */
    static String errorShown(Activity activity) {
        TextView error = (TextView) activity.findViewById(R.id.theme_account_login_error_message);
        return error != null && error.isShown() ? error.getText().toString() : "";
    }

    /**
     * Reads the stored entries afresh on each call, so it can be polled by waitFor. Returns the
     * first session whose user id equals the login, or null when none does.
     */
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
        // The mobile-line button leads to the lc2 login route.
        assertEquals("/theme/account/lc2", route(activity));

        // A wrong password keeps the user on lc2 with the identification error shown, and no token
        // is issued by the stub.
        login(activity, AccountEndpoints.MOBILE, "not-the-password");
        String refused = activity.getString(R.string.identification_error_message);
        waitFor("error shown", () -> refused.equals(errorShown(activity)));
        assertEquals("/theme/account/lc2", route(activity));
        assertTrue(AccountEndpoints.TOKENS.isEmpty());

        // The request count is saved here, so the later lines check only looks at requests made
        // after the correct login.
        int asked = server.log.size();
        login(activity, AccountEndpoints.MOBILE, AccountEndpoints.MOBILE_PASSWORD);
        waitFor("login screen left", () -> !"/theme/account/lc2".equals(route(activity)));
        Session session = session(AccountEndpoints.MOBILE);
        assertNotNull(session);
        // TOKENS maps each token the stub issued to its login, so the stored session's token must
        // map back to this login.
        assertEquals(AccountEndpoints.MOBILE, AccountEndpoints.TOKENS.get(session.getToken()));
        // the profile names a mobile line: the password is kept encrypted in the system's accounts, and found again
        Account stored = new Account(AccountEndpoints.MOBILE, app.getString(R.string.account_type_sfr));
        // The password held by AccountManager must differ from the typed one. The app's preference
        // store holds nothing. AccountUtils must still return the typed password from the
        // repository.
        String kept = AccountManager.get(app).getPassword(stored);
        assertNotNull(kept);
        assertNotEquals(AccountEndpoints.MOBILE_PASSWORD, kept);
        assertNull(PreferenceAccountStore.getStoredPassword(app, AccountEndpoints.MOBILE));
        assertEquals(AccountEndpoints.MOBILE_PASSWORD, AccountUtils.getPassword(new AccountRepository(app), AccountEndpoints.MOBILE));
        // Only requests after the saved count are searched for a GET to the lines path.
        waitFor("line fetched", () -> server.log.subList(asked, server.log.size()).stream().anyMatch(r -> r.startsWith("GET") && r.endsWith("/lines")));
    }

    @Test
    public void confirmingTheKnownMobileLineAsksOnlyItsPassword() throws Exception {
        // AppDriver.signedIn prepares a signed-in mobile line; its entry is then overwritten below
        // with a token valid for only one more minute.
        AppDriver.signedIn(AccountEndpoints.MOBILE, "dev-1", 0);
        // its sign-in, kept, runs out within the minute: the account screen offers to connect it again
        new LineSettingsStore(app).saveLineEntry(new org.json.JSONObject().put("u", AccountEndpoints.MOBILE).put("sl", true)
                .put("token", VvmPreferences.getCasToken(app, AccountEndpoints.MOBILE)).put("tk_val", System.currentTimeMillis() + 60_000));
        // openAccount is called only after the entry is saved, so the account screen reads the
        // near-expiry state when it first shows.
        SFRVVMMain activity = openAccount();
        TextView number = (TextView) account(activity).findViewById(R.id.mobile_line_number);
        waitFor("mobile line shown", () -> number.getText().toString().contains(AccountEndpoints.MOBILE));
        clickAccount(activity, R.id.connect_mobile_line);
        // For a line the app already knows, the same button leads to cc2 instead of lc2, with the
        // login already filled in.
        assertEquals("/theme/account/cc2", route(activity));
        assertEquals(AccountEndpoints.MOBILE, ((TextView) field(activity, R.id.theme_account_login_add_login)).getText().toString());
        login(activity, AccountEndpoints.MOBILE, AccountEndpoints.MOBILE_PASSWORD);
        // Waits until a token is stored for the line, then checks that it is one the stub issued
        // to that login.
        waitFor("token kept", () -> VvmPreferences.getCasToken(app, AccountEndpoints.MOBILE) != null);
        assertEquals(AccountEndpoints.MOBILE, AccountEndpoints.TOKENS.get(VvmPreferences.getCasToken(app, AccountEndpoints.MOBILE)));
        waitFor("login screen left", () -> !"/theme/account/cc2".equals(route(activity)));
    }

    @Test
    public void residentialLoginOffersTheAccountsLinesActivatesTheChosenOneAndDisconnectsIt() {
        SFRVVMMain activity = openAccount();
        clickAccount(activity, R.id.connect_residential_line);
        assertEquals("/theme/account/lc2", route(activity));

        login(activity, AccountEndpoints.RESIDENTIAL, AccountEndpoints.RESIDENTIAL_PASSWORD);
        // A login whose account holds several lines opens a chooser dialog; the test waits for the
        // latest dialog to be showing.
        waitFor("line chooser shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = (ListView) chooser.findViewById(R.id.dialog_list);
        // The stub offers two lines, and row 1 is 0140000002, which is the one tapped.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("0140000002", list.getAdapter().getItem(1));
        tapRow(list, 1);

        // Activation is seen as the stub's recorded activateLine entry for the chosen number.
        waitFor("activated", () -> AccountEndpoints.REQUESTS.contains("activateLine 0140000002 null"));
        // a profile with no mobile line: the password is kept in the app's own store, and found again
        assertEquals(AccountEndpoints.RESIDENTIAL_PASSWORD, AccountUtils.getPassword(new AccountRepository(app), AccountEndpoints.RESIDENTIAL));
        waitFor("login screen left", () -> !"/theme/account/lc2".equals(route(activity)));
        TextView number = (TextView) account(activity).findViewById(R.id.residential_line_number);
        // The number TextView is fetched once and watched. The test relies on the screen updating
        // this same view, both here and after the disconnection.
        waitFor("residential line shown", () -> number.getText().toString().contains("0140000002"));

        // disconnect, confirmed in the dialog
        clickAccount(activity, R.id.disconnect_residential_line);
        // The disconnection is confirmed with the dialog's primary button, which leads to a
        // deleteLine request for that number.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.theme_popup_dialog_button_primary));
        waitFor("line removed", () -> AccountEndpoints.REQUESTS.contains("deleteLine 0140000002"));
        waitFor("residential line no longer shown", () -> !number.getText().toString().contains("0140000002"));
    }

    @Test
    public void forgottenPasswordChecksTheLoginOffersSmsAndEmailAndResetsByTheChosenOne() {
        SFRVVMMain activity = openAccount();
        clickAccount(activity, R.id.connect_residential_line);
        forgottenPasswordByEmail(activity, AccountEndpoints.RESIDENTIAL);
        assertEquals("/theme/account/fp", route(activity));
        // Exactly two requests are expected: the login check and the e-mail token.
        // forgottenPasswordByEmail already asserted both by name.
        assertEquals(2, AccountEndpoints.REQUESTS.size());
    }

    @Test
    public void aResetThatTheServerRefusesForAnUnknownLoginNamesTheProvider() {
        SFRVVMMain activity = openAccount();
        clickAccount(activity, R.id.connect_residential_line);
        forgottenPasswordChoices(activity, AccountEndpoints.RESIDENTIAL);
        // the account is closed between the check and the reset
        AccountEndpoints.ACCOUNTS.remove(AccountEndpoints.RESIDENTIAL);
        // Choosing e-mail and submitting now asks for a reset of a login the stub no longer knows.
        AppDriver.tap(activity.findViewById(R.id.theme_account_forgotten_password_choice_email));
        click(activity, R.id.theme_account_forgotten_password_submit);
        // The expected text fills the bad-login string with the name resource of the residential
        // provider.
        TextView error = (TextView) activity.findViewById(R.id.error);
        waitFor("reset refused", error::isShown);
        assertEquals(app.getString(R.string.theme_account_error_forgotten_password_bad_login,
                app.getString(ActivationLoginScreen.residentialProvider.getProviderId())), error.getText().toString());
    }

    /** From the login screen: "forgotten password" in its help menu and the login checked, up to the reset's choices. */
    void forgottenPasswordChoices(Activity activity, String login) {
        // The login is typed before the help menu, because the reset starts by checking it.
        AppDriver.type(field(activity, R.id.theme_account_login_add_login), login);
        click(activity, R.id.theme_account_login_help);
        // The help menu opens in a popup window, so listIn searches its content view for the
        // ListView, and row 0 is tapped.
        tapRow(listIn(shadowOf(app).getLatestPopupWindow().getContentView()), 0);  // forgotten password
        // This first submit sends the login check. The radio group with the reset choices becomes
        // visible after the check.
        click(activity, R.id.theme_account_forgotten_password_submit);
        View choices = activity.findViewById(R.id.authenticator_choices_radio_group);
        waitFor("choices shown", () -> choices.getVisibility() == View.VISIBLE);
    }

    /** From the login screen: "forgotten password" in its help menu, the login checked, the reset asked by e-mail. */
    void forgottenPasswordByEmail(Activity activity, String login) {
        forgottenPasswordChoices(activity, login);
        // The check is recorded as verifierLogin followed by the login.
        assertTrue(AccountEndpoints.REQUESTS.contains("verifierLogin " + login));
        RadioButton email = (RadioButton) activity.findViewById(R.id.theme_account_forgotten_password_choice_email);
        RadioButton sms = (RadioButton) activity.findViewById(R.id.theme_account_forgotten_password_choice_sms);
        // SMS must be offered alongside e-mail, even though e-mail is the one chosen.
        assertEquals(View.VISIBLE, sms.getVisibility());

        AppDriver.tap(email);
        click(activity, R.id.theme_account_forgotten_password_submit);
        TextView message = (TextView) activity.findViewById(R.id.callback_message);
        waitFor("reset asked", () -> message.getVisibility() == View.VISIBLE);
        // The success message names the address the stub holds for the login, the login followed
        // by @example.invalid.
        assertEquals(activity.getString(R.string.theme_account_forgotten_password_email_success, login + "@example.invalid"),
                message.getText().toString());
        // The whole REQUESTS list is the assertion message, so a missing creerToken entry shows
        // what was sent instead.
        assertTrue(AccountEndpoints.REQUESTS.toString(), AccountEndpoints.REQUESTS.contains("creerToken " + login + " EMAIL"));
    }

    @Test
    public void addingAnAccountFromTheSystemSettingsSignsInStoresItAndItsPasswordCanBeChanged() throws Exception {
        // the system finds the authenticator declared in the manifest and binds it
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        // Two services in the package answer the authenticator intent; the first one found is set
        // up and bound.
        assertEquals(2, found.size());
        @SuppressWarnings("unchecked")
        BaseAccountService service = Robolectric.setupService((Class<BaseAccountService>) Class.forName(found.get(0).serviceInfo.name));
        // onBind for the authenticator intent must return the binder of the service's core.
        assertEquals(service.core.getIBinder(), service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        String type = app.getString(R.string.account_type_sfr);
        String login = AccountEndpoints.RESIDENTIAL;

        // addAccount answers with an intent rather than an account. The test starts that intent's
        // activity itself, as the system would.
        Intent add = service.core.addAccount(null, type, null, null, null).getParcelable(AccountManager.KEY_INTENT);
        Activity activity = startAccountActivity(add);
        login(activity, login, AccountEndpoints.RESIDENTIAL_PASSWORD);
        // Finishing with RESULT_OK marks a successful login. The account then exists once in
        // AccountManager, under the login and the account type.
        waitFor("signed in", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Account account = new Account(login, type);
        AccountManager manager = AccountManager.get(app);
        assertEquals(1, manager.getAccountsByType(type).length);
        assertEquals(account, manager.getAccountsByType(type)[0]);
        assertNotEquals(AccountEndpoints.RESIDENTIAL_PASSWORD, manager.getPassword(account));  // kept encrypted
        // AccountUtils, given app.getNotifier(), returns the clear password even though
        // AccountManager holds a different value.
        assertEquals(AccountEndpoints.RESIDENTIAL_PASSWORD, AccountUtils.getPassword(app.getNotifier(), login));

        // "change password" from the account's settings
        Intent update = service.core.updateCredentials(null, account, null, null).getParcelable(AccountManager.KEY_INTENT);
        // The password change must reach the stub, as seen in ACCOUNTS, and the local store, as
        // seen through AccountUtils.
        activity = startAccountActivity(update);
        AppDriver.type(field(activity, R.id.theme_account_change_password_old_password), AccountEndpoints.RESIDENTIAL_PASSWORD);
        AppDriver.type(field(activity, R.id.theme_account_change_password_new_password), "newHomePass7");
        AppDriver.type(field(activity, R.id.theme_account_change_password_new_confirm_password), "newHomePass7");
        click(activity, R.id.theme_account_change_password_submit);
        waitFor("password changed", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("newHomePass7", AccountEndpoints.ACCOUNTS.get(login).password);
        assertEquals("newHomePass7", AccountUtils.getPassword(app.getNotifier(), login));

        // another app asks to confirm the credentials: the login is filled in, the password asked
        Intent confirm = service.core.confirmCredentials(null, account, null).getParcelable(AccountManager.KEY_INTENT);
        // confirmCredentials opens the login screen with the account's name already filled in;
        // only the new password is typed.
        activity = startAccountActivity(confirm);
        assertEquals(login, ((TextView) field(activity, R.id.theme_account_login_add_login)).getText().toString());
        AppDriver.type(field(activity, R.id.theme_account_login_add_password), "newHomePass7");
        click(activity, R.id.theme_account_login_connect_button);
        waitFor("confirmed", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // "forgotten password" from the login screen of the account settings
        @SuppressWarnings("unchecked")
        ActivityController<Activity> settings = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(add.getComponent().getClassName()), add).setup();
        // The activity named by the add intent is built again through a controller, so its
        // lifecycle can be driven below.
        idle();
        forgottenPasswordByEmail(settings.get(), login);
        // the user leaves the app (Home) and comes back: still on the reset, its message shown
        settings.pause().stop().restart().start().resume();
        // After pause, stop, restart, start and resume, the delegate must still be on fp with the
        // callback message shown, so the reset screen survives the activity being stopped.
        idle();
        assertEquals("/theme/account/fp", ((AccountActivity) settings.get()).delegate.getCurrentScreenId());
        assertNotNull(AppDriver.shown(settings.get(), R.id.callback_message));
    }

    /**
     * Depth-first search for the first ListView in a view tree. The loop ends at once for views
     * that are not ViewGroups, and null comes back when no ListView is found.
     */
    static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Builds and sets up the activity named by the intent's component, as the system would for an
     * authenticator's KEY_INTENT. It also checks that the activity is an AccountActivity.
     */
    static Activity startAccountActivity(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<Activity> target = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(target, intent).setup().get();
        idle();
        assertTrue(activity instanceof AccountActivity);
        return activity;
    }

    @Test
    public void aLinkToTheAccountsAtStartOpensTheirPanelOverTheInboxAndBackClosesIt() {
        // Here the deep link is in the launch intent itself, unlike openAccount, which delivers it
        // after start.
        controller = Robolectric.buildActivity(SFRVVMMain.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("sfrvvm://alert/account"))).setup();
        SFRVVMMain activity = controller.get();
        // The route is checked only after startupDone is set and frames have run, since the panel
        // opens at the end of the start flow.
        waitFor("start flow ended", () -> activity.startController.startupDone.get());
        AppDriver.frames(activity);
        assertEquals("/account", route(activity));
        // Back must close the account panel, return to /message and leave the activity running.
        activity.onBackPressed();
        AppDriver.frames(activity);
        assertEquals("/message", route(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theAccountScreenDetectsTheMobileLineOverTheMobileNetwork() {
        SFRVVMMain activity = openAccount();
        View detect = account(activity).findViewById(R.id.detection_mobile_line);
        // off the mobile network no line is found: the screen says so
        clickAccount(activity, R.id.detection_mobile_line);
        // The detection control is disabled while detection runs, so being enabled again marks the
        // end of a run.
        waitFor("detection ended", detect::isEnabled);
        AppDriver.frames(activity);
        // The snackbar text id comes from the support design library, not from the app's
        // resources.
        TextView said = (TextView) AppDriver.shown(activity, android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.generic_error_retry), said.getText().toString());

        // With CELLULAR naming the mobile number, the stub's detection now finds that line. The
        // request count is saved so the lines check looks only at later requests.
        AccountEndpoints.CELLULAR = AccountEndpoints.MOBILE;
        int asked = server.log.size();
        clickAccount(activity, R.id.detection_mobile_line);
        // Checked right after the tap: the control must already be disabled while detection is
        // under way.
        assertFalse(detect.isEnabled());  // while it looks for the line
        waitFor("line detected", () -> session(AccountEndpoints.MOBILE) != null && detect.isEnabled());
        Session session = session(AccountEndpoints.MOBILE);
        assertEquals(AccountEndpoints.MOBILE, AccountEndpoints.TOKENS.get(session.getToken()));
        // A detected line's session is stored with stay-logged-in set, and its token is one the
        // stub issued to the mobile login.
        assertTrue(session.isStayLoggedIn());
        // the first sync of the line found
        waitFor("messages asked", () -> server.log.stream().anyMatch(r -> r.endsWith("/messages")));
        // its lines are fetched and stored: the screen shows the mobile line
        waitFor("lines fetched", () -> server.log.subList(asked, server.log.size()).stream().anyMatch(r -> r.startsWith("GET") && r.endsWith("/lines")));
        TextView number = (TextView) account(activity).findViewById(R.id.mobile_line_number);
        waitFor("mobile line shown", () -> number.getText().toString().contains(AccountEndpoints.MOBILE));
    }

    @Test
    public void aNewUserOpensTheAccountsFromTheMenuLogsInAndTheInboxListsTheLinesMessages() throws Exception {
        // Seeds one message for the mobile line, dated 3,600,000 ms, one hour, before now. The
        // last argument is passed as given.
        MessageEndpoints.reset();
        MessageEndpoints.add(AccountEndpoints.MOBILE, "m1", "0611111111", System.currentTimeMillis() - 3600_000L, 12);
        controller = AppDriver.start();
        SFRVVMMain activity = controller.get();
        // Before any login, the inbox shows the no-line card, and the menu item for the account
        // section is visible with its title.
        waitFor("no-line card", () -> AppDriver.shown(activity, R.id.vvm_message_no_line_available) != null);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.theme_toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.menu_open_account_section);
        assertTrue(item.isVisible());
        assertEquals(activity.getString(R.string.account_section_title), item.getTitle().toString());
        // the toolbar's overflow button, then the item in the menu it opens
        ViewGroup actions = null;
        // Keeps the ActionMenuView child of the toolbar. If there is none, actions stays null and
        // the tap fails.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.support.v7.widget.ActionMenuView) actions = (ViewGroup) toolbar.getChildAt(i);
        }
        AppDriver.tap(actions.getChildAt(actions.getChildCount() - 1));
        ListView items = listIn(shadowOf(app).getLatestPopupWindow().getContentView());
        // The account row is found by its MenuItem id rather than by a fixed position.
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == R.id.menu_open_account_section) tapRow(items, i);
        }
        // Opening the section from the menu puts /account in the same panel as the deep link does.
        assertEquals("/account", activity.getPageModel().innerRightId);

        clickAccount(activity, R.id.connect_mobile_line);
        login(activity, AccountEndpoints.MOBILE, AccountEndpoints.MOBILE_PASSWORD);
        waitFor("login screen left", () -> !"/theme/account/lc2".equals(route(activity)));
        // back to the inbox through the hub
        AppDriver.hub(activity, R.string.title_inbox_trash);
        AppDriver.hub(activity, R.string.title_inbox);
        // Exactly one message must be listed, the one seeded above, and the no-line card must be
        // gone.
        waitFor("the line's message listed", () -> {
            View list = AppDriver.shown(activity, R.id.vvm_message_list);
            return list != null && ((MessageListAdapter) ((RecyclerView) list).getAdapter()).getMessageCount() == 1;
        });
        assertNull(AppDriver.shown(activity, R.id.vvm_message_no_line_available));
        // the line's greetings, as the service holds them, list and offer a new one
        AppDriver.hub(activity, R.string.vvm_greeting_main_title);
        // After a pull to refresh, the greetings-create control shows that the greetings list has
        // loaded.
        GreetingTest.pullToRefresh(activity);
        waitFor("greetings listed", () -> AppDriver.shown(activity, R.id.greetings_create) != null);
    }

    @Test
    public void subscribingAnEligibleMobileLineFromTheAccountScreenIsRefusedUnpaid() throws Exception {
        // The line is signed in and then marked eligible at the stub.
        AppDriver.signedIn(AccountEndpoints.MOBILE, "dev-1", 0);
        // the lines service holds the line as eligible
        AccountEndpoints.line(AccountEndpoints.MOBILE).customerPath = "MOBILE_ELIGIBLE";
        // fetchLines is called directly, so the eligible state is stored before the account screen
        // reads it.
        app.getMessageStore().fetchLines();
        SFRVVMMain activity = openAccount();
        View subscribe = account(activity).findViewById(R.id.subscription_mobile_line);
        // The subscribe control becomes visible only once the line's eligible state has been read.
        waitFor("subscription offered", () -> subscribe.getVisibility() == View.VISIBLE);
        clickAccount(activity, R.id.subscription_mobile_line);
        // The subscribe page replaces /account in the same panel and shows the line's number.
        assertEquals("/account/subscribe", activity.getPageModel().innerRightId);
        View screen = ((SubscribeScreen) activity.getPageModel().getScreen("/account/subscribe")).screen.getView();
        assertEquals(AccountEndpoints.MOBILE, ((TextView) screen.findViewById(R.id.vvm_subscribe_number)).getText().toString());
        AppDriver.frames(activity);  // the panel slides in with its new page
        AppDriver.tap(screen.findViewById(R.id.vvm_subscribe_validate));
        String refused = activity.getString(R.string.vvm_subscribe_failed);
        // The stub refuses the subscription. The app shows the failure toast and returns the panel
        // to /account.
        waitFor("refused", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        waitFor("back on the account screen", () -> "/account".equals(activity.getPageModel().innerRightId));
    }

    @Test
    public void theTokenJobRenewsAnExpiringTokenOverTheMobileNetwork() throws Exception {
        // A SIM operator is set on the TelephonyManager shadow, and CELLULAR names the mobile
        // line, before the session is created and the app starts.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("20810");
        AccountEndpoints.CELLULAR = AccountEndpoints.MOBILE;
        // One day in milliseconds: 24 × 3,600,000 = 86,400,000.
        long day = 24 * 3600000L;
        // a line signed in over the mobile network (no password kept) whose token ends tomorrow
        app.getMailboxSync().createSession(new JSONObject().put("token", "TGT-0-old").put("tk_val", System.currentTimeMillis() + day)
                .put("u", AccountEndpoints.MOBILE).put("sl", true));
        // The session, with no password kept, ends one day from now. On start, the app schedules
        // job 2000, which is served by NetworkService.
        controller = AppDriver.start();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        waitFor("token job scheduled", () -> jobs.getPendingJob(2000) != null);
        assertEquals(NetworkService.class.getName(), jobs.getPendingJob(2000).getService().getClassName());
        // The stored validity is set to one day ahead as well, so the job finds a token that ends
        // tomorrow.
        VvmPreferences.setCasValidity(app, AccountEndpoints.MOBILE, System.currentTimeMillis() + day);
        String before = session(AccountEndpoints.MOBILE).getToken();

        NetworkService job = Robolectric.setupService(NetworkService.class);
        // onStartJob returning true means the work goes on after the call returns. The shadow
        // reports the job finished once jobFinished has been called.
        assertTrue(job.onStartJob(null));
        ShadowJobService shadow = Shadow.extract(job);
        waitFor("job finished", shadow::getIsJobFinished);
        String token = session(AccountEndpoints.MOBILE).getToken();
        assertNotEquals(before, token);
        assertEquals(AccountEndpoints.MOBILE, AccountEndpoints.TOKENS.get(token));
        // The renewed token maps to the mobile login, its validity exceeds now plus 14 days, and
        // job 2000 is still pending for the next renewal.
        assertTrue(VvmPreferences.getCasValidity(app, AccountEndpoints.MOBILE) > System.currentTimeMillis() + 14 * day);
        assertNotNull(jobs.getPendingJob(2000));
    }
}
