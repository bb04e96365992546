/*
 * Receives image load callbacks (start with placeholder, bitmap with its source, failure) and
 * holds a settable tag.
 */
package imageloader.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageTarget {

    void onLoadFailed(Drawable errorDrawable);

    void onBitmapReady(Bitmap bitmap, LoadSource loadSource);

    void onLoadStarted(Drawable placeholder);

    Object getTag();

    void setTag(Object tag);

}
