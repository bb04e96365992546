package com.welvelia.android.theme.widget;

import org.slf4j.LoggerFactory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.device.identity.DevicePrefs;
import app.theme.navigation.DisplayMetricsUtils;
import app.theme.navigation.WindowUtils;

/**
 * Overlay view used to display tips to users.<br/>
 * When shown the tips blocks the user from clicking or scrolling.
 * </p>
 * The view to highlight is shown through an oval area of a dimmed background.
 * The tip is placed above or below the highlighted area.
 *
 */
@SuppressLint("ViewConstructor")
public class TipsOverlay extends RelativeLayout {

    public interface TipsOverlayListener {

    }

    public Context context;

    public View tipView;

    public Paint paint;

    public Bitmap bitmap;

    public boolean shown;

    public RectF highlightRect;

    public int backgroundColor;

    public View targetView;

    public Rect targetRect;

    public Point targetOffset;

    public Rect drawingRect;

    static {
        LoggerFactory.getLogger(TipsOverlay.class);
    }

    protected TipsOverlay() {
        super(null);
    }

    /**
     * Recomputes the highlight oval and the tip margins from the target's current on-screen rect.
     * With no target, the oval collapses onto the origin.
     */
    public void layoutTipAroundTarget() {
        // Reset rectangle to update
        if (targetView != null) {
            // Visible rect of the target
            targetView.getGlobalVisibleRect(targetRect, targetOffset);

            // Retrieve drawing rect
            targetView.getDrawingRect(drawingRect);
        }
        else {
            // Empty rect
            targetRect.set(0, 0, 0, 0);
            targetOffset.set(0, 0);
            drawingRect.set(0, 0, 0, 0);
        }

        // Compute central point
        final int cx = this.targetRect.centerX();
        final int cy = this.targetRect.centerY();

        // Configure oval to highlight (margin = (W + H) * 0.1 / 2 and square root of 2 adaptation to cover the rect)
        final double ncr = ((targetRect.width() + targetRect.height()) * 0.1) / 2.0;

        // The margin is 5% of width plus height. Dividing by the square root of 2 makes the oval
        // enclose the rect. For example, a 100 by 50 target gives a margin of 7.5 and a half-width
        // of about 76, so the oval is about 152 wide.
        highlightRect.set((float) (cx - (targetRect.width() + ncr) / Math.sqrt(2)),  // left
                (float) (cy - (targetRect.height() + ncr) / Math.sqrt(2)), // top
                (float) (cx + (targetRect.width() + ncr) / Math.sqrt(2)), // right
                (float) (cy + (targetRect.height() + ncr) / Math.sqrt(2)) // bottom
        );

        // Mode
        initPaint();

        // Place the tip above or below the highlighted area
        final DisplayMetrics metrics = DisplayMetricsUtils.getWindowMetrics(getContext());
        // Check whether is located on top or bottom
        if (cy > (metrics.heightPixels / 2)) {
            ((FrameLayout.LayoutParams) tipView.getLayoutParams()).topMargin = 0;
            ((FrameLayout.LayoutParams) tipView.getLayoutParams()).bottomMargin = metrics.heightPixels - (int) highlightRect.top;
        }
        else {
            ((FrameLayout.LayoutParams) tipView.getLayoutParams()).topMargin = (int) highlightRect.bottom;
            ((FrameLayout.LayoutParams) tipView.getLayoutParams()).bottomMargin = WindowUtils.getNavigationBarHeight(getContext());
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Actually avoid all events
        return true;
    }

    public final void initPaint() {
        // Alpha multiply filter to nerf non highlighted elements
        final PorterDuffXfermode filter = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        paint = new Paint();
        // White (making it neutral)
        paint.setColor(0xFFFFFF);
        // Fully transparent painting
        paint.setAlpha(0x00);
        // Alpha multiplier mode
        paint.setXfermode(filter);
        // Antialias for smooth scaling
        paint.setAntiAlias(true);
    }

    @Override
    public void onDetachedFromWindow() {
        // Reset context
        if (context != null) {
            context = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Draws the dimmed background with the highlighted oval area, then the children
     */
    @Override
    public void dispatchDraw(final Canvas canvas) {
        // Create bitmap with view size
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        // Recompute layout margin
        layoutTipAroundTarget();

        // Creates a canvas from the bitmap
        final Canvas bitmapCanvas = new Canvas(bitmap);
        // Drawing background (rectangular)
        bitmapCanvas.drawColor(backgroundColor);
        // Drawing highlighted oval area
        bitmapCanvas.drawOval(highlightRect, paint);

        // Rendering simple background
        canvas.drawBitmap(bitmap, 0, 0, null);

        // Allow regular dispatch to children in the meantine
        super.dispatchDraw(canvas);
    }

    public static void saveTipsShown(final Context c, final boolean seen) {
        // Store whether tips have been shown
        DevicePrefs.putBoolean(c, "theme_tips_shown_since_app_launch", seen);
    }

    @Override
    public boolean isShown() {
        // Returns the stored flag, not the real view visibility.
        return shown;
    }
}
