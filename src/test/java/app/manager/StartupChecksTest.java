/*
 * Robolectric tests that launch the app's main activity and follow its start-up checks, against a
 * stub server whose shared StubState decides each answer. setUp starts and resets that state,
 * pauses frame drawing and presents a phone with a SIM and network operator. Each test then
 * changes settings, stored preferences or stub answers and calls launch(). It then polls with
 * AppDriver.waitFor until the wizard shows an expected message or home() holds. The wizard helpers
 * reach the wizard screen through the start controller's navigator. tearDown closes the activity
 * and fails the test if any uncaught throwable was recorded during it.
 */
package app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.welvelia.android.vvm.AppDriver;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.service.NetworkService;
import com.welvelia.android.vvm.service.VVMService;

import app.alert.StringIds;
import app.device.identity.DevicePrefs;
import app.greeting.sound.VvmPreferences;
import app.line.model.PhoneEntry;
import app.line.model.Session;
import app.manager.module.InitialCheckState;
import app.manager2.AppManagerStore;
import app.module.Module;
import app.startup.modules.SimCheckModule;
import app.theme.presenter.WizardScreen;
import c.e.a.k.dialogs.NpsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubserver.StubServer;
import stubserver.StubState;

/**
 * The start-up checks that the application manager runs from the app's start: device checks with their
 * blocking dialogs, the init web service (update, clock, NPS), remote config, bad APN, jobs and the wizard.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {

    VVMApplication app;
    ShadowTelephonyManager telephony;
    /**
     * Set only by launch(). storedSimStatusFiveCountsAsAChange never launches, so tearDown can be
     * handed null here.
     */
    ActivityController<SFRVVMMain> controller;

    @Before
    public void setUp() throws Exception {
        // The server is started before its state is reset, so every answer a test sets (version
        // codes, clock offset, init hold, NPS position) starts from its default in the next test.
        StubServer.start();
        StubState.reset();
        app = AppDriver.app();
        // Throwables left over from an earlier test would otherwise fail this test's tearDown
        // check.
        AppDriver.crashes.clear();
        // frames come only as the clock is advanced, 60 a second: else the wizard's endless animation
        // keeps each idle() drawing frames for ever
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The telephony feature must be on, or the SIM and network operators set below are not
        // read as a phone's. Tests that need another SIM operator override only the SIM one.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setSimOperator("20810");
        telephony.setNetworkOperator("20810");
    }

    @After
    public void tearDown() {
        // After quitsOn taps quit, the activity is already finishing, so closing can throw. The
        // RuntimeException is swallowed and the looper idled instead, so the crash check below
        // still runs.
        try {
            AppDriver.close(controller);
        } catch (RuntimeException finishedAlready) {
            AppDriver.idle();
        }
        // The assertion message carries every recorded throwable, so a failing test shows what
        // crashed and not only that something did.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> AppDriver.crashes.add(e));
        assertTrue("crashed: " + AppDriver.crashes, AppDriver.crashes.isEmpty());
    }

    /** Starts the app; the app's own crash handler (which ends the JVM) gives way to the test's. */
    SFRVVMMain launch() {
        // setup() runs the activity up to resumed, and the app installs its own handler during
        // that. The test's handler must therefore be set after this call, not before.
        controller = Robolectric.buildActivity(SFRVVMMain.class).setup();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> AppDriver.crashes.add(e));
        // Runs the work posted during start-up once, so the caller sees the first state, such as
        // startupDone still false.
        AppDriver.idle();
        return controller.get();
    }

    /** The app has run before on this SIM: no first-launch blocking. */
    void launchedBefore() {
        // Saving an active, modified state with a serial note before launch() makes the start
        // controller treat this SIM as one it has run on. This is what lets later launches skip
        // the blocking network checks.
        InitialCheckState state = new InitialCheckState();
        state.active = true;
        state.modified = true;
        state.note = "fake-sim-serial-number";
        AppManagerStore.saveSimState(app, state);
    }

    WizardScreen progress() {
        // Returns null until the start flow has pushed the wizard route, and wizard() and
        // wizardShows() rely on that null.
        return (WizardScreen) controller.get().startController.navigator.findScreen("/theme/start/wizard");
    }

    app.theme.screen.WizardScreen wizard() {
        // The presenter and its screen share the simple name WizardScreen, so the screen type is
        // written in full.
        return progress() == null ? null : (app.theme.screen.WizardScreen) progress().screen;
    }

    boolean wizardShows(CharSequence message) {
        // True only for an exact character match on a visible error layout. contentEquals compares
        // the characters even when the shown text is a styled CharSequence.
        return wizard() != null && wizard().errorLayout.getVisibility() == View.VISIBLE
                && message.toString().contentEquals(wizard().errorText.getText());
    }

    void answer(boolean positive) {
        AppDriver.tap(positive ? wizard().positiveButton : wizard().negativeButton);
    }

    boolean home() {
        // Both conditions are required: the flag says the start flow ended, and the route says the
        // home screen is the one shown.
        return controller.get().startController.startupDone.get() && SFRVVMMain.ROUTE_HOME.equals(AppDriver.route(controller.get()));
    }

    boolean managerDone() {
        // sessionController is a thread; it reaches TERMINATED once every start-up module has run,
        // which comes before the home gate opens.
        return app.sessionController != null && app.sessionController.getState() == Thread.State.TERMINATED;
    }

    /** The wizard shows this blocking message with quit only; quit ends the app. */
    void quitsOn(int message) {
        AppDriver.waitFor("dialog " + app.getString(message), () -> wizardShows(app.getString(message)));
        // A blocking message hides the positive button, leaving quit as the only choice.
        assertEquals(View.GONE, wizard().positiveButton.getVisibility());
        answer(false);
        // Quit finishes the activity, which is why tearDown tolerates a failing close.
        assertTrue(controller.get().isFinishing());
    }

    /** First launch: the wizard follows the modules' progress, the gate opens at their end, the init service is asked. */
    @Test
    public void firstLaunchFollowsTheModulesToTheHome() {
        SFRVVMMain activity = launch();
        // Right after launch and one idle, the start-up modules are still running, so the gate is
        // closed.
        assertFalse(activity.startController.startupDone.get());
        AppDriver.waitFor("start flow ended", this::home);
        // Once home is reached, the wizard's recorded phase is the final check module, and its
        // version field reads 100.
        assertEquals(Module.ModuleType.APP_MANAGER_FINAL_CHECK_MODULE, progress().phase);
        assertEquals(100, progress().version);
        // the use-app report and the init request: the same payload, which the stub answers alike
        assertEquals(2, StubState.get().initRequests);
        // A completed first launch is stored as such and leaves the app unblocked for the next
        // one.
        assertTrue(AppManagerStore.hasBeenLaunched(app));
        assertFalse(AppManagerStore.isBlocked(app, true));
    }

    /** A new SIM serial resets the lines and the population; a partner SIM on the first launch can then only quit. */
    @Test
    public void simChangeResetsTheLinesAndAPartnerSimOffersToQuit() throws Exception {
        AppDriver.signedIn("0612345678", "dev-1", 0);
        // Without this permission the SIM serial set next could not be read, and no SIM change
        // would be detected.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The serial differs from the stored label only in its last digit (…2 against …1), which
        // is enough to count as a new SIM.
        telephony.setSimSerialNumber("8933100000000000002");
        telephony.setSimOperator("64710");
        PhoneEntry stored = new PhoneEntry();
        stored.index = 1;
        stored.label = "8933100000000000001";
        VvmPreferences.setSimStatus(app, stored);
        VvmPreferences.setPopulation(app, Session.Platform.ENTR);
        launch();
        quitsOn(StringIds.application_manager_event_srr_network);
        // The stored population changes from ENTR to GP, and the stored serial becomes the new
        // one, even though the user then quits.
        assertEquals(Session.Platform.GP, VvmPreferences.getPopulation(app));
        assertEquals("8933100000000000002", VvmPreferences.getSimStatus(app).label);
    }

    /** Slip mended: the stored state is the "previous" one, so a stored status 5 always counts as a SIM change. */
    @Test
    public void storedSimStatusFiveCountsAsAChange() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Here the serial equals the stored one, so only the stored index of 5 can make the module
        // see a change.
        telephony.setSimSerialNumber("8933100000000000001");
        PhoneEntry stored = new PhoneEntry();
        stored.index = 5;
        stored.label = "8933100000000000001";
        VvmPreferences.setSimStatus(app, stored);
        VvmPreferences.setPopulation(app, Session.Platform.ENTR);
        // The module is run on its own, without launching, so the result depends on its logic
        // alone.
        new SimCheckModule(app).perform();
        assertEquals(Session.Platform.GP, VvmPreferences.getPopulation(app));
        // After the reset, the stored status holds index 1 in place of 5.
        assertEquals(1, VvmPreferences.getSimStatus(app).index);
    }

    @Test
    public void planeModeOnFirstLaunchOffersToQuit() {
        // Robolectric keeps Settings.Global values, and the app reads them back through the same
        // content resolver.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        launch();
        quitsOn(R.string.application_manager_event_plane_mode_first_launch);
    }

    @Test
    public void roamingWithoutDataRoamingOnFirstLaunchOffersToQuit() {
        telephony.setIsNetworkRoaming(true);
        // Roaming alone is not enough; the blocking message needs data roaming to be off as well.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DATA_ROAMING, 0);
        launch();
        quitsOn(StringIds.application_manager_event_roaming);
    }

    /** A later launch in plane mode, roaming, on a partner SIM is not held up. */
    @Test
    public void networkChecksDoNotHoldLaterLaunches() {
        // All three first-launch blockers are set together. launchedBefore() then turns this into
        // a later launch, where none of them may block.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        telephony.setIsNetworkRoaming(true);
        telephony.setSimOperator("64710");
        launchedBefore();
        launch();
        AppDriver.waitFor("start flow ended", this::home);
    }

    /** MUST_UPGRADE: install opens the store link that the server gave, and the app stays blocked. */
    @Test
    public void forcedUpdateOpensTheStore() {
        // A minimum version one above the app's own forces the upgrade. The store URL set here
        // must come back unchanged in the opened intent.
        StubState.get().minimumVersionCode = app.getVersionCode() + 1;
        StubState.get().storeUrl = "market://details?id=com.welvelia.android.vvm&referrer=init";
        SFRVVMMain activity = launch();
        AppDriver.waitFor("update asked", () -> wizardShows(activity.getString(
                StringIds.application_manager_update_message_mandatory, activity.startController.getText())));
        assertEquals(app.getString(StringIds.application_manager_btn_install), wizard().positiveButton.getText().toString());
        answer(true);
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        AppDriver.waitFor("store opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(StubState.get().storeUrl, store.getDataString());
        assertTrue(AppManagerStore.isBlocked(app, false));
    }

    /** SHOULD_UPGRADE: cancel goes on to the inbox, counts the offer, and nothing is opened. */
    @Test
    public void optionalUpdateCanBeDeclined() {
        // Only the latest version is raised, with the minimum left at its reset value, so the
        // offer is optional. Its text is the server's message.
        StubState.get().latestVersionCode = app.getVersionCode() + 1;
        StubState.get().message = "Version 9 is out";
        launch();
        AppDriver.waitFor("update offered", () -> wizardShows("Version 9 is out"));
        assertEquals(app.getString(StringIds.theme_btn_cancel), wizard().negativeButton.getText().toString());
        answer(false);
        AppDriver.waitFor("start flow ended", this::home);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The optional-popup counter goes from 0 to 1 after one offer.
        assertEquals(1, DevicePrefs.getInt(app, "com.welvelia.android.applicationmanagernb.optional.popup", 0));
    }

    /** A server clock an hour ahead: the offset is kept and the user is asked before going on. */
    @Test
    public void serverClockSkewIsReported() {
        // 3,600,000 ms is one hour ahead of the device.
        StubState.get().serverClockOffsetMillis = 3600_000L;
        SFRVVMMain activity = launch();
        AppDriver.waitFor("bad time dialog", () -> wizard() != null && wizard().errorLayout.getVisibility() == View.VISIBLE);
        assertTrue(wizard().errorText.getText().toString().contains(activity.startController.getText()));
        long offset = DevicePrefs.getLong(app, "com.welvelia.android.sea.timstamp.delta", 0);
        // The stored delta is compared with 3600 while the server was 3,600,000 ms ahead, so it is
        // kept in seconds. The 30-second margin absorbs the time the request takes.
        assertTrue("offset " + offset, Math.abs(offset - 3600) < 30);
        answer(true);
        AppDriver.waitFor("start flow ended", this::home);
    }

    /** A blocked app waits behind the start controller's blocking dialog until the init service answers. */
    @Test
    public void blockedAppWaitsForTheInitService() {
        AppManagerStore.setBlocked(app, true);
        launchedBefore();
        // The stub keeps the init answer waiting until this latch is counted down, so the blocking
        // dialog can be seen while it waits.
        StubState.get().initHold = new CountDownLatch(1);
        SFRVVMMain activity = launch();
        AppDriver.waitFor("blocking dialog", () -> activity.startController.progressDialog != null
                && activity.startController.progressDialog.isShowing());
        assertFalse(activity.startController.startupDone.get());
        // Releasing the init answer is the only thing that lets the start flow end and the dialog
        // close.
        StubState.get().initHold.countDown();
        AppDriver.waitFor("start flow ended", this::home);
        assertFalse(activity.startController.progressDialog.isShowing());
        assertFalse(AppManagerStore.isBlocked(app, true));
    }

    /** The operator's old "websfr" APN is reported; continue goes on to the inbox. */
    @Test
    public void badApnIsReported() {
        // A connected mobile network whose extra info carries the APN name that the app reports.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("websfr");
        // The app sees this network only once it is the active one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        launch();
        AppDriver.waitFor("bad APN dialog", () -> wizardShows(app.getString(R.string.application_manager_event_bad_apn)));
        assertEquals(app.getString(R.string.application_manager_btn_continue), wizard().positiveButton.getText().toString());
        answer(true);
        AppDriver.waitFor("start flow ended", this::home);
    }

    /** The remote-config flag is fetched and made live; the init service's NPS poll for launch 1 shows the survey. */
    @Test
    public void remoteConfigFlagAndNpsSurveyAtStart() {
        FirebaseRemoteConfig.deliver(Collections.singletonMap("firebase_feature_pers", "true"));
        // The stub's NPS position of 1 matches this first launch, and its store position of 2 does
        // not, so only the survey is expected.
        StubState.get().npsPosition = 1;
        StubState.get().storePosition = 2;
        launch();
        AppDriver.waitFor("start flow ended", this::home);
        assertTrue(FirebaseRemoteConfig.getInstance().getBoolean("firebase_feature_pers"));
        // The survey may appear after home is reached, so it is waited for separately.
        AppDriver.waitFor("NPS survey", () -> ShadowDialog.getLatestDialog() instanceof NpsDialog);
    }

    /** On the home operator the token job 2000 goes to NetworkService and the message sync queues VVMService work. */
    @Test
    public void tokenJobAndMessageSyncAreScheduled() {
        launch();
        // Jobs are scheduled by the start-up modules, so the test waits for their thread to end
        // before looking.
        AppDriver.waitFor("start-up modules ran", this::managerDone);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(NetworkService.class.getName(), scheduler.getPendingJob(2000).getService().getClassName());
        // The VVMService job id is the hash code of that class's name.
        assertNotNull(scheduler.getPendingJob(VVMService.class.getName().hashCode()));
        // Waiting for home lets the start flow end before tearDown closes the activity.
        AppDriver.waitFor("start flow ended", this::home);
    }
}
