/*
 * Lays a progress overlay with a spinner and a message over a container. show attaches it once and
 * only updates the message and cancel action after that. hide detaches it and drops the action. A
 * tap on the overlay hides it and then runs the action that was set.
 */
package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress overlay laid over a container: a spinner and a message; a tap on it cancels the work.
 */
public class ProgressPopup {

    public final ViewGroup container;
    public final LinearLayout overlay;
    public final TextView label;
    public Runnable cancelAction;

    public ProgressPopup(Context context, ViewGroup container) {
        this.container = container;
        overlay = new LinearLayout(context);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER);
        overlay.setBackgroundColor(0x99000000);
        // A clickable overlay takes the touches itself, so the views under it get none while it
        // shows.
        overlay.setClickable(true);
        overlay.addView(new ProgressBar(context));
        label = new TextView(context);
        label.setTextColor(0xFFFFFFFF);
        label.setGravity(Gravity.CENTER);
        overlay.addView(label);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is read before hide, which sets the field to null; it runs after the
                // overlay is gone.
                Runnable action = cancelAction;
                hide();
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    /**
     * Shows the overlay with the message {@code messageId}; {@code cancelAction} runs when it is
     * tapped.
     */
    public void show(int messageId, Runnable cancelAction) {
        // A second show replaces the message and the action without adding the overlay again.
        this.cancelAction = cancelAction;
        label.setText(messageId);
        if (overlay.getParent() == null) {
            container.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hide() {
        // Dropping the action means a tap after hiding can run nothing.
        cancelAction = null;
        if (overlay.getParent() != null) {
            container.removeView(overlay);
        }
    }
}
