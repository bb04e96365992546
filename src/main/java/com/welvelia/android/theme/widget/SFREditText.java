package com.welvelia.android.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import app.theme.navigation.ThemeFonts;
import app.theme.navigation.ThemeTintUtils;

import org.slf4j.LoggerFactory;

/**
 * Themed edit text; the font helper and the drawable tint helper are only created outside edit
 * mode, so both fields stay null in the layout preview.
 */
public class SFREditText extends AppCompatEditText {
    static { LoggerFactory.getLogger(SFREditText.class); }

    public ThemeFonts.ThemeTextStyle textHelper = null;
    public ThemeTintUtils.TintHelper drawableTint = null;

    /**
     * This constructor is used by the layout inflater.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet} for defined attributes
     */
    public SFREditText(final Context context, final AttributeSet attrs) {
        // Falls back to the platform edit text style so default padding and background still apply
        // when no style is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * This constructor is used by the layout inflater.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet} for defined attributes
     * @param defStyleAttr default style attribute
     */
    public SFREditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helpers are skipped in the layout preview.
        if (isInEditMode()) {
            return;
        }
        initHelpers(context, attrs, defStyleAttr);
    }

    /**
     * This constructor is used in java code.
     *
     * @param context {@link Context}
     */
    public SFREditText(final Context context) {
        this(context, null);
    }

    /**
     * Initialize text style / size / font helper
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet}
     * @param defStyle style resource Id
     */
    public final void initHelpers(final Context context, final AttributeSet attrs, final int defStyle) {
        // Text style helper
        textHelper = new ThemeFonts.ThemeTextStyle();
        // Attributes must be read before they can be applied to the view.
        textHelper.applyAttributeSet(context, attrs, defStyle);
        textHelper.applyToView(context, this);
        // Tint for drawable in widget
        drawableTint = new ThemeTintUtils.TintHelper();
        // Tint attributes are loaded before the existing compound drawables and background are
        // tinted.
        drawableTint.loadAttributes(context, attrs, defStyle);
        drawableTint.applyCompoundTint(this);
        drawableTint.applyBackgroundTint(this);
    }

    public void setColorFilter(final ColorStateList list) {
        // drawableTint is null in edit mode, so calling this there throws.
        drawableTint.setTextViewTint(list, this);
    }

    @Override
    public void setCompoundDrawables(
            final Drawable left,
            final Drawable top,
            final Drawable right,
            final Drawable bottom) {

        Drawable leftCopy = left;
        Drawable topCopy = top;
        Drawable rightCopy = right;
        Drawable bottomCopy = bottom;

        // The superclass constructor can call this before initHelpers has run, while drawableTint
        // is still null; the drawables then pass through untinted.
        if (drawableTint != null) {
            leftCopy = drawableTint.tintDrawable(leftCopy);
            topCopy = drawableTint.tintDrawable(topCopy);
            rightCopy = drawableTint.tintDrawable(rightCopy);
            bottomCopy = drawableTint.tintDrawable(bottomCopy);
        }

        super.setCompoundDrawables(leftCopy, topCopy, rightCopy, bottomCopy);
    }

    @Override
    public void setInputType(final int type) {
        // Changing the input type can reset the typeface, so the themed font is applied again
        // afterwards.
        super.setInputType(type);
        if (isInEditMode()) {
            return;
        }
        if (textHelper != null) {
            textHelper.applyToView(getContext(), this);
        }
    }

    @Override
    public void setTypeface(final Typeface tf, final int style) {
        if (isInEditMode()) {
            return;
        }
        // When textHelper is null, which is always the case in edit mode or during the superclass
        // constructor, the requested typeface is ignored entirely.
        if (textHelper != null) {
            try {
                textHelper.applyTypefaceOverride(this, tf, style);
            } catch (RuntimeException ex) {
                super.setTypeface(tf, style);
            }
        }
    }
}
