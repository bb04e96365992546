package imageloader.target;

import android.content.Context;

/**
 * Selects resource placeholder for given cache key.
 */
public interface PlaceholderSelector {
    /**
     * Returns a resource value chosen for the key; a null key is allowed by the color
     * implementation.
     */
    int select(Context context, Object key);
}
