package imageloader.target;

import android.graphics.drawable.Drawable;

/**
 * Stores the tag in a plain field and ignores failures unless a subclass overrides onLoadFailed.
 */
public abstract class TagTarget implements ImageTarget {

    public Object tag;

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        //nothing todo by default
    }
}
