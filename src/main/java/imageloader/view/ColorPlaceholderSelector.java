/*
 * Picks a placeholder resource id from a palette that the constructor loads once from an array
 * resource. A non-null key always maps to the same entry through its hash code, while a null key
 * gets a random entry.
 */
package imageloader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ArrayRes;
import android.support.annotation.Nullable;

import app.imageloader.ImageLoaderIds;
import imageloader.target.PlaceholderSelector;
import org.slf4j.LoggerFactory;

public class ColorPlaceholderSelector implements PlaceholderSelector {

    public final int[] colors;

    static {
        LoggerFactory.getLogger(ColorPlaceholderSelector.class);
    }

    public ColorPlaceholderSelector(final Context context) {
        this(context, ImageLoaderIds.imageloader_color_placeholder_palette_array);
    }

    public ColorPlaceholderSelector(final Context context, @ArrayRes final int resId) {
        final TypedArray typedArray = context.getResources().obtainTypedArray(resId);

        colors = new int[typedArray.length()];
        for (int i = 0; i < colors.length; i++) {
            // Each item is read as a resource id, with -1 stored where an item has none.
            colors[i] = typedArray.getResourceId(i, -1);
        }
        typedArray.recycle();
    }

    @Override
    public int select(final Context context, @Nullable final Object key) {
        // For example, a key whose hash is 23, with 5 palette entries, selects index 3.
        final int position = key != null ? Math.abs(key.hashCode()) % colors.length : (int) (colors.length * Math.random());
        return colors[position];
    }
}
