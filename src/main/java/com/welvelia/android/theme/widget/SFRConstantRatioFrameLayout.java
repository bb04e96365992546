package com.welvelia.android.theme.widget;

import app.theme.navigation.ThemeRatioAttrs;

import org.slf4j.LoggerFactory;

/**
 * Gabarit de vue.
 *
 * Vue conteneur ou le positionnement se fait dans une enveloppe spécifiée par un rapport, mais
 * dont le positionnement se fait par rapport à cette enveloppe.
 * L'objectif est de permettre la conservation de ratio dans tous les cas de figures, qu'il s'agisse
 * des cas suivant :
 * - taille au pixel près
 * - dimension en largeur et/ou en hauteur laissée au choix du contenu
 */
public class SFRConstantRatioFrameLayout
        extends SFRFrameLayout
{

    // =============================================================================================
    // Variables memebres de travail
    public ThemeRatioAttrs.Ratio ratioHelper;

    static {
        LoggerFactory.getLogger(SFRConstantRatioFrameLayout.class);
    }

    // =============================================================================================
    // Surchages fonctions relatives au cycle de création et de mise à jour de la vue

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ratioHelper is never set in this class, so it must be assigned before the first measure
        // pass or this throws.
        int[] dims = this.ratioHelper.measure(widthMeasureSpec, heightMeasureSpec);

        // The helper returns adjusted width and height specs, index 0 and 1, that keep the ratio
        // before the frame measures its children.
        super.onMeasure(dims[0], dims[1]);
    }

    protected SFRConstantRatioFrameLayout() {
        super(null);
    }
}
