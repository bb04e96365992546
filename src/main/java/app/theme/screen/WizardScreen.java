/*
 * Shows a setup wizard in one of two states: content (progress bar, step text and an animated
 * illustration) or an error panel with up to two buttons. setContentVisible switches between the
 * two states. showError fills in the error panel and shows it, while setProgress and both button
 * clicks return to the content state. startAnimation creates an animated vector on its first call
 * and loops a fade-out and fade-in of the background by restarting one AnimatorSet from its own
 * end callback, rewinding the vector at each start. release removes the click listeners and the
 * animator listeners.
 */
package app.theme.screen;

import android.support.graphics.drawable.AnimatedVectorDrawableCompat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.alert.DrawableIds;
import com.welvelia.android.vvm.R;
import app.alert.StringIds;
import app.alert.ViewIds;
import app.theme.navigation.WindowUtils;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

public class WizardScreen extends BaseScreen {
    /**
     * One set is reused for every loop cycle; the listeners it gathers are removed in release.
     */
    public final AnimatorSet animatorSet;
    public WizardListener listener = null;

    public final ImageView welcomeIcon;
    public final ImageView animatedBackground;
    public final ImageView animatedPath;
    public final ImageView topLeftImage;
    public final View progressWrapper;
    public final ProgressBar progressBar;
    public final TextView stepText;
    public final ViewGroup errorLayout;
    public final TextView errorText;
    public final TextView positiveButton;
    public final TextView negativeButton;

    /**
     * Null until the first startAnimation call creates it; if creation returns null,
     * startAnimation starts nothing.
     */
    public AnimatedVectorDrawableCompat vectorDrawable;

    static {
        LoggerFactory.getLogger(WizardScreen.class);
    }

