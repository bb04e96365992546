package com.welvelia.android.theme.actionbar.internal.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

/**
 * A subclass of LinearLayout that draws themed divider drawables itself.
 */
public class IcsLinearLayout extends LinearLayout {
    //~ Instance fields --------------------------------------------------------

    public Drawable divider;

    /**
     * Intrinsic height of the divider, 0 without one. It is reserved as top and bottom margin in
     * vertical orientation.
     */
    public int dividerHeight;

    public int dividerPadding;

    /**
     * Intrinsic width of the divider, 0 without one. It is reserved as left and right margin in
     * horizontal orientation.
     */
    public int dividerWidth;

    /**
     * Bit mask of LinearLayout.SHOW_DIVIDER_* flags. 0 draws no divider.
     */
    public int showDividers;

    static {
        LoggerFactory.getLogger(IcsLinearLayout.class);
    }

    //~ Constructors -----------------------------------------------------------

    /**
     * @see LinearLayout#LinearLayout(Context)
     */
    public IcsLinearLayout(final Context context) {
        super(context);
    }

    /**
     * @see LinearLayout#LinearLayout(Context, AttributeSet)
     */
    @TargetApi(11)
    public IcsLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    /**
     *
     * @see LinearLayout#LinearLayout(Context, AttributeSet, int)
     */
    public IcsLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    //~ Methods ----------------------------------------------------------------

