package com.welvelia.android.theme.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

import app.theme.navigation.ThemeFonts;

import org.slf4j.LoggerFactory;

/**
 * Compound button whose button drawable gets a colour filter taken from a state list.
 */
public class SFRCompoundButton extends CompoundButton {

    /**
     * Never assigned in this class, so setTypeface does nothing unless a subclass sets it.
     */
    public ThemeFonts.ThemeTextStyle  fontHelper;

    public Drawable        buttonDrawable;
    public ColorStateList  tintList;

    static {
        LoggerFactory.getLogger(SFRCompoundButton.class);
    }

    public void setColorFilter(ColorStateList tintList) {
        this.tintList = tintList;
        applyTint();
    }

    public final void applyTint() {
        if (buttonDrawable == null || tintList == null)
            return;

        // 0 is the fallback colour when no state in the list matches.
        int  color = tintList.getColorForState(getDrawableState(),0) ;
        // SRC_ATOP recolours only the pixels the drawable already paints, so its transparent areas
        // stay transparent.
        buttonDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)) ;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged() ;

        // Si la liste de couleurs est de type stateful, on applique le tint à chaque fois que
        // le drawable state est changé.
        // Ceci nous permet de bénéficer du stateful de la liste de couleur telle que
        // la couleur soit adaptée à l'état du composant
        if (this.tintList != null &&
             this.tintList.isStateful()) {
            applyTint();
        }
    }

    @Override
    public void setButtonDrawable(Drawable buttonDrawable) {
        super.setButtonDrawable(buttonDrawable);
        // Kept as a reference so later tints can reach the same drawable.
        this.buttonDrawable = buttonDrawable;

        applyTint() ;
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (!isInEditMode()) {
            if (fontHelper != null) {
                try {
                    fontHelper.applyTypefaceOverride(this, tf, style);
                } catch (RuntimeException re) {
                    // En cas problème lors du chargement de la police, on applique la police par défaut
                    super.setTypeface(tf, style);
                }
            }
        }
    }

    protected SFRCompoundButton() {
        super(null);
    }
}
