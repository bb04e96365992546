/*
 * Makes a RecyclerView settle on item boundaries, as a pager does. A fling, or a touch release
 * that leaves the list idle, is turned into a smooth scroll to one item index, but only when the
 * layout manager implements SnapPositionProvider; otherwise RecyclerView's own behaviour runs. The
 * nested one-span grid manager supplies both indices: the release index from how far the first
 * child is scrolled off, and the fling index from a spline estimate of the fling distance.
 */
package com.welvelia.android.theme.widget;

import org.slf4j.LoggerFactory;

import android.support.v7.widget.LinearSmoothScroller;

import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * {@link RecyclerView} snapping to its items, alike a ViewPager.
 */
public final class SnappyRecyclerView extends RecyclerView {

    static {
        LoggerFactory.getLogger(SnappyRecyclerView.class);
    }

    /**
     * Returning true consumes the fling, so no free momentum scroll runs; the list only moves to
     * the computed index.
     */
    @Override
    public boolean fling(final int velocityX, final int velocityY) {
        // Detect if under the hood layout manager
        if (getLayoutManager() instanceof SnapPositionProvider) {
            // Delegate snappy scrolling
            super.smoothScrollToPosition(((SnapPositionProvider) getLayoutManager()).findSnapPosition(velocityX, velocityY));
            return true;
        }

        // Fallback to default feature
        return super.fling(velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        final boolean result = super.onTouchEvent(e);

        final LayoutManager layoutManager = getLayoutManager();

        // A release that leaves the list idle was a drag that did not fling, so the list is
        // snapped back to the nearest item; when a fling started, the scroll state is no longer
        // idle and fling() has already chosen the target.
        if ((layoutManager instanceof SnapPositionProvider) &&
                (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) &&
                getScrollState() == SCROLL_STATE_IDLE) {

            smoothScrollToPosition(((SnapPositionProvider) layoutManager).getSnapPosition());
        }

        return result;
    }



    /**
     * Span count 1 makes the grid lay its items out as a single list.
     */
    public static class SnappyLinearLayoutManager extends GridLayoutManager implements SnapPositionProvider {

        public double flingScale;

        /**
         * Ratio of two logarithms, about 2.358; getSplineFlingDistance raises the scaled velocity
         * to decelerationRate / (decelerationRate - 1), about 1.736.
         */
        public static float decelerationRate = (float)(Math.log(0.78d) / Math.log(0.9d));

        /**
         * Returns a natural logarithm, not a time: with F = friction * flingScale it is ln(0.35 *
         * |velocity| / F), used as the exponent base in getSplineFlingDistance.
         */
        public final double getSplineFlingDuration(double velocity) {
            return  Math.log((0.35f * Math.abs(velocity)) / (ViewConfiguration.getScrollFriction()* flingScale));
        }

        protected SnappyLinearLayoutManager() {
            super(null, 1);
        }

        /**
         * Picks the first child, or the next one once more than half of it is off the leading
         * edge: with width 400 and left -250, 250 > 200 gives position + 1.
         */
        @Override
        public int getSnapPosition() {
            if (getChildCount() == 0) {
                // Empty use case
                return 0;
            }

            // Retrieve first child
            final View view = getChildAt(0);

            // Retrieve corresponding index
            final int position = getPosition(view);

            // Snap to the next item when the first one is more than half hidden
            if (getOrientation() == RecyclerView.HORIZONTAL && Math.abs(view.getLeft()) > view.getMeasuredWidth() / 2) {

                return position + 1;
            }
            else if (getOrientation() == RecyclerView.VERTICAL && Math.abs(view.getTop()) > view.getMeasuredHeight() / 2) {
                return position + 1;
            }

            return position;
        }

        @Override
        public int findSnapPosition(final int velocityX, final int velocityY) {
            if (getChildCount() == 0) {
                // Empty use case
                return 0;
            }

            final View view = getChildAt(0);

            if (getOrientation() == RecyclerView.HORIZONTAL) {
                return computeSnapPosition(velocityX, view.getLeft(), view.getWidth(), getPosition(view));
            }
            else {
                return computeSnapPosition(velocityY, view.getTop(), view.getHeight(), getPosition(view));
            }
        }

        /**
         * position is the first child's leading edge (left or top), width its size along the
         * scroll axis, and index its adapter position.
         */
        public final int computeSnapPosition(final int velocity, final int position, final int width, final int index) {
            // Compute fling distance
            final double abs = Math.sqrt(velocity * velocity);

            final int snapIndex;
            // Zero velocity takes the backward branch. Backward example: index 3, edge -100, width
            // 400, distance 900 gives (-1200 / 400) - 0.5 = -3.5, truncated to -3, so 3 - 3 + 1 =
            // 1. Forward with the same values gives (1000 / 400) + 0.5 = 3.0, so 6.
            if (velocity > 0) {
                // Going forward, rounded to the closest item
                snapIndex = index + (int) ((getSplineFlingDistance(abs) - position) / width + 0.5);
            }
            else {
                // Going backward, rounded to the closest item
                snapIndex = index + (int) ((-getSplineFlingDistance(abs) - (position + width)) / width - 0.5) + 1;
            }

            // Never snap before the first item
            return Math.max(0, snapIndex);
        }

        /**
         * Equivalent to F * (0.35 * |velocity| / F) ^ 1.736 with F = friction * flingScale.
         */
        public final double getSplineFlingDistance(double velocity) {
            final double l = getSplineFlingDuration(velocity);
            final double decelMinusOne = decelerationRate - 1.0;
            return ViewConfiguration.getScrollFriction()* flingScale *
                    Math.exp(decelerationRate / decelMinusOne*l);
        }

        @Override
        public void smoothScrollToPosition(final RecyclerView recyclerView, final State state, final int position) {
            // Smooth scroll to the given position
            final LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public int getHorizontalSnapPreference() {
                            // Zero is SNAP_TO_ANY: the scroll stops once the target item is fully
                            // visible, on whichever edge it reaches first.
                            return 0;
                        }

                        @Override
                        public int getVerticalSnapPreference() {
                            return 0;
                        }

                        @Override
                        public PointF computeScrollVectorForPosition(final int targetPosition) {
                            return SnappyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                        }

                        @Override
                        public float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
                            // Milliseconds per pixel; at 480 dpi this gives about 0.21 ms per
                            // pixel, four times slower than the default of 25 / densityDpi.
                            return 100.0f / displayMetrics.densityDpi;
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    protected SnappyRecyclerView() {
        super(null);
    }





    /**
     * Allow retrieval of best betting element to snap to when over
     *
     */
    public interface SnapPositionProvider {

        /**
         * Determine which element should be snapped to, independent of speed
         */
        int getSnapPosition();


        /**
         * Determine which element should be snapped to after a fling with the given velocity
         */
        int findSnapPosition(int velocityX, int velocityY);
    }
}
