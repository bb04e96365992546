/*
 * Sets an activity window's background from a resource, a bitmap or a drawable, and records the
 * value in a static map keyed by activity. Because the map is static, helpers made by from() for
 * the same activity share one record, so hasCustomBackground answers for any of them.
 */
package app.theme.navigation;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Sets the background of an activity's window (splash, wizard and tutorial art, colours) and
 * remembers whether one was set.
 */
public class WindowBackground {

    /**
     * Weak keys let finished activities be collected. The value is the last resource id, image URL
     * or bitmap, or drawable set.
     */
    public static final Map<Activity, Object> CURRENT = new WeakHashMap<>();

    public final Activity activity;

    public WindowBackground(Activity activity) {
        this.activity = activity;
    }

    public static WindowBackground from(Activity activity) {
        return new WindowBackground(activity);
    }

    /**
     * True when a background was set on the window through this helper.
     */
    public boolean hasCustomBackground() {
        return CURRENT.get(activity) != null;
    }

    public void setBackground(Resources resources, int drawableRes) {
        activity.getWindow().setBackgroundDrawableResource(drawableRes);
        CURRENT.put(activity, drawableRes);
    }

    public void setBackground(Bitmap bitmap, String imageUrl) {
        activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        // When a URL is given it is stored in place of the bitmap.
        CURRENT.put(activity, imageUrl != null ? imageUrl : bitmap);
    }

    public void setBackground(Drawable drawable) {
        activity.getWindow().setBackgroundDrawable(drawable);
        // A null drawable stores null, so hasCustomBackground reports false afterwards.
        CURRENT.put(activity, drawable);
    }
}
