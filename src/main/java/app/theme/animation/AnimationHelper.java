/*
 * Static helpers that carry transition settings between screens in a Bundle and turn them into a
 * mode number on an SFRViewAnimator. Callers copy the seven animation keys with copyAnimationKeys,
 * drop them with stripAnimationKeys, or write a style with putAnimationType. The target screen
 * then calls applyAnimation, which reads those keys plus two extra flags and sets one mode.
 * showView swaps a new child into the animator. Both copy and strip build a new Bundle and leave
 * their input unchanged.
 */
package app.theme.animation;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.welvelia.android.theme.widget.SFRViewAnimator;

import org.slf4j.LoggerFactory;

/**
 * Class utlitaire pour la gestion des animations de transition
 * de fragment / écran à écran
 */
public class AnimationHelper {
    static {
        LoggerFactory.getLogger(AnimationHelper.class);
    }

    /**
     * Returns a copy of extras without the seven animation keys; a null input gives an empty
     * bundle, never null.
     */
    public static Bundle stripAnimationKeys(Bundle extras) {
        Bundle bundle = new Bundle();

        if (extras != null) {
            bundle.putAll(extras);

            bundle.remove("PVC.SIA");
            bundle.remove("PVC.SRB");
            bundle.remove("PVC.SRT");
            bundle.remove("PVC.SRL");
            bundle.remove("PVC.SRR");
            bundle.remove("PVC.FIA");
            bundle.remove("vlh_bki_anim");
        }

        return bundle;
    }

    /**
     * Precedence is: hasLoader or BZS.WA forces mode 0; otherwise PVC.SIA wins over PVC.FIA, which
     * wins over the vlh_bki_anim style. Example: PVC.SIA true with loading_view_back true gives
     * mode 8, whatever the style.
     */
    public static void applyAnimation(SFRViewAnimator animator, Bundle extras, boolean hasLoader, AnimationCallback callback) {
        Rect rect = new Rect();
        boolean scrollBack = false;
        boolean wa = false;
        boolean slideIn = false;
        boolean fadeIn = false;
        // Style 1 is the default both for null extras and for a missing key, so a bare launch
        // takes the callback path.
        int animStyle = 1;

        if (extras != null) {
            scrollBack = extras.getBoolean("loading_view_back", false);
            wa = extras.getBoolean("BZS.WA", false);
            slideIn = extras.getBoolean("PVC.SIA", false);
            rect.left = extras.getInt("PVC.SRL", 0);
            rect.right = extras.getInt("PVC.SRR", 0);
            rect.top = extras.getInt("PVC.SRT", 0);
            rect.bottom = extras.getInt("PVC.SRB", 0);
            fadeIn = extras.getBoolean("PVC.FIA", false);
            animStyle = extras.getInt("vlh_bki_anim", 1);
        }

        if ((hasLoader) || (wa)) {
            animator.setModeAnim(0);
        } else {
            // The rect is set on every path past the loader check, before any mode is chosen;
            // missing PVC.SR* keys leave each side at 0.
            animator.setScaleRect(rect);
            if (slideIn) {
                if (scrollBack) {
                    animator.setModeAnim(8);
                } else {
                    animator.setModeAnim(7);
                }
            } else if (fadeIn) {
                animator.setModeAnim(5);
            } else {
                switch (animStyle) {
                case 0:
                    animator.setModeAnim(0);
                    break;

                case 1:
                    // Style 1 defers to the callback so a screen can choose its own mode; without
                    // one, setAnimMode gives 2 going back and 1 otherwise.
                    if (callback != null) {
                        callback.onAnimate(animator, scrollBack);
                    } else {
                        setAnimMode(animator, scrollBack);
                    }
                    break;

                case 2:
                    animator.setModeAnim(5);
                    break;

                case 3:
                    if (scrollBack) {
                        animator.setModeAnim(4);
                    } else {
                        animator.setModeAnim(3);
                    }
                    break;

                case 4:
                    animator.setScaleRect(rect);
                    if (scrollBack) {
                        animator.setModeAnim(8);
                    } else {
                        animator.setModeAnim(7);
                    }
                    break;

                // Any other style value calls no setModeAnim, so the animator keeps its previous
                // mode.
                default:
                }
            }
        }
    }

    public static void setAnimMode(SFRViewAnimator animator, boolean scrollBack) {
        animator.setModeAnim(scrollBack?2:1);
    }

    /**
     * Returns false and changes nothing when the view is already a child of animator. A parentless
     * view is appended at the old child count, shown, and every earlier child is removed, leaving
     * it alone at index 0. Example: with 3 children, the view goes to index 3, is displayed, then
     * children 0 to 2 are removed. A view with another parent is left untouched, yet true is still
     * returned.
     */
    public static boolean showView(SFRViewAnimator animator, View view) {
        int index = animator.getChildCount();
        boolean load_anim = true;

        if (view.getParent() == animator) {
            load_anim = false;
        } else {
            if (view.getParent() == null) {
                // Drops children still running a disappearing animation, so they are not drawn
                // over the new view.
                animator.clearDisappearingChildren();
                animator.addView(view);
                animator.setDisplayedChild(index);
                animator.removeViews(0, index);
            }
        }

        return load_anim;
    }

    /**
     * Copies only keys present with a non-null value, so absent keys stay absent rather than
     * becoming false or 0, and applyAnimation's defaults still apply on the receiving side.
     */
    public static Bundle copyAnimationKeys(Bundle extras) {
        Bundle bundle = new Bundle();

        if (extras != null) {
            if (extras.get("PVC.SIA") != null) {
                bundle.putBoolean("PVC.SIA", extras.getBoolean("PVC.SIA"));
            }

            if (extras.get("PVC.SRB") != null) {
                bundle.putInt("PVC.SRB", extras.getInt("PVC.SRB"));
            }

            if (extras.get("PVC.SRT") != null) {
                bundle.putInt("PVC.SRT", extras.getInt("PVC.SRT"));
            }

            if (extras.get("PVC.SRL") != null) {
                bundle.putInt("PVC.SRL", extras.getInt("PVC.SRL"));
            }

            if (extras.get("PVC.SRR") != null) {
                bundle.putInt("PVC.SRR", extras.getInt("PVC.SRR"));
            }

            if (extras.get("PVC.FIA") != null) {
                bundle.putBoolean("PVC.FIA", extras.getBoolean("PVC.FIA"));
            }

            if (extras.get("vlh_bki_anim") != null) {
                bundle.putInt("vlh_bki_anim", extras.getInt("vlh_bki_anim"));
            }
        }

        return bundle;
    }

    /**
     * Writes into the given bundle and returns that same object; extras must not be null.
     */
    public static Bundle putAnimationType(Bundle extras, int type) {
        extras.putInt("vlh_bki_anim", type);

        return extras;
    }

    /**
     * Same effect as putAnimationType, returning the same bundle so calls can be chained.
     */
    public static Bundle withAnimation(Bundle extras, int type) {
        putAnimationType(extras, type);

        return extras;
    }

    public static class AnimationBundles {
        /**
         * Sets style 2, which applyAnimation turns into mode 5 when no loader, BZS.WA, PVC.SIA or
         * PVC.FIA flag takes precedence.
         */
        public static Bundle useSlideAnimation(Bundle extras) {
            withAnimation(extras, 2);
            return extras;
        }
    }

    /**
     * Lets a screen choose the mode for style 1; back carries the loading_view_back flag.
     */
    public interface AnimationCallback {
        void onAnimate(SFRViewAnimator animator, boolean back);
    }
}
