/*
 * Keeps the navigation history as a stack of route entries, each holding the extras it was pushed
 * with plus state bound later: extras saved over it and a screen zone callback. Navigator pushes
 * on launch and pops two entries when going back, so the top entry is the route last launched.
 * Searches walk the underlying Vector from bottom to top, so the oldest matching entry is found
 * first. The bulk update methods hold the stack's own monitor, the one Vector's methods also lock,
 * while they iterate.
 */
package app.nav.router;

import android.os.Bundle;

import app.base.ScreenLifecycle;

import java.util.Iterator;
import java.util.Stack;

import org.slf4j.LoggerFactory;

public class BackStack {

    // Public members
    // ---------------------------------------------------------------------------------------------

    public final Stack<BackStackEntry> entries= new Stack<BackStackEntry>();

    static {
        LoggerFactory.getLogger(BackStack.class);
    }

    /**
     * Re-pushing the route already on top replaces that entry instead of stacking a duplicate, so
     * launching B over [A, B] leaves [A, B] with the newer extras.
     */
    public void push(final String route, final Bundle extras) {
        if (!entries.isEmpty() && entries.peek().route.equals(route)) {
            entries.pop();
        }
        entries.add(new BackStackEntry(route, extras));
    }

    public BackStackEntry pop(){
        // Returns null instead of throwing EmptyStackException when nothing is left.
        return entries.isEmpty() ? null : entries.pop();
    }

    public void clear() {
        entries.clear();
    }

    /**
     * Removes only the first match from the bottom: for [A, B, A], removing A leaves [B, A].
     */
    public boolean removeEntry(final String route) {
        if (route == null) {
            return false;
        }
        final Iterator<BackStackEntry> it = entries.iterator();
        while (it.hasNext()) {
            if (route.equals(it.next().route)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike removeEntry, only the top entry is checked; a matching route deeper in the stack is
     * left alone.
     */
    public boolean cancelEntry(final String route) {
        if (route == null) {
            return false;
        }
        final Stack<BackStackEntry> stack = entries;
        if (stack.isEmpty()) {
            return false;
        }
        if (route.equals(stack.peek().route)) {
            stack.pop();
            return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public int size() {
        return entries.size();
    }

    /**
     * Binds the callback to every entry for this path that has none yet; entries already bound
     * keep theirs, and no entry is added.
     */
    public void addEntry(final String path, final Bundle extras, final ScreenLifecycle.ScreenZone callback) {
        synchronized (entries) {
            final Iterator<BackStackEntry> it = entries.iterator();
            while (it.hasNext()) {
                final BackStackEntry entry = it.next();
                if (entry.route.equals(path) && entry.callback == null) {
                    entry.callback = callback;
                }
            }
        }
    }

    /**
     * Only the bottom-most matching entry receives the extras, which Navigator merges over the
     * other extras when it returns to that entry.
     */
    public void updateExtras(final String route, final Bundle extras) {
        synchronized (entries) {
            final Iterator<BackStackEntry> it = entries.iterator();
            while (it.hasNext()) {
                final BackStackEntry entry = it.next();
                if (entry.route.equals(route)) {
                    entry.savedExtras = extras;
                    break;
                }
            }
        }
    }

    /**
     * Matches by reference and removes every entry bound to that instance.
     */
    public void removeByCallback(final ScreenLifecycle.ScreenZone instance) {
        synchronized (entries) {
            final Iterator<BackStackEntry> it = entries.iterator();
            while (it.hasNext()) {
                final BackStackEntry entry = it.next();
                if (entry.callback == instance) {
                    it.remove();
                }
            }
        }
    }

    @Override public String toString() {
        String toString = "";
        return toString;
    }

    // BackStackEntry
    // ---------------------------------------------------------------------------------------------

    public static final class BackStackEntry {

        // Public members
        // -----------------------------------------------------------------------------------------

        public ScreenLifecycle.ScreenZone callback = null;

        public final String route;
        public final Bundle extras;

        public Bundle savedExtras = null;

        // Constructors
        // --------------------------------------------------------------------------------------------

        public BackStackEntry(final String route, final Bundle extras) {
            this.route = route;
            this.extras = extras;
        }

        @Override public String toString() {
            String toString = "";
            return toString;
        }
    }
}
