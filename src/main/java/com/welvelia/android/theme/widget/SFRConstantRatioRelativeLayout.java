/*
 * Relative layout that keeps a set aspect ratio: its ratio helper rewrites both measure specs
 * before RelativeLayout runs its normal measuring pass.
 */
package com.welvelia.android.theme.widget;

import android.widget.RelativeLayout;

import app.theme.navigation.ThemeRatioAttrs;

import org.slf4j.LoggerFactory;

public class SFRConstantRatioRelativeLayout extends RelativeLayout {

    // *************************************************************************************************
    // Variables memebres de travail
    public ThemeRatioAttrs.Ratio ratioHelper ;

    static {
        LoggerFactory.getLogger(SFRConstantRatioRelativeLayout.class);
    }

    // *************************************************************************************************
    // Surchages
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Index 0 holds the adjusted width spec and index 1 the height spec.
        int[] dims = this.ratioHelper.measure(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(dims[0], dims[1]);
    }

    protected SFRConstantRatioRelativeLayout() {
        super(null);
    }

}
