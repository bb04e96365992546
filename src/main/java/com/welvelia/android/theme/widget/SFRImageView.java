/*
 * Reads a themeTint color list from the view's XML attributes or style and applies the color for
 * the current drawable state as a color filter. The filter is worked out again when the drawable
 * state changes, when a new image resource is set, and when a new list is passed to
 * setColorFilter. In the layout editor no tint is read.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.welvelia.android.vvm.R;

public class SFRImageView extends AppCompatImageView {
    public ColorStateList tint;

    public SFRImageView(final Context context) {
        this(context, null);
    }

    public SFRImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initAttributes(context, attrs, 0);
    }

    public SFRImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        initAttributes(context, attrs, defStyleAttr);
    }

    public final void initAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        final TypedArray themeTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ThemeDrawable, defStyle, 0);
        // Stays null when the attribute is absent, and then applyTint does nothing.
        tint = themeTypedArray.getColorStateList(R.styleable.ThemeDrawable_themeTint);
        themeTypedArray.recycle();
        // Applied here so the first draw already shows the tint for the starting state.
        applyTint();
    }

    public final void applyTint() {
        if (tint != null) {
            // 0 is returned when no entry in the list matches the view's current states.
            int color = tint.getColorForState(getDrawableState(), 0);
            setColorFilter(color);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (tint != null && tint.isStateful()) {
            applyTint();
        }
    }

    public void setColorFilter(final ColorStateList colorStateList) {
        tint = colorStateList;
        // update view
        int color = tint.getColorForState(getDrawableState(), 0);
        super.setColorFilter(color);
    }

    @Override
    public void setImageResource(final int resId) {
        super.setImageResource(resId);
        // The tint is applied again after the image changes.
        applyTint();
    }
}
