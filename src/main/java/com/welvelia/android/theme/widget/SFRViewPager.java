package com.welvelia.android.theme.widget;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link ViewPager} whose scrolling can be disabled
 */
public class SFRViewPager extends ViewPager {

    /**
     * Flag indicating that scrolling is not possible
     */
    public AtomicBoolean scrollLocked = new AtomicBoolean(false);

    static {
        LoggerFactory.getLogger(SFRViewPager.class);
    }

    /**
     * Instantiates a new view pager
     *
     * @param context the calling {@link Context}
     */
    public SFRViewPager(final Context context) {
        super(context);
    }

    /**
     * Instantiates a new view pager
     *
     * @param context the calling {@link Context}
     * @param attrs the {@link AttributeSet} of the layout
     */
    public SFRViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Allows external configuration of scroll feature
     */
    public void setNoScroll(final boolean enabled) {
        // Remove scrolling ability
        scrollLocked.set(enabled);
        // Prevent parents from intercepting
        requestDisallowInterceptTouchEvent(enabled);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // While locked, the pager never intercepts, so the children get every touch and the pager
        // does not swipe.
        if (scrollLocked.get()) {
            // Prevent parents from intercepting
            requestDisallowInterceptTouchEvent(true);
            // Reset disable intercept otherwise steal ability is set and following touch events are not accessible again
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                // Reset on touch up
                requestDisallowInterceptTouchEvent(false);
            }
            // Do not intercept
            return false;
        }

        // The disallow flag set by setNoScroll is released at the end of each gesture, after
        // unlocking too.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // Reset on touch up
            requestDisallowInterceptTouchEvent(false);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (scrollLocked.get()) {
            // Do not swipe while locked
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
