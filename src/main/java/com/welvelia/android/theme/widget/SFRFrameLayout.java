package com.welvelia.android.theme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.slf4j.LoggerFactory;

/**
 * {@link FrameLayout} with maximum width and height
 */
public class SFRFrameLayout extends FrameLayout {
    static { LoggerFactory.getLogger(SFRFrameLayout.class); }

    /**
     * Index 0 is maxWidth and index 1 is maxHeight, matching the order in which they are read in
     * the constructor.
     */
    public static final class MaxSizeAttrs {
        public static final int[] sizeAttrs = {
                android.R.attr.maxWidth,
                android.R.attr.maxHeight
        };
    }

    /**
     * A negative value means no limit; onMeasure only clamps when the value is at least 0.
     */
    public int maxWidth = -1;
    public int maxHeight = -1;

    /**
     * This constructor is used by the layout inflater.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet} for defined attributes
     */
    public SFRFrameLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This constructor is used by the layout inflater.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet} for defined attributes
     * @param defStyle default style attribute
     */
    public SFRFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // The default style resource is 0, so only the attributes and the theme supply these
        // values.
        TypedArray a = context.obtainStyledAttributes(attrs, MaxSizeAttrs.sizeAttrs, defStyle, 0);
        // When the attribute is absent, the current field value of -1 is kept, which leaves the
        // limit off.
        setMaxWidth(a.getDimensionPixelSize(0, maxWidth));
        setMaxHeight(a.getDimensionPixelSize(1, maxHeight));
        a.recycle();
    }

    /**
     * This constructor is used in java code.
     *
     * @param context {@link Context}
     */
    public SFRFrameLayout(final Context context) {
        super(context);
    }

    /**
     * Set maximum width in pixel
     *
     * @param maxWidth max width in pixel
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Set maximum height in pixel
     *
     * @param maxHeight max height in pixel
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures freely; a second pass runs only if a limit was exceeded.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        boolean remeasure = false;

        if (maxWidth >= 0 && getMeasuredWidth() > maxWidth) {
            // Pass MaxWidth to the parent measure flow.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            remeasure = true;
        }
        if (maxHeight >= 0 && getMeasuredHeight() > maxHeight) {
            // Pass MaxHeight to the parent measure flow.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            remeasure = true;
        }

        if (remeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
