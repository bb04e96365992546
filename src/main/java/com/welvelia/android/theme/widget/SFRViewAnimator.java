package com.welvelia.android.theme.widget;

import org.slf4j.LoggerFactory;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.welvelia.android.vvm.R;
import app.res.attr.IntegerResources;
import app.ui.animation.Rotate3dAnimation;
import app.theme.navigation.ViewAnimations;

/**
 * {@link FrameLayout} providing animations when switching between included views.
 */
public class SFRViewAnimator extends FrameLayout {

    /**
     * The index of the child that is currently displayed by this {@link SFRViewAnimator}
     */
    public int displayedChild = 0;

    /**
     * {@link Animation} displayed when a child is brought in from outside this {@link SFRViewAnimator}
     */
    public Animation inAnimation;

    /**
     * {@link Animation} displayed when a child is taken off this {@link SFRViewAnimator}
     */
    public Animation outAnimation;

    /**
     * Flag used to indicate when this is the first transition of the ViewAnimator
     */
    public boolean firstTransition = true;

    /**
     * Flag used to animate the first transition as well
     */
    public boolean animateFirstView = false;

    /**
     * Fade in animation
     */
    public Animation fadeInAnimation = null;

    /**
     * Fade out animation
     */
    public Animation fadeOutAnimation = null;

    // 3D transfo utility
    public final FlipAnimationListener flipListener = new FlipAnimationListener();

    /**
     * Right to left transition animation
     */
    public Animation slideInLeft;

    public Animation slideOutLeft;

    /**
     * Left to right transition animation
     */
    public Animation slideInRight;

    public Animation slideOutRight;

    /**
     * Rotation 3D left to right animation
     */
    public Rotate3dAnimation flipOutAnimation;

    public Rotate3dAnimation flipBackAnimation;

    /**
     * Rotation 3D right to left animation
     */
    public Rotate3dAnimation reverseFlipOutAnimation;

    public Rotate3dAnimation reverseFlipBackAnimation;

    public View previousView;

    public View currentView;

    public int scaleOffsetX = 0;

    public int scaleOffsetY = 0;

    public float scaleX = 0;

    public float scaleY = 0;

    /**
     * Central animation listener used when dealing with views appearing (scale in mode)
     */
    public final ViewAnimationListener visibilityListener =
            new ViewAnimationListener(true);

    static {
        // Runs once when the class is first loaded, before any instance is built.
        LoggerFactory.getLogger(SFRViewAnimator.class);
    }

    /**
     * Handle animation on visibility change, basically used to change visibility flag of elements
     */
    public final class ViewAnimationListener implements Animation.AnimationListener {

        /**
         * Appearing or disappearing process
         */
        public final boolean entering;

