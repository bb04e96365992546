/*
 * Static helpers that run the app's main activity in Robolectric the way a person would, for the
 * tests. A test usually calls signedIn to seed the stored account and the stub server, then start
 * to build the activity and wait for its start flow. It then finds views with shown, all or
 * tapText, acts on them with tap, type or hub, and ends with close and drain so the next test
 * starts fresh. Every helper idles the main looper after acting, so posted work runs before the
 * test checks the screen. The crashes list and the process-wide message bus are the state shared
 * between calls.
 */
package com.welvelia.android.vvm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.greeting.sound.VvmPreferences;
import app.line.model.UserAccount;
import com.welvelia.android.vvm.activity.SFRVVMMain;

import stubserver.AccountEndpoints;

/** Drives the app under Robolectric as a user would: start it, wait for background work, find and tap views. */
public final class AppDriver {

    /** Exceptions that ended background threads (the app's crash handler would end the whole test JVM). */
    public static final List<Throwable> crashes = new ArrayList<>();

    /**
     * No instances: every helper is static.
     */
    private AppDriver() {
    }

    /**
     * Casts the Robolectric application to the app's own class, which the helpers below use to
     * reach its stores and sync.
     */
    public static VVMApplication app() {
        return (VVMApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock, so tasks posted with
     * a delay stay queued.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets half a second of frames pass: Robolectric draws none, and a drawer that the app opens (the account
     * panel) slides only as frames are drawn.
     */
    public static void frames(SFRVVMMain activity) {
        // A 1×1 bitmap is enough because the draw calls only need to run and nothing reads the
        // pixels.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        // 30 rounds of 16 ms move the looper clock 480 ms, about one frame per round, and each
        // round draws the window so running animations take a step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Idles the main looper until the condition holds (background work: TaskPool, OkHttp), at most 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Each round moves the looper clock 100 ms and sleeps 100 ms of real time so pool and
        // OkHttp threads can progress; 150 rounds cap the wait at about 15 s of each.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so one met in the last round still
        // passes; a failure message names what was awaited and any background crashes collected.
        assertTrue(what + (crashes.isEmpty() ? "" : " " + crashes), condition.getAsBoolean());
    }

    /**
     * The state that activation leaves: the account with its line's sign-in token, its validity and the device id; the line's data
     * (these rights, the stub's other values) comes from the stub's lines service. Background crashes are collected
     * in {@link #crashes} from here on.
     */
    public static void signedIn(String mobile, String device, int rights) throws Exception {
        // Cleared first so that a crash from an earlier test does not show in this test's failure
        // messages.
        crashes.clear();
        // Replacing the JVM-wide default handler means background exceptions are only recorded and
        // don't end the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // The stub line has to carry its rights before fetchLines below loads the line from the
        // stub.
        AccountEndpoints.line(mobile, "M", mobile).rights = rights;
        app().getMailboxSync().addEntry(UserAccount.Civility.M, mobile, mobile);
        VvmPreferences.setCasToken(app(), mobile, AccountEndpoints.token(mobile));
        // valid for the 15 days that the mobile line's sign-in asks
        VvmPreferences.setCasValidity(app(), mobile, System.currentTimeMillis() + 15 * 24 * 3600_000L);
        VvmPreferences.setVvmDeviceId(app(), device);
        // Loads the line's data only after the token, its validity and the device id are stored.
        app().getMessageStore().fetchLines();
        // the app reads the stored device id again when it starts
        app().getContactStore().deviceId = null;
    }

    /** Starts the app and lets its start flow run to its end. */
    public static ActivityController<SFRVVMMain> start() {
        // setup() takes the activity through create, start, post-create, resume and visible in one
        // call.
        ActivityController<SFRVVMMain> controller = Robolectric.buildActivity(SFRVVMMain.class).setup();
        // This idle runs what setup posted; the one after the wait runs whatever the end of the
        // start flow queued on the main thread.
        idle();
        waitFor("start flow ended", () -> controller.get().startController.startupDone.get());
        idle();
        return controller;
    }

    /** Closes the app, so that nothing of this test's screens hears the next test's events. */
    public static void close(ActivityController<SFRVVMMain> controller) {
        // A null controller, as when start never returned, still gets the idle and the bus reset.
        if (controller != null) controller.pause().stop().destroy();
        idle();
        // the message bus is one per process: the next test's app starts with a new one
        app.notify.MessageNotifier.instance = null;
    }

    /** Lets the AsyncTasks queued so far end (a test's own, before the next test's database). */
    public static void drain() throws InterruptedException {
        // SERIAL_EXECUTOR runs its tasks one after another, so this countDown runs only after
        // every AsyncTask queued before it.
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Each round moves the main looper 100 ms, so tasks waiting on main-thread work can
        // finish, then waits up to 50 ms for the latch; after 100 rounds it returns without
        // failing.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            done.await(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The id of the screen the page model shows now, such as ROUTE_HOME or a path like
     * /theme/help.
     */
    public static String route(SFRVVMMain activity) {
        return activity.getPageModel().getCurrentScreenId();
    }

    /** Lays the view out on a phone-sized screen, so that lists bind their rows. */
    public static void layout(View v) {
        // EXACTLY specs force 480 by 2400 whatever the views ask for, and layout then places them
        // at that same size.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2400);
    }

    /** The views under root with this id, shown or not. */
    public static List<View> all(View root, int id) {
        // Depth first, a parent before its children, with hidden views included.
        List<View> found = new ArrayList<>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The first shown view with this id in the activity's window, or null. */
    public static View shown(android.app.Activity activity, int id) {
        // Returns the first view in that order that is shown, meaning it and all its ancestors are
        // visible and attached.
        for (View v : all(activity.getWindow().getDecorView(), id)) {
            if (v.isShown()) return v;
        }
        return null;
    }

    /** Taps the first shown text view under root whose text is this one. */
    public static void tapText(View root, CharSequence text) {
        // Layout comes first so that list rows exist to be searched.
        layout(root);
        // findText returns the clickable view around the label, such as its row, not the label
        // itself.
        View hit = findText(root, text.toString());
        if (hit == null) throw new AssertionError("no \"" + text + "\" shown");
        hit.performClick();
        idle();
    }

    /** Taps the view as a user does: it must be shown. */
    public static void tap(View v) {
        // Fails instead of clicking a null or hidden view, which a user could not tap.
        assertTrue("shown: " + v, v != null && v.isShown());
        v.performClick();
        idle();
    }

    /** Types the text in the field as a user does: it must be a shown EditText. */
    public static void type(View field, CharSequence text) {
        // The cast below reaches setText, which View lacks; this check guarantees it holds.
        assertTrue("shown field: " + field, field instanceof android.widget.EditText && field.isShown());
        ((TextView) field).setText(text);
        idle();
    }

    /** Opens the side panel as a swipe from the left edge does and taps its row with this label, once the line is in it. */
    public static void hub(SFRVVMMain activity, int label) {
        // Waits up to 15 s for the hub screen to hold the mobile line, then taps the first row
        // with the label's text.
        waitFor("line in the hub", () -> activity.hubScreen.mobileLine != null);
        hub(activity, activity.getString(label), 0);
    }

    /** Opens the side panel as a swipe from the left edge does, taps its n-th row (0 = first) with this label and lets the panel close. */
    public static void hub(SFRVVMMain activity, String label, int nth) {
        ((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.theme_bezelswipe_slider)).openDrawer(android.view.Gravity.START, false);
        // The drawer is opened with no animation, then laid out so its RecyclerView binds rows;
        // only rows bound as children are searched.
        layout(activity.getWindow().getDecorView());
        android.support.v7.widget.RecyclerView hub = activity.hubScreen.screen.recycler;
        for (int i = 0; i < hub.getChildCount(); i++) {
            TextView text = (TextView) hub.getChildAt(i).findViewById(R.id.theme_bezel_hub_label);
            // nth-- counts matching rows down: with nth 1, the first match sees 1, fails and
            // leaves 0, and the second match sees 0 and is tapped.
            if (text != null && label.contentEquals(text.getText()) && nth-- == 0) {
                tap(hub.getChildAt(i));
                // Drawing frames lets the panel slide shut after the tap.
                frames(activity);
                return;
            }
        }
        throw new AssertionError("no hub item " + label);
    }

    private static View findText(View v, String text) {
        // A shown TextView matches on exact text; contentEquals compares characters, so styled
        // text matches too.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            View clickable = v;
            // Walks up to the nearest clickable ancestor, so tapping a row's label clicks the row;
            // with none, it stops at the highest view whose parent is not a View.
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable;
        }
        // Children are searched in order and the first hit wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = findText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
