/*
 * Boots the main activity against the stub server, optionally through a deep link built from the
 * route property, and lets it run for the seconds property. It then prints the current route and
 * the tree of shown views to standard output. It asserts nothing: its output is for reading.
 */
package com.welvelia.android.vvm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelia.android.vvm.activity.SFRVVMMain;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The README's start command: boots the app in its host (Robolectric) against stubs/server, optionally at a
 * deep link sfrvvm://alert&lt;route&gt; (-Droute=/settings), lets it run (-Dseconds=5) and prints the screen.
 * Not part of the test suite (its name doesn't end in Test); run it with -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        StubServer.start();
        String route = System.getProperty("route");
        SFRVVMMain activity = (route == null ? Robolectric.buildActivity(SFRVVMMain.class)
                : Robolectric.buildActivity(SFRVVMMain.class,
                        new Intent(Intent.ACTION_VIEW, Uri.parse("sfrvvm://alert" + route)))).setup().get();
        // Long.getLong reads the system property and gives 5 when it is unset; -Dseconds=10 gives
        // a 10,000 ms run.
        long end = System.currentTimeMillis() + Long.getLong("seconds", 5) * 1000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper 200 ms but sleeps only 50 ms, so app time runs ahead of
            // wall time while network threads still get real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        // Frames let any sliding panel settle before the tree is printed.
        AppDriver.frames(activity);
        System.out.println("route: " + activity.getPageModel().getCurrentScreenId());
        print(activity.getWindow().getDecorView(), "");
    }

    /** Prints each shown view's type, with the text of those that show text. */
    private static void print(View view, String indent) {
        // A hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their text prints as well.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
