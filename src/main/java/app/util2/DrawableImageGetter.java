/*
 * Supplies drawables for Html image tags. The image source is looked up as a drawable resource
 * name in the context's package, loaded through AppCompatResources, sized to its intrinsic bounds
 * and tinted black or white according to darkTint. The context is held weakly, and once it has
 * been collected every lookup returns null.
 */
package app.util2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.lang.ref.WeakReference;

/**
 *
 * {@link Html.ImageGetter} resolving drawable resources by name.
 *
 */
public class DrawableImageGetter implements Html.ImageGetter {

    public final WeakReference<Context> contextRef;

    public boolean darkTint;

    public DrawableImageGetter(Context context, boolean darkTint) {
        contextRef = new WeakReference<>(context);
        this.darkTint = darkTint;
    }

    @Override
    public Drawable getDrawable(String source) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so unknown sources give null.
        if (id > 0) {
            Drawable d = android.support.v7.content.res.AppCompatResources.getDrawable(context, id);
            if (d != null) {
                // Without bounds a Drawable has zero size and draws nothing.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                android.support.v4.graphics.drawable.DrawableCompat.setTint(d, this.darkTint ? Color.BLACK : Color.WHITE);
                return d;
            }
        }
        return null;
    }
}
