/*
 * Auto-complete text field that, outside the layout editor, builds a font helper and a tint helper
 * from its XML attributes and applies them right after the superclass constructor. Later calls to
 * setCompoundDrawables, setInputType and setTypeface are routed through those helpers, and
 * setColorFilter hands a new color list to the tint helper for the compound drawables.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

import app.theme.navigation.ThemeFonts;
import app.theme.navigation.ThemeTintUtils;

import org.slf4j.LoggerFactory;

public class SFRAutoCompleteTextView
        extends AppCompatAutoCompleteTextView
{

    /**
     * Both helpers are null until initHelpers runs after super(), so any overridden setter the
     * superclass constructor invokes sees null here, as does edit mode.
     */
    public ThemeFonts.ThemeTextStyle fontHelper = null;
    public ThemeTintUtils.TintHelper tintHelper = null;

    static {
        LoggerFactory.getLogger(SFRAutoCompleteTextView.class);
    }

    public SFRAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public SFRAutoCompleteTextView(Context context, AttributeSet attrs) {
        // Uses the platform auto-complete style as the default style attribute.
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public SFRAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Skipped in the layout editor preview, where the helpers stay null.
        if (!isInEditMode()) {
            initHelpers(context, attrs, defStyle);
        }
    }

    /**
     * Internal method to initialize the helper objects
     */
    public final void initHelpers(Context context, AttributeSet attrs, int defStyle) {

        // Text style support
        fontHelper = new ThemeFonts.ThemeTextStyle();
        // Attributes must be read before applyToView, which uses them.
        fontHelper.applyAttributeSet(context, attrs, defStyle);
        fontHelper.applyToView(context, this);

        // Tint support
        tintHelper = new ThemeTintUtils.TintHelper();
        // Tint attributes are loaded first, then applied to the compound drawables and the
        // background.
        tintHelper.loadAttributes(context, attrs, defStyle);
        tintHelper.applyCompoundTint(this);
        tintHelper.applyBackgroundTint(this);
    }

    public void setColorFilter(ColorStateList colorStateList) {
        // Propage le changement de couleur aux drawables (haut/bas/droite/gauche)
        tintHelper.setTextViewTint(colorStateList, this);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Each of the four drawables, including null ones, is passed through the helper; before
        // initHelpers they go to the superclass untinted.
        if (tintHelper != null) {
            left = tintHelper.tintDrawable(left);
            top = tintHelper.tintDrawable(top);
            right = tintHelper.tintDrawable(right);
            bottom = tintHelper.tintDrawable(bottom);
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setInputType(int type) {
        // The theme font is reapplied after the superclass has handled the new input type.
        super.setInputType(type);
        if (!isInEditMode()) {
            if (fontHelper != null) {
                fontHelper.applyToView(getContext(), this);
            }
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (!isInEditMode()) {
            if (fontHelper != null) {
                try {
                    // If the theme font fails with a RuntimeException, the typeface passed in is
                    // applied instead.
                    fontHelper.applyTypefaceOverride(this, tf, style);
                } catch (RuntimeException re) {
                    // En cas problème lors du chargement de la police, on applique la police par défaut
                    super.setTypeface(tf, style);
                }
            }
        }
    }
}
