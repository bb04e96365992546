/*
 * Draws a bitmap that fades in over the view's previous background for 200 ms, unless the bitmap
 * came from memory or cross-fading is turned off. fadeIntoView takes the view's current background
 * as the placeholder, stops it if it is an animation, and installs the new drawable as the
 * background. While animating, each draw paints the placeholder and then the bitmap at an alpha
 * that grows with elapsed time. The first draw past the duration ends the animation and drops the
 * placeholder. Bounds, alpha and color filter changes are passed on to the placeholder while it is
 * held.
 */
package imageloader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import imageloader.target.LoadSource;

/**
 * Extends {@link BitmapDrawable} to animate the fade transition from the placeholder.
 */
public final class FadeInDrawable extends BitmapDrawable {

    public Drawable placeholder;

    public int alpha = 0xFF;

    public boolean animating;
    public long startTime;

    public FadeInDrawable(final Context context, final Bitmap bitmap, final Drawable placeholder, final LoadSource loadSource, final boolean noCrossFade) {
        super(context.getResources(), bitmap);

        final boolean animate = (loadSource != LoadSource.MEMORY) && !noCrossFade;
        if (animate) {
            this.placeholder = placeholder;
            animating = true;
            startTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * Sets the fade animation when shifting the drawable to the view.
     */
    public static void fadeIntoView(final View view, final Context context, final Bitmap bitmap, final LoadSource loadSource, final boolean noCrossFade) {
        final Drawable placeholder = view.getBackground();

        if (placeholder instanceof AnimationDrawable) {
            ((AnimationDrawable) placeholder).stop();
        }

        final FadeInDrawable drawable = new FadeInDrawable(context, bitmap, placeholder, loadSource, noCrossFade);
        view.setBackgroundDrawable(drawable);
    }

    @SuppressLint("NewApi")
    @Override
    public void draw(final Canvas canvas) {
        if (animating) {
            // Progress runs from 0 to 1 over 200 ms: 50 ms elapsed gives 0.25, so with alpha 255
            // the bitmap is drawn at 63.
            final float normalized = (SystemClock.uptimeMillis() - startTime) / 200f;
            final boolean done = normalized >= 1F;
            if (!done) {
                if (placeholder != null) {
                    placeholder.draw(canvas);
                }

                super.setAlpha((int) (alpha * normalized));
                super.draw(canvas);
                super.setAlpha(alpha);

                // On API 10 and below the drawable asks for another frame itself; on newer levels
                // nothing in this method schedules one.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    invalidateSelf();
                }
                return;
            }
            animating = false;
            placeholder = null;
        }

        super.draw(canvas);
    }

    @Override
    public void onBoundsChange(final Rect bounds) {
        if (placeholder != null) {
            placeholder.setBounds(bounds);
        }

        super.onBoundsChange(bounds);
    }

    @Override
    public void setAlpha(final int alpha) {
        this.alpha = alpha;

        if (placeholder != null) {
            placeholder.setAlpha(alpha);
        }

        super.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        if (placeholder != null) {
            placeholder.setColorFilter(cf);
        }
        super.setColorFilter(cf);
    }
}
