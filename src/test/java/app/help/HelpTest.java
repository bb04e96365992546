/*
 * Drives the app's main activity under Robolectric from a signed-in start through help, about,
 * reset, crash, the survey and rating popups, the content-server pages and the notification
 * channel page. Each test checks the route, the texts shown, the intents started and the usage
 * tags queued. setUp resets the stub server's state and the queued jobs, and start() builds the
 * activity and keeps it in fields. The helpers screen, tap, hub and back all work on that kept
 * activity, so a test must build it before calling them. ExitTrap turns a System.exit into an
 * exception, so the exit status can be asserted without ending the JVM.
 */
package app.help;

import static com.welvelia.android.vvm.AppDriver.idle;
import static com.welvelia.android.vvm.AppDriver.route;
import static com.welvelia.android.vvm.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.welvelia.android.sea.session.model.Tag;
import com.welvelia.android.sea.session.service.SessionService;
import com.welvelia.android.theme.common.activity.UncaughtExceptionActivity;
import com.welvelia.android.vvm.AppDriver;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.activity.SFRVVMMain;

import org.json.JSONObject;

import app.alerting.Jobs;
import app.theme.splash.ThemeContentRepository;
import stubserver.ContentEndpoints;
import stubserver.ReportEndpoints;
import stubserver.StubServer;
import stubserver.StubState;

