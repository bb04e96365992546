/*
 * Action menu item view whose text is styled by a ThemeFonts.ThemeTextStyle built from its XML
 * attributes. Caps handling goes through the styler in setText, and typeface changes go through it
 * in setTypeface. The styler is created only outside edit mode, and both overrides check for it,
 * so calls made before init or in edit mode bypass the styler.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.view.menu.ActionMenuItemView;
import android.util.AttributeSet;

import app.theme.navigation.ThemeFonts;

import org.slf4j.LoggerFactory;

public class SFRActionMenuItemView extends ActionMenuItemView {

    public ThemeFonts.ThemeTextStyle styler;

    static {
        LoggerFactory.getLogger(SFRActionMenuItemView.class);
    }

    public SFRActionMenuItemView(final Context context,
                                 final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SFRActionMenuItemView(final Context context,
                                 final AttributeSet attrs,
                                 final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            // init runs only after super returns, so any setText or setTypeface call made during
            // superclass construction sees a null styler.
            init(context, attrs, defStyleAttr);
        }
    }

    public void init(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        styler = new ThemeFonts.ThemeTextStyle();
        styler.applyAttributeSet(context, attrs, defStyleAttr);
        styler.applyToView(context, this);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        final CharSequence newText = ((isInEditMode() || (styler == null)) ? text : styler.applyAllCaps(text));
        super.setText(newText, type);
    }

    @Override
    public void setTypeface(final Typeface newTypeface, final int style) {
        if (!isInEditMode() && (styler != null)) {
            try {
                // If the styler's override throws a RuntimeException, the superclass typeface is
                // applied instead.
                styler.applyTypefaceOverride(this, newTypeface, style);
            } catch (final RuntimeException reThrown) {
                super.setTypeface(newTypeface, style);
            }
        }
    }
}
