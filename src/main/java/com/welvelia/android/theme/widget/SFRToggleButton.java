/*
 * Tints the toggle button's drawable with the color that a ColorStateList gives for the current
 * drawable state, using an SRC_ATOP filter set on the drawable itself. Both setButtonDrawable and
 * setColorFilter store their argument and then apply the tint, so the tint shows whichever one is
 * called first.
 */
package com.welvelia.android.theme.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ToggleButton;

import app.theme.navigation.ThemeFonts;

import org.slf4j.LoggerFactory;

public class SFRToggleButton extends ToggleButton {
    static { LoggerFactory.getLogger(SFRToggleButton.class); }

    /**
     * Text style helper
     */
    public ThemeFonts.ThemeTextStyle textHelper;
    public ColorStateList tint;
    public Drawable buttonDrawable;

    protected SFRToggleButton() {
        super(null);
    }

    public final void applyTint() {
        // Does nothing until both a drawable and a list have been given.
        if (null != buttonDrawable && null != tint) {
            int color = tint.getColorForState(getDrawableState(), 0);
            buttonDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
    }

    @Override public void drawableStateChanged() {
        super.drawableStateChanged();
        if (tint != null && tint.isStateful()) {
            applyTint();
        }
    }

    @Override public void setButtonDrawable(final Drawable drawable) {
        super.setButtonDrawable(drawable);
        // Kept because the filter is set on this drawable directly.
        buttonDrawable = drawable;
        applyTint();
    }

    public void setColorFilter(final ColorStateList list) {
        tint = list;
        applyTint();
    }

    @Override public void setTypeface(final Typeface tf, final int style) {
        if (isInEditMode()) {
            return;
        }
        // With no helper the call is ignored and the typeface stays as it was.
        if (textHelper != null) {
            try {
                textHelper.applyTypefaceOverride(this, tf, style);
            } catch (RuntimeException ex) {
                // If the helper throws, the platform typeface is applied instead.
                super.setTypeface(tf, style);
            }
        }
    }
}
