/*
 * A view group that places children left to right and starts a new row when the next child would
 * pass the width. onMeasure measures each visible child, finds one row height for all rows and
 * stores it in rowHeight. onLayout then reuses the measured sizes and that field, so it relies on
 * a measure pass having run first. Every child gets FlowLayoutParams with one pixel of horizontal
 * and vertical spacing.
 */
package com.welvelia.android.vvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import org.slf4j.LoggerFactory;

public class FlowLayout extends ViewGroup {

    static {
        LoggerFactory.getLogger(FlowLayout.class);
    }

    /**
     * Height of every row, the tallest child plus its vertical spacing; written by onMeasure and
     * read by onLayout.
     */
    public int rowHeight;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params makes the framework convert them through generateLayoutParams, so
        // the casts in onMeasure and onLayout hold.
        return p != null && p instanceof FlowLayoutParams;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // All three factories ignore XML attributes and any given params and return a spacing of 1
        // in each direction.
        return new FlowLayoutParams(1, 1);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(1, 1);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new FlowLayoutParams(1, 1);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        final int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();

        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            // GONE children take no space and do not advance x.
            if (child.getVisibility() == GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            FlowLayoutParams flowLayoutParams = (FlowLayoutParams) child.getLayoutParams();

            // Example with no padding, a width of 300 and children 120 wide: the first goes at x 0
            // and the second at 121. The third would end at 362, so it moves to x 0 of the next
            // row, one rowHeight down.
            if (x + childWidth > width) {
                x = getPaddingLeft();
                // Every row uses the same step, even when the children in this row are shorter
                // than the tallest one.
                y = y + rowHeight;
            }

            child.layout(x, y, x + childWidth, y + childHeight);
            x = x + childWidth + flowLayoutParams.horizontalSpacing;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        final int childMax = getChildCount();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;

        for (int i = 0; i < childMax; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
            int childHeightMeasureSpec;
            // An AT_MOST parent height is passed on as a cap; any other mode lets the child choose
            // its own height.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
            } else {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), childHeightMeasureSpec);

            final int childw = child.getMeasuredWidth();
            // A maximum over every visible child so far, not just the ones in the current row.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.verticalSpacing);

            if (x + childw > widthSize) {
                x = getPaddingLeft();
                y = y + rowHeight;
            }

            x = x + childw + lp.horizontalSpacing;
        }

        this.rowHeight = rowHeight;
        int width = widthSize;
        int height = heightSize;
        // UNSPECIFIED takes the content height, that is the last row's top plus one row. AT_MOST
        // takes that height only when it is below the limit. EXACTLY keeps heightSize. The width
        // is always the full available width.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = y + rowHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (y + rowHeight < heightSize) {
                height = y + rowHeight;
            }
        }

        setMeasuredDimension(width, height);
    }

    public static class FlowLayoutParams extends LayoutParams {
        public final int horizontalSpacing;
        public final int verticalSpacing;

        public FlowLayoutParams(int horizontalSpacing, int verticalSpacing) {
            super(0, 0);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }
    }
}