    /*
     * themed counterparts of the LinearLayout attributes :
     * divider
     * showDividers
     * dividerPadding
     */
    public final void readAttributes(  final Context context,
                                  final AttributeSet attributes,
                                  final int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attributes, R.styleable.ThemeIcsLinearLayout, defStyle, 0);
        // Going through setDividerDrawable also updates the divider size and the will-not-draw
        // flag.
        setDividerDrawable(a.getDrawable(R.styleable.ThemeIcsLinearLayout_themeDivider));
        showDividers = a.getInt(R.styleable.ThemeIcsLinearLayout_themeShowDividers, 0);
        dividerPadding = a.getDimensionPixelSize(R.styleable.ThemeIcsLinearLayout_themeDividerPadding, 0);
        a.recycle();
    }

    /**
     * Draw vertical dividers.
     *
     * @param canvas
     *            the canvas.
     */
    public final void drawVerticalDividers(final Canvas canvas) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            // The divider sits at the outer edge of the left margin, which measureChildWithMargins
            // sized to the divider width.
            if ((child != null) && (child.getVisibility() != GONE) && shouldDrawDividerAt(i)) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                final int position = child.getLeft() - lp.leftMargin;
                drawVerticalDivider(canvas, position);
            }
        }

        // With no children, index 0 is tested as the beginning flag. getChildAt(-1) returns null,
        // so the divider is placed against the right padding.
        if (shouldDrawDividerAt(count)) {
            final View child = getChildAt(count - 1);
            int position;

            if (child == null) {
                position = getWidth() - getPaddingRight() - dividerWidth;
            } else {
                position = child.getRight();
            }

            drawVerticalDivider(canvas, position);
        }
    }

    /**
     * Draw a horizontal divider.
     *
     * @param canvas
     *            the canvas.
     * @param top
     *            the top of the divider.
     */
    public final void drawHorizontalDivider(final Canvas canvas, final int top) {
        divider.setBounds(getPaddingLeft() + dividerPadding, top, getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
        divider.draw(canvas);
    }

    /**
     * Check if divider should be drawn.
     *
     * @param index
     *            the divider index.
     * @return true if the divider should be drawn.
     */
    public boolean shouldDrawDividerAt(final int index) {
        // Index 0 follows the beginning flag and index == child count follows the end flag. Other
        // indices get a middle divider only if some earlier child is not GONE, so none precedes
        // the first visible child.
        if (index == 0) {
            return (showDividers & LinearLayout.SHOW_DIVIDER_BEGINNING) != 0;
        } else if (index == getChildCount()) {
            return (showDividers & LinearLayout.SHOW_DIVIDER_END) != 0;
        } else if ((showDividers & LinearLayout.SHOW_DIVIDER_MIDDLE) != 0) {
            for (int i = index - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Draw horizontal dividers.
     *
     * @param canvas
     *            the canvas.
     */
    public final void drawHorizontalDividers(final Canvas canvas) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if ((child != null) && (child.getVisibility() != GONE) && shouldDrawDividerAt(i)) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                final int top = child.getTop() - lp.topMargin;
                drawHorizontalDivider(canvas, top);
            }
        }

        // Same end rule as drawVerticalDividers, using the bottom edge instead of the right.
        if (shouldDrawDividerAt(count)) {
            final View child = getChildAt(count - 1);
            int top = 0;

            if (child == null) {
                top = getHeight() - getPaddingBottom() - dividerHeight;
            } else {
                top = child.getBottom();
            }

            drawHorizontalDivider(canvas, top);
        }
    }

    /**
     * Draw a vertical divider.
     *
     * @param canvas
     *            the canvas.
     * @param left
     *            the left position.
     */
    public final void drawVerticalDivider(final Canvas canvas, final int left) {
        divider.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);

        divider.draw(canvas);
    }

    /**
     * Retrieve the padding to apply to the drawn divider.
     *
     * @return padding to apply to the drawn divider.
     */
    @Override
    public int getDividerPadding() {
        return dividerPadding;
    }

    /**
     * Retrieve the width of divider drawn. All dividers have the same width.
     *
     * @return the width of divider drawn.
     */
    @Override
    public int getDividerWidth() {
        return dividerWidth;
    }

    /**
     * Retrieve the show dividers descriptor.
     *
     * @return the show dividers descriptor.
     */
    @Override
    public int getShowDividers() {
        return showDividers;
    }

    /**
     * Measure the child, reserving room for the dividers in its margins.
     *
     * @see android.widget.LinearLayout#measureChildWithMargins(android.view.View, int, int, int, int)
     */
    @Override
    public void measureChildWithMargins(  final View child,
                                             final int parentWidthMeasureSpec,
                                             final int widthUsed,
                                             final int parentHeightMeasureSpec,
                                             final int heightUsed) {
        final int childIndex = indexOfChild(child);
        final int orientation = getOrientation();
        // These margins overwrite any margin set in the layout on that side.
        final LayoutParams params = (LayoutParams) child.getLayoutParams();

        if (shouldDrawDividerAt(childIndex)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }

        final int count = getChildCount();

        if ((childIndex == (count - 1)) && shouldDrawDividerAt(count)) {
            if (orientation == VERTICAL) {
                params.bottomMargin = dividerHeight;
            } else {
                params.rightMargin = dividerWidth;
            }
        }

        // Margins must be set before this call so the measured size includes the divider space.
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    /**
     * Draw the divider.
     *
     * @see android.widget.LinearLayout#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(final Canvas canvas) {
        if (this.divider != null) {
            // Vertical orientation stacks children, so the dividers between them are horizontal
            // lines.
            if (getOrientation() == VERTICAL) {
                drawHorizontalDividers(canvas);
            } else {
                drawVerticalDividers(canvas);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Define the divider to draw.
     *
     * @param divider
     *            the divider to draw, <code>null</code> for none.
     */
    @Override
    public void setDividerDrawable(final Drawable divider) {
        // The same drawable returns early, so no relayout is requested.
        if (divider == this.divider) {
            return;
        }

        this.divider = divider;

        if (divider != null) {
            dividerWidth = divider.getIntrinsicWidth();
            dividerHeight = divider.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }

        // Without clearing will-not-draw, onDraw would not run and no divider would appear.
        setWillNotDraw(divider == null);
        requestLayout();
    }

    /**
     * Define the padding of the drawn divider.
     *
     * @param padding
     *            the padding to apply to the drawn divider.
     */
    @Override
    public void setDividerPadding(final int padding) {
        // Neither layout nor redraw is requested, so the new padding shows on the next draw.
        dividerPadding = padding;
    }

    /**
     * Set how dividers should be display. Valid combination are :
     * <ul>
     * <li>SHOW_DIVIDER_BEGINNING | SHOW_DIVIDER_MIDDLE | SHOW_DIVIDER_END</li>
     * <li>SHOW_DIVIDER_BEGINNING</li>
     * <li>SHOW_DIVIDER_MIDDLE</li>
     * <li>SHOW_DIVIDER_END</li>
     * <li>SHOW_DIVIDER_NONE</li>
     * </ul>
     *
     * @param showDividers
     *            the dividers descriptor.
     */
    @Override
    public void setShowDividers(final int showDividers) {
        // Layout is redone only on a real change, since divider flags change the child margins.
        if (showDividers != this.showDividers) {
            requestLayout();
            invalidate();
        }

        this.showDividers = showDividers;
    }
}
