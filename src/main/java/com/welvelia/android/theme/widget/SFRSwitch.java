package com.welvelia.android.theme.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import app.theme.navigation.ThemeFonts;

import org.slf4j.LoggerFactory;

/**
 * Switch whose font comes from the theme helper and whose text is run through the helper's
 * all-caps setting.
 */
public class SFRSwitch extends SwitchCompat {

    static {
        LoggerFactory.getLogger(SFRSwitch.class);
    }

    /** Text style helper */
    public ThemeFonts.ThemeTextStyle textHelper = null;

    /**
     * This constructor is used by the layout inflater.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet} for defined attributes
     */
    public SFRSwitch(final Context context, final AttributeSet attrs) {
        // The app's switch style attribute supplies the defaults.
        this(context, attrs, R.attr.switchStyle);
    }

    /**
     * This constructor is used by the layout inflater.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet} for defined attributes
     * @param defStyle default style attribute
     */
    public SFRSwitch(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // In the layout preview, textHelper stays null, so the text is not capitalised and
        // typefaces are ignored.
        if (isInEditMode()) {
            return;
        }
        initHelper(context, attrs, defStyle);
    }

    /**
     * This constructor is used in java code.
     *
     * @param context {@link Context}
     */
    public SFRSwitch(final Context context) {
        this(context, null);
    }

    /**
     * Initialize text style / size / font helpers
     * @param context context
     * @param attrs {@link AttributeSet}
     * @param defStyle style resource Id
     */
    public final void initHelper(final Context context, final AttributeSet attrs, final int defStyle) {
        // Text style helper
        textHelper = new ThemeFonts.ThemeTextStyle();
        // The attributes are read first so that applyToView uses them.
        textHelper.applyAttributeSet(context, attrs, defStyle);
        textHelper.applyToView(context, this);
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        CharSequence input = text;
        // The superclass constructor can set text before textHelper exists; that text is left
        // unchanged and is not capitalised later.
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
        // Requested typefaces are dropped whenever textHelper is null.
        if (textHelper != null) {
            try {
                textHelper.applyTypefaceOverride(this, tf, style);
            } catch (RuntimeException ex) {
                super.setTypeface(tf, style);
            }
        }
    }
}
