/*
 * Animates RecyclerView item views into place one after another using Rebound springs. slideIn
 * puts a view at its start position with prepareView, then posts an AnimationStarter on the
 * RecyclerView after a delay that grows by 100 ms on each call. The starter drives a spring from 0
 * toward 1, and its listener maps every spring value through getValue into a translation or scale.
 * Once any spring comes to rest, the animator turns itself off, so later slideIn calls do nothing.
 * The static accessors let the inner classes read and change the animator's fields.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

public class SlideAnimator {

  // We need to retrieve the size of the screen
  public RecyclerView recyclerView;
  /**
   * Screen size in pixels, read once in the constructor; sliding views start this far off screen.
   */
  public int screenHeight;
  public int screenWidth;
  /**
   * Delay in ms for the next slideIn; it is 100 for the first call, then 200, 300 and so on, and
   * is never reset.
   */
  public int nextDelay;
  /**
   * duration is passed to SpringConfig as its tension and offset as its friction.
   */
  public int duration;
  public int offset;

  /**
   * A single SpringSystem serves every spring this animator creates.
   */
  public SpringSystem animatorSystem;

  // Used to enable/disable the animation
  public boolean enabled = true;

  public AnimationType animationType;

  public SlideAnimator(RecyclerView recyclerView) {

    this.recyclerView = recyclerView;
    this.animatorSystem = SpringSystem.create();

    this.animationType = AnimationType.SLIDE_FROM_BOTTOM;

    this.screenHeight = recyclerView.getResources().getDisplayMetrics().heightPixels;
    this.screenWidth = recyclerView.getResources().getDisplayMetrics().widthPixels;
    this.nextDelay = 100;

    this.duration = 200;
    this.offset = 20;
  }

  public void setDurationAndOffset(int duration, int offset) {
    this.duration = duration;
    this.offset = offset;
  }

  public void slideIn(View view) {

    if (this.enabled) {

      startAnimation(view, this.nextDelay, this.duration, this.offset);
      // Each call pushes the next start 100 ms later, which staggers the items.
      this.nextDelay += 100;
    }
  }

  public final void startAnimation(View view, int delay, int duration, int offset) {
    // The start position is set before the delayed post, so the view is not seen at its final
    // place while it waits.
    prepareView(view);
    AnimationStarter animationStarter = new SlideAnimator.AnimationStarter(this, duration, offset, view);
    recyclerView.postDelayed(animationStarter, delay);
  }

  public void setAnimationType(AnimationType type) {
    this.animationType = type;
  }

  public final void prepareView(View view) {
    switch (animationType) {

      case SLIDE_FROM_BOTTOM:
        view.setTranslationY(screenHeight);
        break;

      case SLIDE_FROM_LEFT:
        view.setTranslationX(-screenWidth);
        break;

      case SLIDE_FROM_RIGHT:
        view.setTranslationX(screenWidth);
        break;

      case SCALE:
        view.setScaleX(0f);
        view.setScaleY(0f);
        break;

      default:
        view.setTranslationY(screenHeight);
        break;
    }
  }

  public final float getValue(Spring animation) {

    switch (animationType) {
      case SLIDE_FROM_BOTTOM:
        // Maps the spring value linearly from 0..1 onto screenHeight..0; with a screenHeight of
        // 1920, a value of 0.25 gives 1440 and a value of 1 gives 0, the resting place.
        return (float) SpringUtil.mapValueFromRangeToRange(animation.getCurrentValue(), 0, 1, screenHeight, 0);
      case SLIDE_FROM_RIGHT:
        return (float) SpringUtil.mapValueFromRangeToRange(animation.getCurrentValue(), 0, 1, screenWidth, 0);
      case SLIDE_FROM_LEFT:
        return (float) SpringUtil.mapValueFromRangeToRange(animation.getCurrentValue(), 0, 1, -screenWidth, 0);
      case SCALE:
        // For SCALE the spring value is used as the scale itself.
        return (float) SpringUtil.mapValueFromRangeToRange(animation.getCurrentValue(), 0, 1, 0, 1);
    }

    return (float) SpringUtil.mapValueFromRangeToRange(animation.getCurrentValue(), 0, 1, screenHeight, 0);
  }


  public class AnimationStarter implements Runnable {

    private final int duration;
    private final int offset;
    private final View view;
    private final SlideAnimator animator;

    public AnimationStarter(SlideAnimator animator, int duration, int offset, View view) {
      this.animator = animator;
      this.duration = duration;
      this.offset = offset;
      this.view = view;
    }

    @Override
    public void run() {
      // Built when the posted runnable runs, so each view's spring starts only after its own
      // delay.
      SpringConfig springConfig = new SpringConfig(duration, offset);
      Spring spring = getAnimator(animator).createSpring();
      spring.setSpringConfig(springConfig);

      SimpleSpringListener springListener = new AnimationListener(this);
      spring.addListener(springListener);
      // A new spring starts at 0, so setting the end value to 1 starts the motion.
      spring.setEndValue(1.0);
    }

    public class AnimationListener extends SimpleSpringListener {

      private final AnimationStarter starter;

      public AnimationListener(AnimationStarter starter) {
        this.starter = starter;
      }

      /**
       * The first spring to settle disables the animator; springs already posted still run, but
       * new slideIn calls are ignored.
       */
      @Override
      public void onSpringAtRest(Spring spring) {
        // disable the animation for the following views
        setEnabled(starter.animator, false);
      }

      @Override
      public void onSpringUpdate(Spring spring) {

        switch (getAnimationType(starter.animator)) {

          case SLIDE_FROM_BOTTOM:
            starter.view.setTranslationY(computeValue(animator, spring));
            break;

          case SLIDE_FROM_LEFT:
          case SLIDE_FROM_RIGHT:
            starter.view.setTranslationX(computeValue(animator, spring));
            break;

          case SCALE:
            starter.view.setScaleX(computeValue(animator, spring));
            starter.view.setScaleY(computeValue(animator, spring));
            break;
        }
      }
    }
  }

  public static SpringSystem getAnimator(SlideAnimator animator) {
    return animator.animatorSystem;
  }

  /**
   * Returns the value it was given.
   */
  public static boolean setEnabled(SlideAnimator animator, boolean enabled) {
    animator.enabled = enabled;
    return enabled;
  }

  public static float computeValue(SlideAnimator animator, Spring spring) {
    return animator.getValue(spring);
  }

  public static AnimationType getAnimationType(SlideAnimator animator) {
    return animator.animationType;
  }
}
