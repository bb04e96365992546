/*
 * Tints the button's image with the color that a stored ColorStateList gives for the current
 * drawable state, and picks that color again whenever the state changes.
 */
package com.welvelia.android.theme.widget;

import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatImageButton;

public class SFRImageButton extends AppCompatImageButton {
    public ColorStateList tint;

    protected SFRImageButton() {
        super(null);
    }

    public final void applyTint() {
        int color = tint.getColorForState(getDrawableState(), 0);
        setColorFilter(color);
    }

    @Override public void drawableStateChanged() {
        super.drawableStateChanged();
        // A list that isn't stateful holds one color, so it is not applied again on each state
        // change.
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
}