        public ViewAnimationListener(final boolean inMode) {
            this.entering = inMode;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onAnimationEnd(final Animation animation) {
            // Only remove previous view
            if (!entering) {
                // previousView is null on the first transition, so there is nothing to hide then.
                if (previousView != null) {
                    previousView.setVisibility(GONE);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onAnimationStart(final Animation animation) {
            if (entering) {
                // Appearing element appears with click
                if (currentView != null) {
                    // Pass by to set correctly
                    currentView.setVisibility(View.VISIBLE);

                    // Restores clicks that an earlier leaving animation turned off on this same
                    // view.
                    currentView.setClickable(true);
                }
            }
            else {
                if (previousView != null) {
                    previousView.setClickable(false);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onAnimationRepeat(final Animation animation) {
            // Nothing to do here
        }
    }

    /**
     * Animation listener used to animate 3d transition properly
     */
    public final class FlipAnimationListener implements Animation.AnimationListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onAnimationStart(final Animation animation) {
            // Make second group visible
            if ((animation == flipOutAnimation) || (animation == reverseFlipOutAnimation)) {
                // Make second view visible
                if (previousView != null) {
                    // transitionToChildAnimated leaves the old view visible so the out half can
                    // play on it, and hides the new child.
                    previousView.setVisibility(VISIBLE);
                }
                // currentView is read without a null check, so a flip must only start after a
                // child has been made current.
                currentView.setVisibility(GONE);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onAnimationEnd(final Animation animation) {
            // Finish animation by swapping group 1 and 2
            if ((animation == flipOutAnimation) || (animation == reverseFlipOutAnimation)) {
                // Make second view invisible
                currentView.setVisibility(VISIBLE);
                // The old view is hidden only after its out half ends, so both views are never
                // seen at once.
                if (previousView != null) {
                    previousView.setVisibility(GONE);
                }

                // Start the second half of the animation
                currentView.startAnimation(
                        animation == flipOutAnimation ? flipBackAnimation : reverseFlipBackAnimation);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onAnimationRepeat(final Animation animation) {
            // Nothing to do here
        }
    }

    /**
     * Cleanup listener for fade out animations (remove children when finished)
     */
    public final class ViewCleanupListener extends ViewAnimations.VisibilityAnimationListener {

        public ViewCleanupListener(final View pAnimatedView, final boolean pShow) {
            super(pAnimatedView, pShow);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onAnimationEnd(final Animation animation) {
            // The parent class applies the visibility change first. Only then are the children
            // removed.
            super.onAnimationEnd(animation);

            // Remove child if hiding animation
            if (!show) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Instantiates a new widget on behalf of main collection view
     *
     * @param context the calling {@link Context}
     */
    public SFRViewAnimator(final Context context) {
        // Delegates so that both constructors load the same animations and mode.
        this(context, null);
    }

    /**
     * Instantiates a new widget
     *
     * @param context the calling {@link Context}
     * @param attrs the calling {@link AttributeSet}
     */
    public SFRViewAnimator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        new ViewAnimationListener(false);

        // Loading animations
        slideInLeft = AnimationUtils.loadAnimation(context, R.anim.theme_animator_slide_in_left);
        // The slide animations are loaded once here and reused by modes 1 and 2. The flip and fade
        // animations are built lazily on first use.
        slideOutLeft = AnimationUtils.loadAnimation(context, R.anim.theme_animator_slide_out_left);
        slideInRight = AnimationUtils.loadAnimation(context, R.anim.theme_animator_slide_in_right);
        slideOutRight = AnimationUtils.loadAnimation(context, R.anim.theme_animator_slide_out_right);

        // Default mode
        setModeAnim(0);
    }

    /**
     * Enables animation of the first displayed view
     */
    public void setAnimateFirstView(final boolean animateFirstView) {
        this.animateFirstView = animateFirstView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBaseline() {
        // Reports the displayed child's baseline, so this view lines up like its content.
        return getCurrentView() != null ? getCurrentView().getBaseline() : super.getBaseline();
    }

    /**
     * Sets which child view will be displayed.
     *
     * @param whichChild the index of the child view to display
     */
    public void setDisplayedChild(final int whichChild) {
        // Indices wrap around. For example, with 3 children, 3 becomes 0 and -1 becomes 2. With no
        // children, a negative index gives -1.
        displayedChild = whichChild;
        if (whichChild >= getChildCount()) {
            displayedChild = 0;
        }
        else if (whichChild < 0) {
            displayedChild = getChildCount() - 1;
        }

        // Focus is sampled before the transition because the transition can hide the focused
        // child.
        final boolean hasFocus = getFocusedChild() != null;
        transitionToChild(displayedChild);
        if (hasFocus) {
            // Try to retake focus if we had it
            requestFocus(FOCUS_FORWARD);
        }
    }

    /**
     * Returns the index of the currently displayed child view.
     */
    public int getDisplayedChild() {
        return displayedChild;
    }

    /**
     * Returns the current animation used to animate a View that enters the screen.
     *
     * @return An Animation or null if none is set.
     *
     * @see #setOutAnimation(Animation)
     * @see #getOutAnimation()
     */
    public Animation getInAnimation() {
        return inAnimation;
    }

    /**
     * Returns the current animation used to animate a View that exits the screen.
     *
     * @return An Animation or null if none is set.
     *
     * @see #setInAnimation(Animation)
     * @see #getInAnimation()
     */
    public Animation getOutAnimation() {
        return outAnimation;
    }

    /**
     * Returns the View corresponding to the currently displayed child.
     *
     * @return The View currently displayed.
     *
     * @see #getDisplayedChild()
     */
    public View getCurrentView() {
        // Can be null when there are no children or the index is out of range.
        return getChildAt(displayedChild);
    }

    /**
     * Transition to a different child depending of the current child count and configured animation mode
     *
     * @param whichChild the index of the child that is requested to become visible
     */
    public void transitionToChild(final int whichChild) {
        // The very first transition is instant unless animateFirstView was set. After any
        // transition, firstTransition stays false until all children are removed.
        transitionToChildAnimated(whichChild, !firstTransition || animateFirstView);
    }

    /**
     * Transition to a different child depending of the current child count and configured animation mode
     *
     * @param whichChild the index of the child that is requested to become visible
     * @param animateTransition True if in / out animations should be triggered, false for no animation
     */
    public void transitionToChildAnimated(final int whichChild, final boolean animateTransition) {
        // Must run before the loop. The flip listener and the scale listener act on these two
        // references.
        previousView = currentView;
        // Reads displayedChild, not whichChild. Callers are expected to have set displayedChild to
        // whichChild already.
        currentView = getCurrentView();

        final int childCount = getChildCount();
        // Handle animations resources clean up
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (i == whichChild) {
                // Animate if requested
                if (animateTransition && inAnimation != null) {
                    child.startAnimation(inAnimation);
                }
                else {
                    child.clearAnimation();
                }

                // In flip mode, the flip listener makes the child visible
                if ((previousView != null) && (outAnimation != null)
                        && ((outAnimation == reverseFlipOutAnimation) || (outAnimation == flipOutAnimation))) {
                    // In flip modes the new child starts hidden. FlipAnimationListener shows it
                    // when the out half ends.
                    child.setVisibility(GONE);
                }
                else {
                    child.setVisibility(VISIBLE);
                }

                // Set only when whichChild is a real child index, so an empty container keeps its
                // first-transition state.
                firstTransition = false;
            }
            else {
                // In flip mode the old view is forced visible so the out half has something to
                // play on, even if it was hidden.
                if ((previousView == child) && (outAnimation != null)
                        && ((outAnimation == reverseFlipOutAnimation) || (outAnimation == flipOutAnimation))) {
                    // Keep the previous view visible for the flip out animation
                    child.setVisibility(VISIBLE);
                }

                // Animate if requested and visible
                if (animateTransition
                        && (outAnimation != null)
                        && (child.getVisibility() == VISIBLE)) {
                    // Only visible children get the out animation. Children that are already
                    // hidden just stay hidden.
                    child.startAnimation(outAnimation);
                }
                else {
                    // Clearing the animation drops any fill-after transform, such as a flip left
                    // at 90 degrees.
                    child.clearAnimation();
                    child.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Sets which animation is used to transition a View into the screen.
     * <br/>
     * The specified animation persist when switching between views (until next call). You just need to reset call to null
     * to recover default (no move) animation.
     *
     * @param inAnimation the Animation to use to move Views into the screen
     */
    public void setInAnimation(final Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    /**
     * Sets which animation is used to transition a View out of the screen.
     * <br/>
     * The specified animation persist when switching between views (until next call). You just need to reset call to null
     * to recover default (no move) animation.
     *
     * @param outAnimation the Animation to use to move Views out of the screen
     */
    public void setOutAnimation(final Animation outAnimation) {
        this.outAnimation = outAnimation;
    }

    /**
     * Allows fast transformation configuration
     */
    public void setModeAnim(final int mode) {
        // Modes: 1 and 2 slide, 3 and 4 flip in opposite directions, 5 fades in, 6 fades out, 7
        // scales in, 8 scales out. Any other value turns animation off.
        switch (mode) {
            case 1:
                setInAnimation(slideInLeft);
                setOutAnimation(slideOutLeft);
                break;
            case 2:
                setInAnimation(slideInRight);
                setOutAnimation(slideOutRight);
                break;
            case 3:
                // Built once and reused afterwards. The flip only runs as an out animation, and
                // its listener starts the back half.
                if (flipOutAnimation == null) {
                    // Compute half duration
                    int duration = getContext().getResources().getInteger(IntegerResources.theme_animator_duration) / 2;
                    // Forward animation
                    int rotateDegree = -90;
                    // Each half lasts half of theme_animator_duration, so a full flip takes the
                    // whole duration. For example, 400 ms gives two halves of 200 ms. The pivot is
                    // the centre of the parent.
                    flipOutAnimation = new Rotate3dAnimation(0, 0, 0, rotateDegree, 0, 0,
                            Animation.RELATIVE_TO_PARENT,
                            0.5f,
                            Animation.RELATIVE_TO_PARENT,
                            0.5f);
                    flipOutAnimation.setDuration(duration);
                    // Fill-after keeps the old view turned at -90 degrees until it is hidden, so
                    // it does not flash back to flat.
                    flipOutAnimation.setFillAfter(true);
                    flipOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    flipOutAnimation.setAnimationListener(flipListener);
                    // Backward animation
                    rotateDegree = 90;
                    // The back half starts at 90 degrees, edge-on on the opposite side, and turns
                    // to 0. This makes the two halves one continuous turn.
                    flipBackAnimation = new Rotate3dAnimation(0, 0, rotateDegree, 0, 0, 0,
                            Animation.RELATIVE_TO_PARENT,
                            0.5f,
                            Animation.RELATIVE_TO_PARENT,
                            0.5f);
                    flipBackAnimation.setDuration(duration);
                    flipBackAnimation.setFillAfter(true);
                    flipBackAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                }
                setInAnimation(null);
                setOutAnimation(flipOutAnimation);
                break;
            case 4:
                if (reverseFlipOutAnimation == null) {
                    // Compute half duration
                    int duration = getContext().getResources().getInteger(IntegerResources.theme_animator_duration) / 2;
                    // Forward animation
                    int rotateDegree = 90;
                    // Mirror of mode 3: the out half turns to +90 degrees and the back half comes
                    // from -90 degrees.
                    reverseFlipOutAnimation = new Rotate3dAnimation(0, 0, 0, rotateDegree, 0, 0,
                            Animation.RELATIVE_TO_PARENT,
                            0.5f,
                            Animation.RELATIVE_TO_PARENT,
                            0.5f);
                    reverseFlipOutAnimation.setDuration(duration);
                    reverseFlipOutAnimation.setFillAfter(true);
                    reverseFlipOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    reverseFlipOutAnimation.setAnimationListener(flipListener);
                    // Backward animation
                    rotateDegree = -90;
                    reverseFlipBackAnimation = new Rotate3dAnimation(0, 0, rotateDegree, 0, 0, 0,
                            Animation.RELATIVE_TO_PARENT,
                            0.5f,
                            Animation.RELATIVE_TO_PARENT,
                            0.5f);
                    reverseFlipBackAnimation.setDuration(duration);
                    reverseFlipBackAnimation.setFillAfter(true);
                    reverseFlipBackAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                }
                setInAnimation(null);
                setOutAnimation(reverseFlipOutAnimation);
                break;
            case 5:
                setInAnimation(getFadeInAnimation());
                setOutAnimation(null);

                break;
            case 6:
                setInAnimation(null);
                setOutAnimation(getFadeOutAnimation());
                break;
            case 8:
                setInAnimation(null);
                // Built fresh on each call from the current scale fields, so setScaleRect must be
                // called before choosing modes 7 or 8.
                setOutAnimation(createScaleOutAnimation(scaleOffsetX, scaleOffsetY, scaleX, scaleY));
                break;
            case 7:
                setInAnimation(createScaleInAnimation(scaleOffsetX, scaleOffsetY, scaleX, scaleY));
                setOutAnimation(ViewAnimations.createFadeOut(getContext()));
                break;
            default:
                setInAnimation(null);
                setOutAnimation(null);
                break;
        }
    }

    /**
     * Removes all child views and resets the display state
     *
     * @see android.view.ViewGroup#removeAllViews()
     */
    @Override
    public void removeAllViews() {
        // Resets the state so the next transition is treated as the first one again.
        super.removeAllViews();
        // Reset state
        displayedChild = 0;
        firstTransition = true;
    }

    /**
     * Removal of a child view
     *
     * @see android.view.ViewGroup#removeView
     */
    @Override
    public void removeView(final View view) {
        // A view that is not a child is ignored.
        final int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    /**
     * Removal of a child view
     *
     * @see android.view.ViewGroup#removeViewAt
     */
    @Override
    public void removeViewAt(final int index) {
        super.removeViewAt(index);
        final int childCount = getChildCount();
        // Covers every case where the current index becomes invalid or points at a different view.
        // For example, with 3 children showing index 2, removing index 2 leaves 2 children, so
        // index 1 is shown.
        if (childCount == 0) {
            displayedChild = 0;
            firstTransition = true;
        }
        else if (displayedChild >= childCount) {
            // We are removing the last child, move back
            setDisplayedChild(childCount - 1);
        }
        else if (displayedChild == index) {
            // The index is unchanged, but it now names the next child, so a transition is needed
            // to show it.
            setDisplayedChild(displayedChild);
        }
    }

    @Override
    public void removeViewInLayout(final View view) {
        // Goes through removeView so the displayed-child bookkeeping is kept up.
        removeView(view);
    }

    @Override
    public void removeViews(final int start, final int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            displayedChild = 0;
            firstTransition = true;
        }
        else if ((displayedChild >= start) && (displayedChild < start + count)) {
            // Only runs when the displayed child was inside the removed range. Its index then
            // points at whatever followed the range.
            setDisplayedChild(displayedChild);
        }
    }

    @Override
    public void removeViewsInLayout(final int start, final int count) {
        removeViews(start, count);
    }

    @Override
    @TargetApi(14)
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports itself as a ViewAnimator to accessibility services.
        event.setClassName(ViewAnimator.class.getName());
    }

    @Override
    @TargetApi(14)
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(ViewAnimator.class.getName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        // The visibility is set after insertion, so getChildCount already includes this child.
        // Only a lone child starts visible.
        super.addView(child, index, params);

        // Only the first child is visible
        child.setVisibility(getChildCount() == 1 ? View.VISIBLE : View.GONE);

        // Shift child in order to keep display state consistent
        if ((index >= 0) && (displayedChild >= index)) {
            // We shift only currently displayed child
            setDisplayedChild(displayedChild + 1);
        }
    }

    /**
     * Fade in animation
     */
    public final Animation getFadeInAnimation() {
        if (fadeInAnimation == null) {
            // Create fade animation
            fadeInAnimation = ViewAnimations.createFadeInView(this);
            // The listener's show flag is true, so nothing is removed when the fade in ends.
            fadeInAnimation.setAnimationListener(new ViewCleanupListener(this, true));
        }
        return fadeInAnimation;
    }

    /**
     * Fade out animation
     */
    public final Animation getFadeOutAnimation() {
        if (fadeOutAnimation == null) {
            // Create fade animation
            fadeOutAnimation = ViewAnimations.createFadeOutView(this);
            // When this fade ends, the listener removes all children of this view.
            fadeOutAnimation.setAnimationListener(new ViewCleanupListener(this, false));
        }
        return fadeOutAnimation;
    }

    /**
     * Scale out animation with parameterized scaling
     */
    public final Animation createScaleOutAnimation(final int offsetX, final int offsetY, final float scaleX, final float scaleY) {
        // Create animation
        final Animation animation = ViewAnimations.createFadeOutScale(getContext(), offsetX, offsetY, scaleX, scaleY);
        // Set visibilty listener
        animation.setAnimationListener(new ViewAnimationListener(false));
        // Done
        return animation;
    }

    /**
     * Scale in animation with parameterized scaling
     */
    public final Animation createScaleInAnimation(final int offsetX, final int offsetY, final float scaleX, final float scaleY) {
        // Create animation
        final Animation animation = ViewAnimations.createScaleIn(getContext(), offsetX, offsetY, scaleX, scaleY);
        // Set visibilty listener
        animation.setAnimationListener(visibilityListener);
        // Done
        return animation;
    }

    /**
     * Computes scale ratios and offsets from the given rect
     */
    public void setScaleRect(final Rect rect) {
        // Scale is the ratio of rect size to view size. The offset is the point that stays fixed
        // while scaling, found from left = offset * (1 - scale). For example, a view 1000 wide
        // with a rect from 100 to 600 gives a scale of 0.5 and an offset of 200.
        scaleX = 1.0f * (rect.right - rect.left) / this.getWidth();
        scaleY = 1.0f * (rect.bottom - rect.top) / this.getHeight();

        scaleOffsetX = (int) (rect.left / (1.f - scaleX));
        scaleOffsetY = (int) (rect.top / (1.f - scaleY));
    }
}
