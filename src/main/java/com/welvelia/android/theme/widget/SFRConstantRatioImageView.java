package com.welvelia.android.theme.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import app.theme.navigation.ThemeRatioAttrs;

import org.slf4j.LoggerFactory;

/* ***********************************************************************************************
 * Gabarit de vue.
 *
 * Permet la définition d'un ratio qui sera conservé par le widget, quelle que soit
 * les contraintes d'emplacement
 *
*/
public class SFRConstantRatioImageView extends SFRImageView {

    // *************************************************************************************************
    // Variables memebres de travail
    public ThemeRatioAttrs.Ratio ratioHelper = null;

    static {
        LoggerFactory.getLogger(SFRConstantRatioImageView.class);
    }

    // *************************************************************************************************
    // Surchages fonctions relatives au cycle de création et de mise à jour de la vue
    public SFRConstantRatioImageView(Context context) {
        this(context, null);
    }

    public SFRConstantRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            // The one-argument chain uses style 0, so only the XML attributes set the ratio.
            initRatioHelper(context, attrs, 0);
        } else {
            // The preview still gets a default helper, so onMeasure never meets null here.
            ratioHelper = new ThemeRatioAttrs.Ratio();
        }
    }

    public SFRConstantRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initRatioHelper(context, attrs, defStyleAttr);
        } else {
            ratioHelper = new ThemeRatioAttrs.Ratio();
        }
    }

    private void initRatioHelper(Context context, AttributeSet attrs, int defStyle) {
        ratioHelper = ThemeRatioAttrs.fromAttributes(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] dims = this.ratioHelper.measure(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(dims[0], dims[1]);
    }

    // Affiche l'image en adoptant son ratio
    public void setImageBitmapAndRatio(Bitmap bm) {
        // Takes the bitmap's own proportions, for example 1920 by 1080 gives 16:9; bm must not be
        // null.
        this.ratioHelper.setRatio(bm.getWidth(), bm.getHeight());
        // The ratio is set first so the layout pass triggered by the new image already uses it.
        setImageBitmap(bm);
    }

}
