package com.welvelia.android.theme.widget;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame layout letting a gesture detector handle touch events before its children
 */
public class ThemeGestureFrameLayout extends FrameLayout {

    /**
     * The local gesture detector
     */
    public android.support.v4.view.GestureDetectorCompat gestureDetector = null;

    static {
        LoggerFactory.getLogger(ThemeGestureFrameLayout.class);
    }

    public ThemeGestureFrameLayout(final Context context) {
        super(context);
    }

    public ThemeGestureFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeGestureFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Events handled by the gesture detector are not dispatched to children
        if ((gestureDetector != null) && gestureDetector.onTouchEvent(ev)) {
            // A true result from the detector consumes the event, and children never see it.
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Configure the gesture detector
     *
     * @param detector the gesture detector
     */
    public void setGestureDetector(final android.support.v4.view.GestureDetectorCompat detector) {
        this.gestureDetector = detector;
    }
}
