/*
 * Builds the theme's view animations, with durations taken from integer resources: fades, a
 * scale-in, and a combined fade and shrink. The view-bound variants attach a
 * VisibilityAnimationListener. For a fade-in, it makes the view visible and clickable as the
 * animation starts. For a fade-out, it makes the view unclickable at the start and GONE at the
 * end.
 */
package app.theme.navigation;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import app.res.attr.IntegerResources;

public class ViewAnimations {
	
	static {
		LoggerFactory.getLogger(ViewAnimations.class);
	}
	
	/**
	 * Holds the target view and the direction; a null view makes every callback a no-op.
	 */
	public static class VisibilityAnimationListener implements Animation.AnimationListener {
		
		public final View view;
		public final boolean show;
		
		public VisibilityAnimationListener(final View view, final boolean show) {
			this.view = view;
			this.show = show;
		}
		
		public void onAnimationStart(final Animation animation) {
			if( this.view != null ) {
				if( this.show ) {
					this.view.setVisibility(View.VISIBLE);
					this.view.setClickable(true);
				} else {
					// Clickability is removed at the start, so the fading view ignores taps before
					// it is gone.
					this.view.setClickable(false);
				}
			}
		}
		
		public void onAnimationEnd(final Animation animation) {
			if( !this.show && this.view != null ) {
				this.view.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(final Animation animation) { }
		
	}
	
	public static Animation createFadeOut(final Context context) {
		// Goes from opaque to transparent; without fill-after the view snaps back to full alpha at
		// the end.
		final Animation anim = new AlphaAnimation(1, 0);
		anim.setDuration(context.getResources().getInteger(IntegerResources.theme_animator_duration));
		anim.setRepeatCount(0);
		return anim;
	}
	
	public static Animation createScaleIn(final Context context, final int xPivot, final int yPivot, final float xStart, final float ystart) {
		// Scales from the given factors up to full size, around a pivot given in absolute pixels
		// within the view.
		final ScaleAnimation scale = new ScaleAnimation(xStart, 1, ystart, 1,
				ScaleAnimation.ABSOLUTE, xPivot, ScaleAnimation.ABSOLUTE, yPivot);
		scale.setInterpolator(context, android.R.anim.linear_interpolator);
		scale.setDuration(context.getResources().getInteger(IntegerResources.theme_animator_duration));
		// Fill-after keeps the final scale once the animation ends.
		scale.setFillAfter(true);
		scale.setRepeatCount(0);

		return scale;
	}
	
	public static Animation createFadeInView(final View view) {
		// A null view gives a null animation, so callers must check the result before starting it.
		if( view == null ) {
			return null;
		}

		final Animation anim = new AlphaAnimation(0.f, 1.f);
		anim.setDuration(view.getContext().getResources().getInteger(IntegerResources.theme_animator_duration));
		anim.setFillAfter(true);
		anim.setRepeatCount(0);
		anim.setAnimationListener(new VisibilityAnimationListener(view, true));

		return anim;
	}
	
	public static Animation createFadeOutScale(final Context context, final int xPivot, final int yPivot, final float xStart, final float ystart) {
		// Passing true makes the set's interpolator apply to both children, and the duration set
		// on the set applies to both as well.
		final AnimationSet set = new AnimationSet(true);
		final Animation fade = new AlphaAnimation(1.0f, 0.0f);
		// Scales from full size down to the given factors, so xStart and ystart are the end scales
		// here.
		final ScaleAnimation scale = new ScaleAnimation(1, xStart, 1, ystart, ScaleAnimation.ABSOLUTE, xPivot, ScaleAnimation.ABSOLUTE, yPivot);
		
		set.addAnimation(fade);
		set.addAnimation(scale);
		set.setFillEnabled(true);
		set.setInterpolator(context, android.R.anim.linear_interpolator);
		// Uses the fade-out duration resource rather than the one used by createScaleIn.
		set.setDuration(context.getResources().getInteger(IntegerResources.theme_animator_fadeout_duration));
		set.setFillAfter(true);
		set.setRepeatCount(0);

		return set;
	}
	
	public static Animation createFadeOutView(final View view) {
		if( view == null ) {
			return null;
		}

		final Animation anim = new AlphaAnimation(1, 0);
		anim.setDuration(view.getContext().getResources().getInteger(IntegerResources.theme_animator_fadeout_duration));
		// Fill-after keeps the view transparent, and the listener then sets it GONE at the end.
		anim.setFillAfter(true);
		anim.setRepeatCount(0);
		anim.setAnimationListener(new VisibilityAnimationListener(view, false));

		return anim;
	}
	
}