    public WizardScreen(final Activity activity, final LayoutInflater inflater, final ViewGroup parent, final BaseToolbarManager toolbarManager) {
        super(activity, inflater, parent, R.layout.theme_wizard, toolbarManager);

        animatorSet = new AnimatorSet();

        welcomeIcon = (ImageView) view.findViewById(ViewIds.theme_wizard_welcome_icon);
        animatedBackground = (ImageView) view.findViewById(ViewIds.theme_wizard_animated_background);
        animatedPath = (ImageView) view.findViewById(ViewIds.theme_wizard_animated_path);
        topLeftImage = (ImageView) view.findViewById(ViewIds.theme_wizard_image_top_left);
        progressWrapper = view.findViewById(ViewIds.theme_wizard_progress_wrapper);
        progressBar = (ProgressBar) view.findViewById(ViewIds.theme_wizard_progress_bar);
        // Progress values are read on a 0 to 100 scale.
        progressBar.setMax(100);
        TextView mainText = (TextView) view.findViewById(ViewIds.theme_wizard_main);
        stepText = (TextView) view.findViewById(ViewIds.theme_wizard_step);
        errorLayout = (ViewGroup) view.findViewById(ViewIds.theme_wizard_error_layout);
        errorText = (TextView) view.findViewById(ViewIds.theme_wizard_error_text);
        positiveButton = (TextView) view.findViewById(ViewIds.theme_button_bar_positive);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNextClicked();
                }
                // Posted, so the switch back to the content state runs after onNextClicked
                // returns, and it overrides an error state that the listener set synchronously.
                positiveButton.post(new Runnable() {
                    @Override
                    public void run() {
                        setContentVisible(true);
                    }
                });
            }
        });
        negativeButton = (TextView) view.findViewById(ViewIds.theme_button_bar_negative);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSkipClicked();
                }
                // Posted through the positive button's view, with the same effect as after a
                // positive click.
                positiveButton.post(new Runnable() {
                    @Override
                    public void run() {
                        setContentVisible(true);
                    }
                });
            }
        });

        WindowUtils.applyBottomPadding((ViewGroup) view);

    }

    /**
     * An id of 0 leaves that image as it was. If the path resource is a frame animation it is
     * started, and an OutOfMemoryError while loading it is swallowed.
     */
    public void setImages(int welcomeIconId, int topLeftImageId, int animatedPathId) {
        if (welcomeIconId != 0) {
            welcomeIcon.setImageResource(welcomeIconId);
        }
        if (topLeftImageId != 0) {
            topLeftImage.setImageResource(topLeftImageId);
        }
        if (animatedPathId != 0) {
            try {
                animatedPath.setImageResource(animatedPathId);
                if (animatedPath.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) animatedPath.getDrawable()).start();
                }
            } catch (OutOfMemoryError e) {
                // nothing to do
            }
        }
    }

    public void setProgress(final int progress, final String progressStepText) {
        setContentVisible(true);
        progressBar.setProgress(progress);
        stepText.setText(progressStepText);
    }

    /**
     * Any id greater than 0 shows the view with that text; 0 or a negative id hides it. For
     * example, showError(msg, okId, 0) leaves only the positive button visible.
     */
    public final void setTextOrHide(final TextView textView, final int textId) {
        if (textId > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textId);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void setListener(final WizardListener listener) {
        this.listener = listener;
    }

    public void showError(final CharSequence errorMessage, final int positiveTextId, final int negativeTextId) {
        setContentVisible(false);
        // A null message falls back to the default error header string.
        if (errorMessage != null) {
            errorText.setText(errorMessage);
        } else {
            errorText.setText(StringIds.theme_wizard_error_header);
        }
        setTextOrHide(positiveButton, positiveTextId);
        setTextOrHide(negativeButton, negativeTextId);
    }

    @Override
    public void release() {
        super.release();

        positiveButton.setOnClickListener(null);
        negativeButton.setOnClickListener(null);

        animatorSet.removeAllListeners();
    }

    /**
     * The error layout is always in the opposite state to the four content views, so only one
     * state is visible at a time.
     */
    public final void setContentVisible(boolean visible) {
        if (visible) {
            progressWrapper.setVisibility(View.VISIBLE);
            animatedBackground.setVisibility(View.VISIBLE);
            animatedPath.setVisibility(View.VISIBLE);
            welcomeIcon.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            progressWrapper.setVisibility(View.GONE);
            animatedBackground.setVisibility(View.GONE);
            animatedPath.setVisibility(View.GONE);
            welcomeIcon.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    public void startAnimation() {
        // On the first call the vector drawable replaces any image setImages put on the path, and
        // the background image is set.
        if (vectorDrawable == null) {
            vectorDrawable = AnimatedVectorDrawableCompat.create(activity, DrawableIds.theme_wizard_animated_path_animated_vector);

            animatedPath.setImageDrawable(vectorDrawable);
            animatedBackground.setImageResource(DrawableIds.theme_wizard_animation_bg);
        }
        // Nothing new is started while either the vector or the set is already running.
        if (vectorDrawable != null && !vectorDrawable.isRunning() && !animatorSet.isRunning()) {
            // Each cycle fades out over 400 ms, waits 2300 ms, then fades in over 300 ms, for 3000
            // ms in total.
            ObjectAnimator animatorIn = ObjectAnimator.ofFloat(animatedBackground, "alpha", 0.0f, 1.0f);
            animatorIn.setStartDelay(2300);
            animatorIn.setDuration(300);
            animatorIn.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator animatorOut = ObjectAnimator.ofFloat(animatedBackground, "alpha", 1.0f, 0.0f);
            animatorOut.setDuration(400);
            animatorOut.setInterpolator(new AccelerateInterpolator());
            animatorSet.playSequentially(animatorOut, animatorIn);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Restarting from the end callback loops the animation for as long as this
                    // listener stays attached; release removes it, which ends the loop.
                    animatedBackground.post(new Runnable() {
                        @Override
                        public void run() {
                            animatorSet.start();
                        }
                    });
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Stopping and then starting rewinds the vector, so it replays from its
                    // beginning at the start of each fade cycle.
                    vectorDrawable.stop();
                    vectorDrawable.start();
                }
            });
            animatorSet.start();
        }
    }


    public interface WizardListener {
        void onNextClicked();

        void onSkipClicked();
    }
}
