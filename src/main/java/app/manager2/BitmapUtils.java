/*
 * Static helpers that wrap bitmaps in BitmapDrawables, scale a bitmap by the display density and
 * load a drawable from a file path. The scaling and loading helpers return null instead of
 * throwing OutOfMemoryError.
 */
package app.manager2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import org.slf4j.LoggerFactory;

public class BitmapUtils {

    static {
        LoggerFactory.getLogger(BitmapUtils.class);
    }

        public static BitmapDrawable toDrawable(Resources resources, Bitmap bitmap) {
        return new BitmapDrawable(resources, bitmap);
    }

        /**
         * Scales both axes by the density factor with filtering on. For example, a 100x50 bitmap
         * at density 2.0 becomes 200x100.
         */
        public static Bitmap scaleForDensity(Resources resources, Bitmap bitmap) {
        try {
            Matrix matrix = new Matrix();
            float density = resources.getDisplayMetrics().density;
            matrix.postScale(density, density);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

        /**
         * Returns null for a null or empty path before any decoding is tried.
         */
        public static BitmapDrawable decodeDrawable(Resources resources, String path) {
        try {
            if (path == null || TextUtils.isEmpty(path)) {
                return null;
            }
            return new BitmapDrawable(resources, path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
