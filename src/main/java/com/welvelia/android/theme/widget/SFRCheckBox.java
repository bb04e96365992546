/*
 * Themed check box: outside edit mode, initHelpers applies the theme font, tints the button with
 * the control tint list from ThemeTintUtils, and loads background tint attributes into a
 * TintHelper. The background tint is applied here only below Lollipop. The TintHelper then backs
 * the four TintableBackgroundView getters and setters and is reapplied on each drawable state
 * change.
 */
package com.welvelia.android.theme.widget;

import android.support.v4.view.TintableBackgroundView;
import android.support.v4.widget.CompoundButtonCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.welvelia.android.vvm.R;
import app.theme.navigation.ThemeFonts;
import app.theme.navigation.ThemeTintUtils;

import org.slf4j.LoggerFactory;

/**
 * Vue checkbox thémée
 *
 * Prend en charge le tint par dessus la couleur globale de contrôle.
 */
public class SFRCheckBox extends AppCompatCheckBox implements TintableBackgroundView  {

    public ThemeFonts.ThemeTextStyle fontHelper;
    /**
     * Stays null in edit mode and until initHelpers runs.
     */
    public ThemeTintUtils.TintHelper tintHelper = null;

    static {
        LoggerFactory.getLogger(SFRCheckBox.class);
    }

    public SFRCheckBox(Context context) {
        this(context, null);
    }

    public SFRCheckBox(Context context, AttributeSet attrs) {
        // The default style comes from the app's own checkboxStyle attribute, not the platform
        // one.
        this(context, attrs, R.attr.checkboxStyle);
    }

    public SFRCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor no helper is created.
        if (!isInEditMode()) {
            initHelpers(context, attrs, defStyleAttr);
        }
    }

    public final void initHelpers(Context context, AttributeSet attrs, int defStyleAttr) {
        fontHelper = new ThemeFonts.ThemeTextStyle();
        fontHelper.applyAttributeSet(context, attrs, defStyleAttr);
        fontHelper.applyToView(context, this);

        // Going through CompoundButtonCompat sets the button tint on API levels that lack the
        // native setter.
        CompoundButtonCompat.setButtonTintList(this, ThemeTintUtils.createControlTintList(context));

        tintHelper = new ThemeTintUtils.TintHelper();
        // Attributes are loaded on every API level, so the background tint list and mode are
        // available to the getters below.
        tintHelper.loadAttributes(context, attrs, defStyleAttr);

        // Below API 21 the helper applies the background tint itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tintHelper.applyBackgroundTint(SFRCheckBox.this);
        }
    }

    /**
     * Propage le changement d'état aux drawables
     */
    @Override
    public void drawableStateChanged() {
        // The superclass updates the drawable states first, so the tint is applied against the new
        // state; the null check covers calls made before initHelpers.
        super.drawableStateChanged();
        if (tintHelper != null) {
            tintHelper.applyTint(this);
        }
    }

    @Override
    public ColorStateList getSupportBackgroundTintList() {
        // The background tint list and mode are read from and written to the TintHelper, which
        // applies the changes to this view.
        return tintHelper.getBackgroundTintList();
    }

    @Override
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return tintHelper.getTintMode();
    }

    @Override
    public void setSupportBackgroundTintList(ColorStateList tint) {
        tintHelper.setBackgroundTint(this, tint);
    }

    @Override
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        tintHelper.setBackgroundTintMode(this, tintMode);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (!isInEditMode()) {
            if (fontHelper != null) {
                try {
                    // On a RuntimeException from the theme font, the typeface passed in is used.
                    fontHelper.applyTypefaceOverride(this, tf, style);
                } catch (RuntimeException re) {
                    // En cas problème lors du chargement de la police, on applique la police par défaut
                    super.setTypeface(tf, style);
                }
            }
        }
    }
}
