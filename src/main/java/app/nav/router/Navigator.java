/*
 * Turns route strings into view intents under a base URI and keeps the back stack in step with
 * them. Registered handlers, held through soft references, get the first chance at each intent; if
 * none accepts it, the application starts an activity instead. Going back pops the current and the
 * previous entries, merges extras from the handlers and the stored entry, and launches the
 * previous route again, which pushes it back. While the back stack is null, launches record
 * nothing and going back returns false.
 */
package app.nav.router;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.base.BaseApplication;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.LoggerFactory;

public class Navigator {

    /// Public Members
    /// --------------------------------------------------------------------------------------------

    public Application application = null;
    public BaseApplication host = null;
    public BackStack backStack = null;
    public final String baseUri;

    /**
     * Soft references let handlers that are no longer held elsewhere be cleared; a cleared entry
     * is skipped during dispatch and pruned by removeListener.
     */
    public final ArrayList<SoftReference<IntentHandler>> listeners = new ArrayList<SoftReference<IntentHandler>>();

    static {
        LoggerFactory.getLogger(Navigator.class);
    }

    // Constructors
    // ---------------------------------------------------------------------------------------------

    public Navigator(BaseApplication host) {
        this.application = host;
        this.host = host;
        // baseUri + route is parsed as is, so any separator between the two must already be in one
        // of them.
        this.baseUri = host.getAppKey();
    }

    public Navigator(Application application, String baseUri) {
        this.application = application;
        if (this.application instanceof BaseApplication) {
            host = (BaseApplication)this.application;
        }
        this.baseUri = baseUri;
    }

    public BackStack getBackStack() {
        return backStack;
    }

    public void setBackStack(final BackStack stack) {
        backStack = stack;
    }

    /**
     * Duplicates are found by identity among the still-live references, so one handler is stored
     * only once.
     */
    public void addListener(final IntentHandler listener) {
        if (listener != null) {
            boolean contains = false;
            for (final SoftReference<IntentHandler> item : listeners) {
                if (item.get() == listener) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                listeners.add(new SoftReference<IntentHandler>(listener));
            }
        }
    }

    public void navigateTo(final String route) {
        navigateWithArgs(route, null);
    }

    public void navigateWithArgs(String route, Bundle backStackArgs) {
        launch(route, backStackArgs, backStackArgs);
    }

    public void launch(final String route, final Bundle backStackArgs, final Bundle routeExtras) {
        // A background-only load is skipped while the application has no active contexts
        if ((host != null && host.hasActiveContexts()) || routeExtras == null || !routeExtras.getBoolean("loadViewFromBackground", false)) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(baseUri + route));
            // The intent may be started from the Application context, which Android allows only
            // with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (routeExtras != null && !routeExtras.isEmpty()) {
                intent.putExtras(routeExtras);
            }
            try {
                boolean startSelf = false;
                final Iterator<SoftReference<IntentHandler>> it = listeners.iterator();
                while (it.hasNext()) {
                    final IntentHandler listener = it.next().get();
                    // Only the first live handler that accepts the intent handles it, and the
                    // route is pushed before handleIntent runs.
                    if (listener != null && listener.accepts(intent)) {
                        startSelf = true;
                        if (host == null || host.shouldHandleAction(route, backStackArgs)) {
                            BackStack stack = listener.hasCustomStack(intent) ? listener.getStack(intent) : backStack;
                            if (stack != null) {
                                stack.push(route, backStackArgs);
                            }
                        }
                        listener.handleIntent(intent);
                        break;
                    }
                }
                if (!startSelf) {
                    application.startActivity(intent);
                    // Pushing after startActivity means a route whose activity cannot be found
                    // never reaches the stack, because the exception skips this step.
                    if (backStack != null && (host == null || host.shouldHandleAction(route, backStackArgs))) {
                        backStack.push(route, backStackArgs);
                    }
                }
            } catch (ActivityNotFoundException e) {
                return;
            }
        }
    }

    public boolean goBack() {
        return goBackWith(null);
    }

    public boolean goBackWith(final Bundle callbackParams) {
        return popAndNavigate(callbackParams, false);
    }

    /**
     * Trace for [A, B, C]: C is popped as the route being left, B is popped as the target, and
     * launching B pushes it again, leaving [A, B]. With only [A], A is popped and false is
     * returned.
     */
    public boolean popAndNavigate(final Bundle extras, final boolean useExistingExtras) {
        if (backStack == null) {
            return false;
        }
        final BackStack.BackStackEntry currentRoute = backStack.pop();
        if (currentRoute == null) {
            return false;
        }
        final String routeBeingLeft = currentRoute.route;
        if (backStack.isEmpty()) {
            return false;
        }

        final Bundle collectedExtras = new Bundle();
        for (final SoftReference<IntentHandler> listener : listeners) {
            final IntentHandler handler = listener.get();
            if (handler != null) {
                // Each handler sees the extras of the route being left; results merge in listener
                // order, and later keys overwrite earlier ones.
                final Bundle handlerExtras = handler.collectExtras(currentRoute.extras);
                if (handlerExtras != null) {
                    collectedExtras.putAll(handlerExtras);
                }
            }
        }

        final BackStack.BackStackEntry backStackEntry = backStack.pop();
        if (backStackEntry == null) {
            return false;
        }

        Bundle routeExtras;
        // The copy keeps the stored entry's extras untouched; with useExistingExtras, the stored
        // bundle itself is modified below.
        if (!useExistingExtras && backStackEntry.extras != null) {
            routeExtras = new Bundle();
            routeExtras.putAll(backStackEntry.extras);
        }
        else {
            routeExtras = backStackEntry.extras;
        }

        if (routeExtras == null) {
            routeExtras = new Bundle();
        }

        final Iterator<SoftReference<IntentHandler>> it = listeners.iterator();
        while (it.hasNext()) {
            final IntentHandler handler = it.next().get();
            if (handler != null) {
               routeExtras = handler.decorateExtras(routeExtras);
            }
        }

        // Merge order sets precedence: decorated stored extras, then collected extras, the back
        // markers, saved extras and finally the caller's extras, each overwriting the same keys
        // put before it.
        routeExtras.putAll(collectedExtras);
        routeExtras.putBoolean("loading_view_back", true);
        routeExtras.putString("vlm_bks_bv", routeBeingLeft);
        if (backStackEntry.savedExtras != null) {
            routeExtras.putAll(backStackEntry.savedExtras);
        }
        if (extras != null) {
            routeExtras.putAll(extras);
        }

        // With useExistingExtras the merged bundle is recorded on the stack; otherwise the entry's
        // original extras are pushed again, so the back markers do not pile up across trips.
        launch(backStackEntry.route, useExistingExtras ? routeExtras : backStackEntry.extras, routeExtras);
        return true;
    }

    public void removeListener(final IntentHandler listener) {
        if (listener != null) {
            final Iterator<SoftReference<IntentHandler>> it = listeners.iterator();
            while (it.hasNext()) {
                SoftReference<IntentHandler> listenerRef = it.next();
                final IntentHandler item = listenerRef.get();
                if (item == null || item == listener) {
                    it.remove();
                }
            }
        }
    }
}
