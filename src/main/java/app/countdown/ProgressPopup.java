/*
 * Shows a full-size centred label in the container that counts down once per second and fades each
 * number out, then removes the label and runs a callback. startCountdown cancels any running
 * ticker first, so at most one Ticker owns the shared label and its posted callback at a time. The
 * Ticker attaches the label when it is built and detaches it on cancel or when the count ends.
 */
package app.countdown;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.android.vvm.R;

public class ProgressPopup {
    /**
     * Shared params that make the label fill the container each time a Ticker adds it.
     */
    public static final RelativeLayout.LayoutParams FULL_LAYOUT_PARAMS =
            new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

    public final Context context;
    public final ViewGroup container;
    public final Animation fadeOut;
    public final TextView label;
    /**
     * The running ticker, or null when no countdown is active.
     */
    public Ticker ticker;

    public ProgressPopup(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;

        fadeOut = AnimationUtils.loadAnimation(context, R.anim.countdown_fade_out);
        label = new TextView(this.context);
        label.setTextAppearance(this.context, R.style.TextAppearance_VVM_Widget_Countdown);
        label.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        label.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        label.setGravity(Gravity.CENTER);
    }

    public void cancel() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
    }

    /**
     * With seconds = 3 the label shows 3, 2 and 1 a second apart, and about a second after 1 it is
     * removed and finishAction runs. With seconds <= 0 the label is added and removed at once, and
     * finishAction runs synchronously inside this call.
     */
    public void startCountdown(int seconds, Runnable finishAction) {
        cancel();
        ticker = new Ticker(seconds, finishAction);
        ticker.run();
    }

    public final class Ticker implements Runnable {

        public int secondsLeft;
        public Runnable finishAction;
        // 2 marks the ticker as cancelled
        public int state = 0;

        public Ticker(int seconds, Runnable action) {
            secondsLeft = seconds;
            finishAction = action;

            // Attaching here means building a Ticker puts the label on screen before the first
            // run.
            container.addView(label, FULL_LAYOUT_PARAMS);
        }

        /**
         * State 2 makes repeat calls no-ops, so the outer cancel and the end of run can both call
         * it.
         */
        public void cancel() {
            if (state != 2) {
                label.removeCallbacks(this);
                label.clearAnimation();
                container.removeView(label);

                state = 2;
            }
        }

        @Override
        public void run() {
            if (secondsLeft > 0) {
                label.setText(String.valueOf(secondsLeft));
                label.startAnimation(fadeOut);
                secondsLeft -= 1;
                label.postDelayed(this, 1000);
            } else {
                // Cancelling first removes the label before finishAction runs, so the callback
                // sees no countdown view.
                cancel();
                finishAction.run();
            }
        }
    }
}
