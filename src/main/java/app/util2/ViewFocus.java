package app.util2;

import android.view.View;

import org.slf4j.LoggerFactory;

/**
 * Allows to get focus on a view and display the keyboard after initialization.
 *
 */
public class ViewFocus {

    static {
        LoggerFactory.getLogger(ViewFocus.class);
    }

    public static void requestFocusLater(final View view) {

        // The half-second delay lets the view finish laying out before focus and the keyboard are
        // requested.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                KeyboardUtils.showKeyboard(view);
            }
        }, 500L);

    }
}
