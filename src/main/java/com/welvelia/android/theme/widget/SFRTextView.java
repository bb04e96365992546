package com.welvelia.android.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import app.theme.navigation.ThemeFonts;
import app.theme.navigation.ThemeTintUtils;

import org.slf4j.LoggerFactory;

/**
 * Themed text view that applies the font, the all-caps setting and the compound drawable tint.
 */
public class SFRTextView extends AppCompatTextView {
    static { LoggerFactory.getLogger(SFRTextView.class); }

    public ThemeFonts.ThemeTextStyle textHelper = null;
    public ThemeTintUtils.TintHelper drawableTint = null;

    /**
     * This constructor is used by the layout inflater.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet} for defined attributes
     */
    public SFRTextView(final Context context, final AttributeSet attrs) {
        // Falls back to the platform text view style.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * This constructor is used by the layout inflater.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet} for defined attributes
     * @param defStyleAttr default style attribute
     */
    public SFRTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
    public SFRTextView(final Context context) {
        this(context, null);
    }

    /**
     * Init text style helper
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet}
     * @param defStyle style resource Id
     */
    public final void initHelpers(final Context context, final AttributeSet attrs, final int defStyle) {
        // Text style helper
        textHelper = new ThemeFonts.ThemeTextStyle();
        textHelper.applyAttributeSet(context, attrs, defStyle);
        textHelper.applyToView(context, this);
        // Tint for drawables in widget
        drawableTint = new ThemeTintUtils.TintHelper();
        drawableTint.loadAttributes(context, attrs, defStyle);
        // Drawables set in XML before the helper existed are tinted here.
        drawableTint.applyCompoundTint(this);
    }

    /**
     * Applies the themed font again, for example after something else has reset the typeface.
     */
    public void reapplyFont() {
        if (null != textHelper) {
            textHelper.applyToView(getContext(), this);
        }
    }

    /**
     * This throws in edit mode, where drawableTint is null.
     */
    public void setColorFilter(final ColorStateList list) { drawableTint.setTextViewTint(list, this); }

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
        // The superclass constructor calls this before the helper exists, and those drawables are
        // then left untinted.
        if (null != drawableTint) {
            leftCopy = drawableTint.tintDrawable(leftCopy);
            topCopy = drawableTint.tintDrawable(topCopy);
            rightCopy = drawableTint.tintDrawable(rightCopy);
            bottomCopy = drawableTint.tintDrawable(bottomCopy);
        }

        super.setCompoundDrawables(leftCopy, topCopy, rightCopy, bottomCopy);
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        CharSequence input = text;
        // Text set during superclass construction is not capitalised.
        if (!isInEditMode() && null != textHelper) {
            input = textHelper.applyAllCaps(input);
        }
        super.setText(input, type);
    }

    @Override
    public void setTypeface(final Typeface tf, final int style) {
        if (isInEditMode()) {
            return;
        }
        // When textHelper is null, requested typefaces are dropped.
        if (textHelper != null) {
            try {
                textHelper.applyTypefaceOverride(this, tf, style);
            } catch (RuntimeException ex) {
                super.setTypeface(tf, style);
            }
        }
    }
}
