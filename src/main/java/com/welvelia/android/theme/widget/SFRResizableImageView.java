package com.welvelia.android.theme.widget;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;

/**
 * A {@link android.support.v7.widget.AppCompatImageView} that resizes its view-bounds if "adjustViewBounds" is set to true
 * below API17
 */
public class SFRResizableImageView extends AppCompatImageView {
    protected SFRResizableImageView() { super(null); }

    /**
     * This mirrors the adjustViewBounds flag so onMeasure can read it.
     */
    public boolean adjustBounds;

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // get the current drawable dimension
        final Drawable drawable = getDrawable();
        // check for null to avoid NPE
        if (null == drawable) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // do not use resizing above API 17
        if (Build.VERSION.SDK_INT > 17) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // When both modes are EXACTLY, or neither is, the superclass measurement is used.
        if (adjustBounds && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // get the drawable intrinsic bounds
            final int dw = drawable.getIntrinsicWidth();
            final int dh = drawable.getIntrinsicHeight();

            // get the maximum available space
            final int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            final int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

            // get the measuring modes for width / height
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

            // if the available height is fixed
            if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
                // resize the view width to keep drawable ratio
                final int expectedWidth = maxHeight * dw / dh;

                // set the dimensions
                setMeasuredDimension(expectedWidth, maxHeight);
                return;
            }
            // if the available width is fixed
            else if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                // resize the view height to keep drawable ratio
                final int expectedHeight = maxWidth * dh / dw;

                // set the dimensions
                setMeasuredDimension(maxWidth, expectedHeight);
                return;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override public void setAdjustViewBounds(final boolean adjustViewBounds) {
        adjustBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }
}
