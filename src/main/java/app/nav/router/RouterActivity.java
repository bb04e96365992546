/*
 * Base for a screen host that claims navigation intents whose URI path has a registered screen and
 * passes them to onRoute, while fanning key, result and lifecycle events out to its screens.
 * Subclasses supply the routing, the back handling and the list of active route paths; the
 * IntentHandler hooks default to passing extras through unchanged and using the shared back stack.
 * Routing is deferred through a Handler, so onRoute runs after Navigator has already updated the
 * back stack.
 */
package app.nav.router;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import app.base.ScreenLifecycle;
import app.screen.ScreenProvider;
import app.screen.ViewRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.LoggerFactory;

public abstract class RouterActivity implements IntentHandler, KeyEvent.Callback {

    public ViewRegistry routes = new ViewRegistry();
    public Handler handler = null;

    static {
        LoggerFactory.getLogger(RouterActivity.class);
    }

    public RouterActivity() {
        // new Handler() binds to the calling thread's Looper, so an instance must be built on a
        // thread that has one.
        this.handler = new Handler();
    }

    @Override public Bundle collectExtras(final Bundle extras) { return extras; }
    @Override public Bundle decorateExtras(final Bundle extras) { return extras; }
    @Override public boolean hasCustomStack(final Intent intent) { return false; }
    @Override public BackStack getStack(final Intent intent) { return null; }
    public void onConfigChanged(final Configuration config) {}
    public abstract void onRoute(final String routePath, final Bundle extras);
    public abstract boolean handleBack(final boolean onStartedActivity);
    public abstract List<String> getRoutePaths();

    public void addRoute(final ScreenProvider route) { routes.setProvider(route); }
    public void addRoutes(final ScreenLifecycle... routes) { this.routes.registerAll(routes); }

    @Override public void handleIntent(final Intent intent) {
        // An intent without data is ignored, and only the URI path, not the scheme or host,
        // reaches onRoute.
        final Bundle extras = intent.getExtras();
        final Uri uri = intent.getData();
        if (uri != null) {
            handler.post(new Runnable() {
                @Override public void run() {
                    RouterActivity.this.onRoute(uri.getPath(), extras);
                }
            });
        }
    }

    public boolean onBackPressed() { return handleBack(false); }

    @Override public boolean accepts(final Intent intent) {
        final Uri uri = intent.getData();
        // Acceptance depends only on the path, so an intent under any base URI is claimed when its
        // path matches a registered screen.
        return uri != null && routes.get(uri.getPath()) != null;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Only screens for the paths the subclass reports as active receive the result; a path
        // with no registered screen is skipped.
        for (final String routePath : getRoutePaths()) {
            final ScreenLifecycle handler = routes.get(routePath);
            if (handler != null) {
                handler.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    public void onDestroy() {
        routes.destroyAll();
    }
    @Override public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean consumed = false;
        // Every active screen receives the event even after one consumes it, because |= does not
        // short-circuit; the result is true if any screen consumed it.
        for (final String routePath : getRoutePaths()) {
            final KeyEvent.Callback handler = routes.get(routePath);
            if (handler != null) {
                consumed |= handler.onKeyDown(keyCode, event);
            }
        }
        return consumed ? true : false;
    }
    @Override public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        boolean consumed = false;
        for (final String routePath : getRoutePaths()) {
            final KeyEvent.Callback handler = routes.get(routePath);
            if (handler != null) {
                consumed |= handler.onKeyLongPress(keyCode, event);
            }
        }
        return consumed ? true : false;
    }
    @Override public boolean onKeyMultiple(final int keyCode, final int count, final KeyEvent event) {
        boolean consumed = false;
        for (final String routePath : getRoutePaths()) {
            final KeyEvent.Callback handler = routes.get(routePath);
            if (handler != null) {
                consumed |= handler.onKeyMultiple(keyCode, count, event);
            }
        }
        return consumed ? true : false;
    }
    @Override public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean consumed = false;
        for (final String routePath : getRoutePaths()) {
            final KeyEvent.Callback handler = routes.get(routePath);
            if (handler != null) {
                consumed |= handler.onKeyUp(keyCode, event);
            }
        }
        if (consumed) {
            return true;
        }
        // When no screen consumed the key-up, the first Back release (repeat count 0) falls
        // through to handleBack(false); other keys return false.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ? onBackPressed() : false;
    }

    public void onPause() {
        // The list skips repeats among the registry values by equals, so a screen object listed
        // more than once is paused only once.
        final ArrayList<ScreenLifecycle> pauseCalled = new ArrayList<ScreenLifecycle>();
        final Iterator<ScreenLifecycle> it = routes.values().iterator();
        while (it.hasNext()) {
            final ScreenLifecycle screen = it.next();
            if (!pauseCalled.contains(screen)) {
                pauseCalled.add(screen);
                screen.onPause();
            }
        }
    }
    public void onResume( ) {
        // Same de-duplication as in onPause, so each distinct screen is resumed once.
        final ArrayList<ScreenLifecycle> resumeCalled = new ArrayList<ScreenLifecycle>();
        final Iterator<ScreenLifecycle> it = routes.values().iterator();
        while (it.hasNext()) {
            final ScreenLifecycle screen = it.next();
            if (!resumeCalled.contains(screen)) {
                resumeCalled.add(screen);
                screen.onResume();
            }
        }
    }
}
