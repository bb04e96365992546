/*
 * Tests the main activity's routing: a cold start through the start flow to the inbox, opening hub
 * rows, following deep links at launch and while running, and going back. Each test builds its own
 * activity with start. It then either waits for the real start flow or ends it at once with
 * skipStart. After each step it checks the page model's current screen id, and hub taps go through
 * AppDriver.
 */
package com.welvelia.android.vvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;


import com.welvelia.android.vvm.AppDriver;
import com.welvelia.android.vvm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app starts through its launcher activity, opens the hub items, follows links and goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * setup() runs the activity to resumed; the intent, when given, is the one the activity starts
     * with.
     */
    private static SFRVVMMain start(Intent intent) {
        SFRVVMMain activity = (intent == null ? Robolectric.buildActivity(SFRVVMMain.class)
                : Robolectric.buildActivity(SFRVVMMain.class, intent)).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the start flow (splash, start-up checks) run to its end. */
    private static void finishStart(SFRVVMMain activity) {
        // Waits up to 15 s for the flag, then idles so the screen change queued at the flow's end
        // runs.
        AppDriver.waitFor("start flow ended", () -> activity.startController.startupDone.get());
        idle();
    }

    /** Ends the start flow at once, as the start controller does at its end. */
    private static void skipStart(SFRVVMMain activity) {
        // Setting the flag alone changes nothing on screen; refresh makes the activity act on it,
        // after which the tests expect ROUTE_HOME or the linked screen.
        activity.startController.startupDone.set(true);
        activity.refresh();
        idle();
    }

    @Test
    public void startsThroughTheStartFlowToTheInbox() {
        SFRVVMMain activity = start(null);
        // Right after setup the start screen shows, before the start flow has ended.
        assertEquals(SFRVVMMain.ROUTE_START, activity.getPageModel().getCurrentScreenId());
        View compose = activity.findViewById(R.id.theme_compose_main);
        assertNotNull(compose);
        assertTrue(compose.isShown());

        finishStart(activity);
        assertEquals(SFRVVMMain.ROUTE_HOME, activity.getPageModel().getCurrentScreenId());
        assertTrue(activity.findViewById(R.id.vvm_main_animator).isShown());
    }

    @Test
    public void hubOpensItsItems() {
        SFRVVMMain activity = start(null);
        skipStart(activity);
        assertEquals(SFRVVMMain.ROUTE_HOME, activity.getPageModel().getCurrentScreenId());

        // With the flow skipped and no line loaded, the label is matched directly rather than
        // through the overload that waits for the line.
        AppDriver.hub(activity, activity.getString(R.string.theme_help_home_help), 0);
        assertEquals("/theme/help", activity.getPageModel().getCurrentScreenId());
        assertTrue(activity.findViewById(R.id.theme_external_animator).isShown());
    }

    @Test
    public void hubOpensEachItem() {
        SFRVVMMain activity = start(null);
        skipStart(activity);
        String[][] items = {
                // with no line yet the hub holds its help rows only, under their own labels
                {"Apparence et préférences", "/preferences"},
                {"Autres applications Contoso", "/theme/applis"},
                {activity.getString(R.string.theme_help_home_about), "/vvm/version"},
        };
        // Each call reopens the panel, since the previous tap let it close, and matches rows by
        // their shown text.
        for (String[] item : items) {
            AppDriver.hub(activity, item[0], 0);
            assertEquals(item[1], activity.getPageModel().getCurrentScreenId());
        }
    }

    @Test
    public void followsADeepLink() {
        SFRVVMMain activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("sfrvvm://alert/theme/help")));
        skipStart(activity);
        assertEquals("/theme/help", activity.getPageModel().getCurrentScreenId());

        // A link while the app runs (widget, notification) comes as a new intent
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sfrvvm://alert/preferences")));
        // Idles so the route change that the new intent queued runs before the check.
        idle();
        assertEquals("/preferences", activity.getPageModel().getCurrentScreenId());
    }

    @Test
    public void backReturnsToThePreviousScreen() {
        SFRVVMMain activity = start(null);
        skipStart(activity);
        AppDriver.hub(activity, activity.getString(R.string.theme_help_home_help), 0);
        assertEquals("/theme/help", activity.getPageModel().getCurrentScreenId());

        // help opens over the hub it was picked in, which stays open over the inbox
        activity.onBackPressed();
        idle();
        // Back leaves help and shows the hub list as the outer screen, with the inbox still the
        // inner one.
        assertEquals("/bezel/hubList", activity.getPageModel().getCurrentScreenId());
        assertEquals(SFRVVMMain.ROUTE_HOME, activity.getPageModel().innerId);
    }
}
