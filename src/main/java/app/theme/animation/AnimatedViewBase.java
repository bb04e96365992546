/*
 * An activity base that keeps only the transition keys when extras are collected and removes them
 * when extras are decorated. It passes its view animator to AnimationHelper to pick a mode, and
 * answers the helper's style-1 callback itself: mode 2 when going back, 1 otherwise.
 */
package app.theme.animation;

import android.os.Bundle;

import app.nav.router.RouterActivity;
import com.welvelia.android.theme.widget.SFRViewAnimator;

import org.slf4j.LoggerFactory;

/**
 * Base qui applique les animations de transition décrites dans les extras.
 */
public abstract class AnimatedViewBase extends RouterActivity implements AnimationHelper.AnimationCallback {
    static {
        LoggerFactory.getLogger(AnimatedViewBase.class);
    }

    @Override
    public Bundle collectExtras(Bundle extras) {
        return AnimationHelper.copyAnimationKeys(extras);
    }

    public void applyAnimationState(SFRViewAnimator animator, Bundle extras, boolean hasLoader){
        AnimationHelper.applyAnimation(animator, extras, hasLoader, this);
    }

    @Override
    public void onAnimate(SFRViewAnimator animator, boolean back) {
        animator.setModeAnim(back?2:1);
    }

    @Override
    public Bundle decorateExtras(Bundle extras) {
        // Strips on a fresh copy first, so the parent decorates a bundle without animation keys;
        // that copy, not the input, is what comes back.
        Bundle decorated = AnimationHelper.stripAnimationKeys(extras);
        super.decorateExtras(decorated);
        return decorated;
    }
}
