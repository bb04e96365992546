package imageloader.target;

import android.graphics.drawable.Drawable;

/**
 * Stores the tag in a plain field and ignores the load's start unless a subclass overrides
 * onLoadStarted.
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
    public void onLoadStarted(Drawable placeholder) {
        //nothing todo by default
    }
}
