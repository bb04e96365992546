/*
 * Draws count evenly spaced vertical ticks across the padded width: every step-th tick runs full
 * height and the others cover only the middle half. paint, count and step are public fields set
 * from outside before drawing, and a count of 0 or 1 draws nothing.
 */
package com.welvelia.android.theme.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class GraduationView extends View {
    public Paint paint;
    public int count;
    public int step;

    public GraduationView(final android.content.Context context, final android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (count <= 1) {
            return;
        }

        final Paint tPaint = this.paint;
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight();
        final int height025 = height / 4;
        final int height075 = height * 3 / 4;
        // Example: a width of 100 with count 5 gives a spacing of 25, so ticks fall at 0, 25, 50,
        // 75 and 100 past the left padding. step must be nonzero for the modulo below.
        final float spaceSize = width * 1.0f / (this.count - 1);
        int startValue;
        int endValue;
        float start = getPaddingLeft();
        for (int i = 0; i < this.count; i++) {
            // every step-th graduation spans the full height, the others only the middle half
            if (i % this.step == 0) {
                startValue = 0;
                endValue = height;
            } else {
                startValue = height025;
                endValue = height075;
            }
            // x is cast to int, so the float positions are truncated; with a height of 40, a short
            // tick spans 10 to 30.
            canvas.drawLine(
                    (int) start, startValue,
                    (int) start, endValue,
                    tPaint);
            start = start + spaceSize;
        }
    }
}
