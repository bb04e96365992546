/*
 * Maps view ids to the screens that handle them, filling misses from an optional ScreenProvider
 * and, failing that, from parent ids. A screen found by the provider is cached under all its own
 * ids, so later lookups for those ids hit the map directly.
 */
package app.screen;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import app.base.ScreenLifecycle;

import org.slf4j.LoggerFactory;

/**
 * This class register every screen (view) of the application.
 *
 */
public class ViewRegistry extends HashMap<String, ScreenLifecycle> {

    static {
        LoggerFactory.getLogger(ViewRegistry.class);
    }

    // -- Dependencies(ies) --
    public SoftReference<ScreenProvider> lazyviews;

    public ViewRegistry() {
        this.lazyviews = new SoftReference<>(null);
    }

    public void destroyAll() {
        // A screen stored under several ids appears once per id here and receives onDestroy that
        // many times.
        for (ScreenLifecycle item : this.values()) {
            item.onDestroy();
        }
    }

    public void setProvider(ScreenProvider provider) {
        this.lazyviews = new SoftReference<>(provider);
    }

    /**
     * Registers each screen under all of its view ids.
     */
    public void registerAll(ScreenLifecycle... screen) {
        for (ScreenLifecycle item : screen) {
            for (String viewId : item.getPermissions()) {
                // A later screen claiming the same id replaces the earlier one.
                this.put(viewId, item);
            }
        }
    }

    @Override
    public ScreenLifecycle get(Object key) {

        if ((key instanceof String) == false) {
            return null;
        }

        String viewId = (String) key;
        ScreenLifecycle item = super.get(viewId);
        if (item != null) {
            return item;
        }

        if (this.lazyviews.get() != null) {
            item = this.lazyviews.get().findScreen(viewId);

            if (item != null) {
                this.registerAll(item);
                return item;
            }
        }

        if (viewId.length() < 2) {
            return null;
        }

        // Fall back to the parent view id
        int lastFolder = viewId.lastIndexOf('/');
        // Example: a miss on "a/b/c" retries "a/b", then "a"; "a" is caught by the length check
        // above, and "/a" or "ab" stop here with null.
        if (lastFolder < 1) {
            return null;
        }

        return this.get(viewId.substring(0, lastFolder));
    }

}
