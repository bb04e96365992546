/*
 * Row of step dots. One drawable is drawn maxCount times from left to right, a fixed pitch apart,
 * each dot in the selected or empty state depending on page. The constructor reads
 * includePrevious, the color list and the drawable from the ThemeStepper attributes.
 * setStepDrawable derives the dot width and pitch, and updateSize turns them into the minimum size
 * that both onMeasure and onDraw use. setMaxCount triggers that resize, while setPage only
 * redraws.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

/**
 * Indicateur d'étapes sous forme de points.
 */
public class SFRDotStepperView extends View {

    // *************************************************************************************************
    // Attributs de visualisation
    public int   maxCount      = 0 ;
    /**
     * Zero-based index of the current step, compared with the loop index in onDraw.
     */
    public int   page          = 0 ;
    /**
     * When true, every dot up to and including page is selected; otherwise only the dot at page.
     */
    public boolean includePrevious ;

    // Graphiques
    public Drawable stepDrawable  = null ;
    public int     itemWidth ;
    /**
     * Distance from one dot's left edge to the next dot's left edge.
     */
    public int     stepPitch ;
    /**
     * Optional; when set, each dot is recolored for its state.
     */
    public ColorStateList stepColor = null ;

    // Buffers de travail
    public final Rect      bounds = new Rect() ;

    static {
        LoggerFactory.getLogger(SFRDotStepperView.class);
    }

    // *************************************************************************************************
    // Constructeurs
    public SFRDotStepperView(Context context) {
        this(context, null);
    }
    public SFRDotStepperView(Context context, AttributeSet attrs) {

        this(context, attrs, R.attr.themeStyleStepper) ;
    }
    public SFRDotStepperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ThemeStepper, defStyle, 0) ;

        this.includePrevious = ta.getBoolean(R.styleable.ThemeStepper_themeIncludePrevious, false) ;
        this.stepColor       = ta.getColorStateList(R.styleable.ThemeStepper_themeStepColor) ;
        // Going through setStepDrawable computes the width and pitch; the minimum size follows
        // only when setMaxCount changes the count.
        this.setStepDrawable(ta.getDrawable(R.styleable.ThemeStepper_themeStepDrawable)) ;

        ta.recycle() ;
    }

    // *************************************************************************************************
    // Surcharges
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Drawable stepDrawable = this.stepDrawable ;
        if (stepDrawable == null)
            return ;

        final Rect bounds = this.bounds ;

        // Calcule de l'ordonnée (centrée verticalement)
        final int paddingTop    = this.getPaddingTop() ;
        final int minHeight     = this.getSuggestedMinimumHeight() ;
        final int paddingBottom = this.getPaddingBottom() ;
        final int stepHeight    = stepDrawable.getIntrinsicHeight() ;

        // Centers vertically on the suggested minimum height: height 40, padding 4 and 4, minimum
        // 12 gives 4 + (20 >> 1) = 14.
        bounds.top    = paddingTop + ((this.getHeight() - paddingTop - paddingBottom - minHeight) >> 1) ;
        bounds.bottom = bounds.top + stepHeight ;

        // Calcule de l'abscisse (compte tenu de l'alignement sur le contenu)
        final int paddingLeft  = this.getPaddingLeft() ;
        final int minWidth     = this.getSuggestedMinimumWidth() ;
        final int paddingRight = this.getPaddingRight() ;
        // Inner width plus one.
        final int maxWidth     = this.getWidth() + 1 - paddingLeft - paddingRight ;


        // Centers the row: width 100, no padding, minimum width 50 gives maxWidth 101 and
        // leftStart (101 - 50) >> 1 = 25.
        int leftStart = paddingLeft + ((maxWidth - minWidth) >> 1) ;
        int left = leftStart ;

        // Calcule de la position de start (pour le centrage)
        final boolean includePrevious = this.includePrevious ;
        final int     pitch = this.stepPitch ;

        // Dessin des marques
        int i = 0, count = this.maxCount ;
        int state ;
        while (i < count) {

            // With page 2, includePrevious selects dots 0, 1 and 2; without it, only dot 2 is
            // selected.
            state = includePrevious ?
                        (i <= this.page ? 1 : 0) :
                        (i == this.page ? 1 : 0) ;

            stepDrawable.setState(state == 1 ? SELECTED_STATE_SET : EMPTY_STATE_SET) ;
            if (stepColor != null) {
                // The color for the dot's state, or the default color, replaces the drawable's
                // colors while keeping its alpha.
                stepDrawable.setColorFilter(stepColor.getColorForState(state == 1 ? SELECTED_STATE_SET : EMPTY_STATE_SET, stepColor.getDefaultColor()), PorterDuff.Mode.SRC_IN);
            }

            // positionnement et draw du pointeur
            bounds.left = left ;
            bounds.right= left + itemWidth ;
            // Dot height comes from the intrinsic height and width from itemWidth.
            this.drawStep(canvas, bounds);

            // Evolution pour la position suivante
            left += pitch ;

            i ++ ;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the minimum size set by updateSize, within the parent's constraints.
        int w = resolveSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = resolveSize(this.getSuggestedMinimumHeight(), heightMeasureSpec);

        this.setMeasuredDimension(w, h);
    }

    /**
     * Positions and draws one dot; onDraw has already set its state and color.
     */
    public void drawStep(Canvas c, Rect b) {
        final Drawable stepDrawable = this.stepDrawable ;
        stepDrawable.setBounds(b);
        stepDrawable.draw(c);
    }

    // *************************************************************************************************
    // Helpers

    public final void setStepDrawable(Drawable dm) {

        this.stepDrawable = dm ;
        if (dm != null) {
            this.itemWidth = dm.getIntrinsicWidth() ;

            final float spacing = this.getSpacing() ;
            // Pitch is the dot width plus 45% spacing, rounded: width 20 gives spacing 9 and pitch
            // (int) 29.5 = 29.
            this.stepPitch = (int) (this.itemWidth + 0.5f + spacing) ;
        }
    }

    public final void updateSize() {
        // No gap after the last dot: 5 dots at pitch 29 with spacing 9 give 145 - 9 = 136.
        final int minWidth = this.maxCount * this.stepPitch - (int) (this.getSpacing()) ;
        this.setMinimumWidth(minWidth) ;

        final Drawable stepDrawable = this.stepDrawable ;
        if (stepDrawable != null) {
            this.setMinimumHeight(stepDrawable.getIntrinsicHeight()) ;
        }

        // The new minimum size needs a layout pass, then a redraw.
        this.requestLayout() ;
        this.invalidate() ;
    }

    public float getSpacing() {
        // Spacing is 45% of the dot width.
        return (this.itemWidth * 0.45f) ;
    }

    // *************************************************************************************************
    // Fonctionnalités
    public void setMaxCount(int maxCount) {
        // An unchanged count skips the resize.
        if (this.maxCount != maxCount) {
            this.maxCount = maxCount ;
            this.updateSize() ;
        }
    }

    public void setPage(int page) {
        // The size does not depend on page, so only a redraw is needed.
        if (this.page != page) {
            this.page = page ;
            this.invalidate() ;
        }
    }
}
