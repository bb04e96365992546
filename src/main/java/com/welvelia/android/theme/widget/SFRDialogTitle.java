/*
 * Dialog title that, when the last line comes out ellipsized after a first measure, allows up to
 * two lines, takes the medium text appearance size and measures again.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

/**
 * Gestionnaire graphique d'une Zone de texte dans une boîte de dialogue
 */
public class SFRDialogTitle extends SFRTextView {
    /**
     * Holds the constructor's context for the style lookup in onMeasure.
     */
    public Context context = null;

    static {
        LoggerFactory.getLogger(SFRDialogTitle.class);
    }

    public SFRDialogTitle(Context context) {
        super(context);

        this.context = context;
    }

    public SFRDialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public SFRDialogTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass builds the layout so the line count and ellipsis can be read.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                // Only the last line is checked; a count above zero means characters were cut.
                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if (ellipsisCount > 0) {
                    setSingleLine(false);
                    setMaxLines(2);

                    // With a null AttributeSet, the values come from the theme's
                    // textAppearanceMedium, or from TextAppearance_Medium if the theme does not
                    // set it.
                    TypedArray a = context.obtainStyledAttributes(null, R.styleable.DialogTitle, android.R.attr.textAppearanceMedium, android.R.style.TextAppearance_Medium);
                    int textSize = a.getDimensionPixelSize(R.styleable.DialogTitle_android_textSize, 0);
                    // Zero is the default, meaning no size was found, so the current size is kept.
                    if (textSize != 0) {
                        // textSize is already expressed in pixels
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                    a.recycle();

                    // The line settings and size have changed, so the first pass's measured size
                    // is stale and must be redone.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

}