/** Help, about, the survey and rating dialogs, the web pages and the crash screen, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Jobs.class)
public class HelpTest {

    /**
     * Set by start() or, in the tutorial test, by building the activity directly; tearDown closes
     * whichever controller was kept.
     */
    private ActivityController<SFRVVMMain> controller;
    private SFRVVMMain activity;

    @Before
    public void setUp() throws Exception {
        // The stub state and the content lists are emptied before every test, so entries added by
        // one test (cross refs, splash images, tutorial pages) never reach the next; the queued
        // jobs are cleared too, so tags() only sees this test's work.
        StubServer.start();
        StubState.reset();
        ContentEndpoints.reset();
        Jobs.clear();
        // The signed-in state is stored before any activity is built, because every test builds
        // its activity afterwards.
        AppDriver.signedIn("0612345678", "dev-7", 0xffff);
    }

    @After
    public void tearDown() {
        AppDriver.close(controller);
        // The content lists are emptied again after the activity is closed, so they do not outlive
        // this class's tests either.
        ContentEndpoints.reset();
    }

    private void start() {
        controller = AppDriver.start();
        activity = controller.get();
    }

    private View screen() {
        // The decor view is laid out before it is returned, so text searches and taps run against
        // measured views.
        View decor = activity.getWindow().getDecorView();
        AppDriver.layout(decor);
        return decor;
    }

    private void tap(int text) {
        tapText(screen(), activity.getString(text));
    }

    /** Taps the hub's row with this label (the hub stands beside the inbox). */
    private void hub(int label) {
        hub(activity.getString(label));
    }

    private void hub(String label) {
        AppDriver.hub(activity, label, 0);
    }

    /** Goes back, and lets the screen change's animation end (the page left stays in the window until then). */
    private void back() {
        activity.onBackPressed();
        // Advances the main looper by two seconds of virtual time, which lets the transition
        // finish before the next route or text check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    private static boolean shows(View v, String text) {
        // Depth-first search that stops at the first visible TextView whose text contains the
        // given substring; isShown also fails for views under a hidden parent, so hidden pages do
        // not match.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The tags queued for the usage session, as "type key value". */
    private static String tags() {
        // Only SessionService intents that carry a Tag under the extra are written, one per line;
        // with nothing queued the result is empty. For example, type polls_nps, key 8 and value
        // Très bien give the line "polls_nps 8 Très bien".
        StringBuilder b = new StringBuilder();
        for (Intent work : Jobs.pending(SessionService.class)) {
            Tag t = work.getParcelableExtra("ss_bkp_t");
            if (t != null) b.append(t.type).append(' ').append(t.key).append(' ').append(t.value).append('\n');
        }
        return b.toString();
    }

    /** The detail page shows this header and its texts. */
    private void assertDetail(int header) {
        assertEquals(activity.getString(header), ((TextView) AppDriver.shown(activity, R.id.theme_help_detailed_header)).getText().toString());
        ViewGroup block = (ViewGroup) AppDriver.shown(activity, R.id.theme_help_detailed_block);
        // A detail page must hold at least two children in its block, not just the header.
        assertTrue(block.getChildCount() >= 2);
    }

    @Test
    public void helpTopicsOpenTheirDetailPages() {
        start();
        hub(R.string.theme_help_home_help);
        assertEquals("/theme/help", route(activity));
        // topics and routes are parallel arrays, so entry i pairs a header text with the route its
        // tap must open; after each back the route must be /theme/help again.
        int[] topics = {R.string.help_messages_header, R.string.help_annonces_header, R.string.help_renvoi_header,
                R.string.help_acces_header};
        String[] routes = {"/help/message", "/help/annonce", "/help/renvoi", "/help/acces"};
        for (int i = 0; i < routes.length; i++) {
            tapText(AppDriver.shown(activity, R.id.theme_help_home_base), activity.getString(topics[i]));
            assertEquals(routes[i], route(activity));
            assertDetail(topics[i]);
            back();
            assertEquals("/theme/help", route(activity));
        }
        // The options topic opens a sub-list, and its entries are tapped anywhere on the screen
        // rather than inside the help's base view.
        tap(R.string.help_options_header);
        assertEquals("/help/options", route(activity));
        int[] options = {R.string.help_reachmessage_header, R.string.help_alertes_header,
                R.string.help_mode_repondeur_header, R.string.help_call_screening_header};
        String[] optionRoutes = {"/help/reachmessage", "/help/alerts", "/help/enregistreur", "/help/call_screening"};
        for (int i = 0; i < options.length; i++) {
            tap(options[i]);
            assertEquals(optionRoutes[i], route(activity));
            assertDetail(options[i]);
            back();
        }
        // This back leaves the options list before the link is sent.
        back();
        // the help's own link shows the same topics
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sfrvvm://alert/help")));
        // The link opens the route /help, not /theme/help, yet the same help base view shows the
        // forwarding topic.
        idle();
        assertEquals("/help", route(activity));
        assertTrue(shows(AppDriver.shown(activity, R.id.theme_help_home_base), activity.getString(R.string.help_renvoi_header)));
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsEntries() {
        start();
        hub(R.string.theme_help_home_about);
        assertEquals("/vvm/version", route(activity));
        // Only the substring "1.0" is checked, so any shown text containing it passes.
        assertTrue(shows(screen(), "1.0"));
        tap(R.string.theme_help_home_about_legacy);
        assertEquals("/theme/legacy", route(activity));
        WebView web = (WebView) AppDriver.shown(activity, R.id.theme_webview);
        assertNotNull(web);
        String legacy = shadowOf(web).getLastLoadedUrl();
        // The URL is the failure message; it must contain the app's package followed by /legacy/
        // and end with /index.html.
        assertTrue(legacy, legacy.contains("/" + activity.getPackageName() + "/legacy/") && legacy.endsWith("/index.html"));
        back();
        tap(R.string.theme_help_home_about_licensing);
        assertEquals("/theme/licensing", route(activity));
        back();
        tap(R.string.theme_help_home_about_licensing_google_play);
        assertEquals("/theme/licences_googleplay_services", route(activity));
        // The licence text is polled for, because the page's data may be loaded after the route
        // has changed.
        AppDriver.waitFor("licence page", () -> {
            WebView page = (WebView) AppDriver.shown(activity, R.id.theme_webview);
            return page != null && shadowOf(page).getLastLoadDataWithBaseURL() != null && shadowOf(page).getLastLoadDataWithBaseURL()
                    .data.contains(activity.getString(R.string.theme_google_play_services_license_header));
        });
        back();
        tap(R.string.theme_help_home_about_security);
        assertEquals("/theme/security", route(activity));
        back();
        tap(R.string.theme_help_home_about_support);
        assertEquals("/theme/support", route(activity));
        AppDriver.tap(AppDriver.shown(activity, R.id.theme_report_send));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(mail);
        // Sending from the support page starts a chooser, checked through the next activity
        // started from this activity.
        assertEquals(mail.toString(), Intent.ACTION_CHOOSER, mail.getAction());
    }

    /** Ends a System.exit with an exception, so that the app's exit paths can run in the test JVM. */
    static final class ExitTrap extends SecurityManager {
        /**
         * Stays -1 until checkExit runs, so trapExit returns -1 when the runnable ends without
         * calling System.exit.
         */
        int status = -1;

        /**
         * The empty permission checks allow everything else, including setSecurityManager(null) in
         * trapExit's finally block.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing stops the exit and unwinds out of the runnable after the status has been
            // recorded.
            throw new SecurityException("exit " + status);
        }
    }

    /**
     * Installs the trap, runs the code, swallows the SecurityException, and always removes the
     * manager in finally; any other SecurityException is swallowed too and leaves the status at
     * -1.
     */
    private static int trapExit(Runnable r) {
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            r.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        return trap.status;
    }

    @Test
    public void resetFromAboutRestartsTheApp() {
        start();
        hub(R.string.theme_help_home_about);
        tap(R.string.theme_help_home_prefs_reinitialisation);
        assertEquals("/theme/reinit", route(activity));
        View reset = AppDriver.shown(activity, R.id.theme_help_reset_button);
        // The reset button must end the app with exit status 2.
        assertEquals(2, trapExit(() -> AppDriver.tap(reset)));
        // the launcher is started again a second later
        android.app.AlarmManager alarms = (android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE);
        // Besides the exit, an alarm must be scheduled on the alarm manager.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void crashOpensTheCrashScreen() {
        start();
        RuntimeException boom = new IllegalStateException("boom");
        // The crash handler must exit with status 10 after starting the crash screen.
        assertEquals(10, trapExit(() -> activity.crashHandler.uncaughtException(Thread.currentThread(), boom)));
        // The crash screen is started from the application rather than the activity, so its intent
        // is read from the application's shadow.
        Intent crash = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(UncaughtExceptionActivity.class.getName(), crash.getComponent().getClassName());
        // The crash also queues a usage tag whose type is error.
        assertTrue(tags(), tags().contains("error "));
        // The crash intent is used to build the crash activity, which must show a dialog
        // containing the crash message.
        Robolectric.buildActivity(UncaughtExceptionActivity.class, crash).setup();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), activity.getString(R.string.theme_uncaught_exception_message)));
    }

    @Test
    public void npsSurveySendsTheScoreAndCommentAsAReportEvent() {
        // With npsPosition 1 and storePosition 5 the popup that appears is the survey; the rating
        // test swaps the values to 5 and 1 and gets the store prompt instead.
        StubState.get().npsPosition = 1;
        StubState.get().storePosition = 5;
        start();
        AppDriver.waitFor("survey popup", () -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        // the highlight colour colours the text, it is not shown in it
        assertEquals("Vous aimez l'application ? Donnez-nous votre avis.",
                ((TextView) popup.findViewById(R.id.theme_nps_popup_message_1)).getText().toString());
        AppDriver.tap(popup.findViewById(R.id.theme_nps_popup_content_btn));
        assertEquals("/theme/nps", route(activity));
        // Tapping "8" picks the score, and the typed comment becomes the tag's value, giving
        // "polls_nps 8 Très bien".
        tapText(screen(), "8");
        AppDriver.type(AppDriver.shown(activity, R.id.theme_nps_additional_information), "Très bien");
        AppDriver.tap(AppDriver.shown(activity, R.id.theme_nps_send_btn));
        assertTrue(tags(), tags().contains("polls_nps 8 Très bien"));
    }

    @Test
    public void ratingPromptOpensTheStore() {
        StubState.get().npsPosition = 5;
        StubState.get().storePosition = 1;
        start();
        AppDriver.waitFor("rating popup", () -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        tapText(popup.getWindow().getDecorView(), activity.getString(R.string.theme_gms_store));
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store prompt opens a market details link for the app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(tags(), tags().contains("polls_redirect_to_store store_redirect"));
    }

    @Test
    public void otherAppsAndSplashImagesComeFromTheContentServer() throws Exception {
        // The second cross ref names this app's own package, and the later check that "Cette
        // appli" is not shown proves the list leaves the running app out.
        ContentEndpoints.crossRefs.add(new JSONObject().put("app_name", "Mon Compte").put("description", "Votre compte")
                .put("package_name", "com.example.compte").put("order", 1));
        ContentEndpoints.crossRefs.add(new JSONObject().put("app_name", "Cette appli").put("description", "Elle-même")
                .put("package_name", AppDriver.app().getPackageName()).put("order", 2));
        ContentEndpoints.splashImages.add("promo.png");
        start();
        // at the start's end: the splash images (portrait and landscape) are fetched, and the other apps
        AppDriver.waitFor("splash images", () -> {
            String[] files = ThemeContentRepository.getSplashDir(AppDriver.app()).list();
            return files != null && files.length == 2;
        });
        // The splash data read back through the repository must yield a first element that is not
        // null.
        assertNotNull(new ThemeContentRepository(AppDriver.app()).fetchSplashData().toBlocking().first());
        hub("Autres applications Contoso");  // the hub's own label
        assertEquals("/theme/applis", route(activity));
        AppDriver.waitFor("other apps", () -> shows(screen(), "Mon Compte"));
        assertTrue(!shows(screen(), "Cette appli"));
        // an app that is not installed: its store page
        AppDriver.tap(AppDriver.shown(activity, R.id.theme_application_action));
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store intent's data must name the package of the app that is not installed.
        assertTrue(store.toString(), store.getDataString().contains("com.example.compte"));
    }

    private int tutorialPages() {
        android.support.v4.view.ViewPager pager =
                (android.support.v4.view.ViewPager) AppDriver.shown(activity, R.id.theme_tutorial_viewpager);
        // Returns -1 while the pager or its adapter is missing, so the polls keep waiting until
        // the count is exactly 2.
        return pager == null || pager.getAdapter() == null ? -1 : pager.getAdapter().getCount();
    }

    @Test
    public void firstStartShowsTheTutorialPagesOfTheContentServer() throws Exception {
        ContentEndpoints.tutorialPages.add("page1.png");
        ContentEndpoints.tutorialPages.add("page2.png");
        // The activity is built directly rather than through AppDriver.start, and on this path the
        // tutorial pages from the content server are shown.
        controller = Robolectric.buildActivity(SFRVVMMain.class).setup();
        activity = controller.get();
        AppDriver.waitFor("tutorial pages", () -> tutorialPages() == 2);
        // the last page's start button ends the tutorial, and the start goes on to the inbox
        ((android.support.v4.view.ViewPager) AppDriver.shown(activity, R.id.theme_tutorial_viewpager)).setCurrentItem(1);
        idle();
        AppDriver.tap(AppDriver.shown(activity, R.id.theme_tutorial_start));
        // The start flow is waited on through startupDone before the home route is checked.
        AppDriver.waitFor("start flow ended", () -> activity.startController.startupDone.get());
        idle();
        assertEquals(SFRVVMMain.ROUTE_HOME, route(activity));
        // help shows them again
        hub(R.string.theme_help_home_help);
        tapText(AppDriver.shown(activity, R.id.theme_help_home_base), activity.getString(R.string.theme_help_home_help_tutorial));
        assertEquals("/theme/tutorial", route(activity));
        AppDriver.waitFor("tutorial pages in help", () -> tutorialPages() == 2);
    }

    @Test
    public void notificationChannelsPageSendsTheUsersChoice() throws Exception {
        // The report endpoints are reset only in this test, because only it reads the channel
        // choices sent to them.
        ReportEndpoints.reset();
        start();
        // the page that a push's link opens
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sfrvvm://alert/theme/alert")));
        idle();
        assertEquals("/theme/alert", route(activity));
        ViewGroup channels = (ViewGroup) AppDriver.shown(activity, R.id.theme_notification_channel_layout);
        // the technical channels get no box
        AppDriver.waitFor("channels", () -> channels.getChildCount() == 1);
        // The only box is the NEWS channel; it starts checked, and tapping it must make the stub
        // receive enabled false.
        android.widget.CheckBox news = (android.widget.CheckBox) channels.getChildAt(0);
        assertTrue(news.isChecked());
        AppDriver.tap(news);
        AppDriver.waitFor("channel choice sent", () -> {
            try {
                return !ReportEndpoints.channels.get("NEWS").getBoolean("enabled");
            } catch (org.json.JSONException e) {
                // A JSON error is raised as an AssertionError, so the test fails at once instead
                // of being polled again.
                throw new AssertionError(e);
            }
        });
    }
}
