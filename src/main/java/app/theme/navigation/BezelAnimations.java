/*
 * Builds the alpha fades that hide and show a view, both timed by the shared theme animator
 * duration resource.
 */
package app.theme.navigation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.res.attr.IntegerResources;

/**
 * Fade of the bezel (drawer) when an outer screen covers it or leaves it.
 */
public final class BezelAnimations {

    private BezelAnimations() {
    }

    public static Animation exitAnimation(View view) {
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(view.getResources().getInteger(IntegerResources.theme_animator_duration));
        // Fill-after keeps the view at alpha 0 once the fade ends; without it the view would snap
        // back to visible.
        anim.setFillAfter(true);
        return anim;
    }

    public static Animation enterAnimation(View view) {
        Animation anim = new AlphaAnimation(0, 1);
        // No fill here, so after the fade the view keeps its own alpha.
        anim.setDuration(view.getResources().getInteger(IntegerResources.theme_animator_duration));
        return anim;
    }
}
