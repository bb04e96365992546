package com.welvelia.android.theme.widget;

import android.support.v4.view.TintableBackgroundView;
import android.support.v4.widget.CompoundButtonCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.welvelia.android.vvm.R;
import app.theme.navigation.ThemeFonts;
import app.theme.navigation.ThemeTintUtils;

import org.slf4j.LoggerFactory;

/**
 * Themed radio button that implements the support background tint interface by routing through
 * drawableTint.
 */
public class SFRRadioButton extends AppCompatRadioButton implements TintableBackgroundView {
    static { LoggerFactory.getLogger(SFRRadioButton.class); }

    public ThemeFonts.ThemeTextStyle textHelper;
    public ThemeTintUtils.TintHelper drawableTint = null;

    /**
     * This constructor is used in java code.
     *
     * @param context {@link Context}
     */
    public SFRRadioButton(final Context context) {
        this(context, null);
    }

    /**
     * This constructor is used by the layout inflater.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet} for defined attributes
     */
    public SFRRadioButton(final Context context, final AttributeSet attrs) {
        // The app's radio button style attribute supplies the defaults.
        this(context, attrs, R.attr.radioButtonStyle);
    }

    /**
     * This constructor is used by the layout inflater.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet} for defined attributes
     * @param defStyle default style attribute
     */
    public SFRRadioButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        initHelpers(context, attrs, defStyle);
    }

    /**
     * Initialize text style / size / font helpers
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

        // Tint for default drawable in widget
        CompoundButtonCompat.setButtonTintList(this, ThemeTintUtils.createControlTintList(context));

        // Tint for background color
        drawableTint = new ThemeTintUtils.TintHelper();
        drawableTint.loadAttributes(context, attrs, defStyle);
        // The background tint is applied by hand only before Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawableTint.applyBackgroundTint(this);
        }
    }

    @Override public void drawableStateChanged() {
        super.drawableStateChanged();
        if (drawableTint != null) {
            // The tint is reapplied on every state change so the state-dependent colours stay in
            // step.
            drawableTint.applyTint(this);
        }
    }

    @Override public ColorStateList getSupportBackgroundTintList() {
        // These tint accessors read drawableTint without a null check; in edit mode, or before
        // initHelpers has run, they throw.
        return drawableTint.getBackgroundTintList();
    }

    @Override public PorterDuff.Mode getSupportBackgroundTintMode() {
        return drawableTint.getTintMode();
    }

    @Override public void setSupportBackgroundTintList(final ColorStateList colorStateList) {
        drawableTint.setBackgroundTint(this, colorStateList);
    }

    @Override public void setSupportBackgroundTintMode(final PorterDuff.Mode mode) {
        drawableTint.setBackgroundTintMode(this, mode);
    }

    @Override public void setTypeface(final Typeface tf, final int style) {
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
