/*
 * Reads aspect-ratio attributes from a view's styled attributes and turns one given dimension into
 * the other during measurement. fromAttributes() fills a Ratio, and a view then calls measure()
 * with its incoming specs and uses the returned pair. Inner margins (margin size times count) are
 * left out of the ratio and added back to the derived side.
 */
package app.theme.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.welvelia.android.vvm.R;
import org.slf4j.LoggerFactory;

public class ThemeRatioAttrs {
    static {
        LoggerFactory.getLogger(ThemeRatioAttrs.class);
    }
    public static class Ratio {
        public int fixSize;
        public int ratioW;
        public int ratioH;
        public int innerMarginW;
        public int innerMarginH;
        public int innerMarginNbW;
        public int innerMarginNbH;

        public Ratio() {
            this.fixSize = 0;
            this.ratioW = 1;
            this.ratioH = 1;
            this.innerMarginW = 0;
            this.innerMarginH = 0;
            this.innerMarginNbW = 1;
            this.innerMarginNbH = 1;
        }

        public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
            int[] ret = new int[2];
            // With fixSize 0 the width spec is kept and the height is derived. For example, width
            // 300, ratio 16:9, innerMarginW 10 with NbW 2, and innerMarginH 5 with NbH 1 give
            // (int)(9*280/16)+5 = 157+5 = 162.
            if (this.fixSize == 0) {
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                ret[0] = widthMeasureSpec;
                ret[1] = View.MeasureSpec.makeMeasureSpec((int) (this.ratioH * 1.0f * (width - this.innerMarginW * this.innerMarginNbW) / this.ratioW) + (this.innerMarginH * this.innerMarginNbH), 1073741824);
            } else {
                int height = View.MeasureSpec.getSize(heightMeasureSpec);
                // The +1 offsets truncation. For height 162 with the same values, 158*16/9
                // truncates to 280, and width 300 maps back to 162, so it is kept. Without the +1,
                // 279+20 = 299 would map back to only 161.
                int buf = (int) ((height + 1 - this.innerMarginH * this.innerMarginNbH) * 1.0f * this.ratioW / this.ratioH) + (this.innerMarginW * this.innerMarginNbW);
                // Fall back to the exact height when the rounded width does not give the same height back
                if ((int) (this.ratioH * 1.0f * (buf - this.innerMarginW * this.innerMarginNbW) / this.ratioW) + (this.innerMarginH * this.innerMarginNbH) != height) {
                    buf = (int) ((height - this.innerMarginH * this.innerMarginNbH) * 1.0f * this.ratioW / this.ratioH) + (this.innerMarginW * this.innerMarginNbW);
                }
                ret[0] = View.MeasureSpec.makeMeasureSpec(buf, 1073741824);
                ret[1] = heightMeasureSpec;
            }
            return ret;
        }

        @Override
        public String toString() {
            return "";
        }

        public void setRatio(int ratioW, int ratioH) {
            this.ratioW = ratioW;
            this.ratioH = ratioH;
        }
    }

    public static Ratio fromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        Ratio ratio = new Ratio();
        // Defaults match the Ratio constructor. Margins are read as pixel sizes, and the
        // TypedArray is recycled once all values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThemeDrawable, defStyleAttr, 0);
        ratio.fixSize = a.getInt(R.styleable.ThemeDrawable_themeFixSize, 0);
        ratio.ratioW = a.getInt(R.styleable.ThemeDrawable_themeRatioW, 1);
        ratio.ratioH = a.getInt(R.styleable.ThemeDrawable_themeRatioH, 1);
        ratio.innerMarginW = a.getDimensionPixelSize(R.styleable.ThemeDrawable_themeInnerMarginW, 0);
        ratio.innerMarginH = a.getDimensionPixelSize(R.styleable.ThemeDrawable_themeInnerMarginH, 0);
        ratio.innerMarginNbW = a.getInt(R.styleable.ThemeDrawable_themeInnerMarginNbW, 1);
        ratio.innerMarginNbH = a.getInt(R.styleable.ThemeDrawable_themeInnerMarginNbH, 1);
        a.recycle();
        return ratio;
    }
}
