/*
 * Shows the reset screen: an explanatory text built from string resources, a switch for keeping
 * credentials and a reset button. A click reads the switch and passes the choice to the
 * ResetListener, if one is set. release detaches both the listener and the button's click handler.
 */
package app.theme.screen;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelia.android.theme.widget.SFRSwitch;

import com.welvelia.android.vvm.R;
import app.alert.StringIds;
import app.alert.ViewIds;
import app.ui.toolbar.BaseToolbarManager;

public class ResetScreen extends BaseScreen {

    /**
     * Fired when the reset process is initialized by the user.
     */
    public interface ResetListener {

        /**
         * Called when the reset is requested.
         * @param keepCredentials true if the credentials should be kept, otherwise false.
         */
        void onReset(boolean keepCredentials);
    }

    public final TextView resetText;
    public final SFRSwitch keepCredentialsSwitch;
    public final View resetButton;

    public ResetListener resetListener;

    public ResetScreen(Activity activity, LayoutInflater inflater, ViewGroup parent,
                       BaseToolbarManager viewFactory) {
        super(activity, inflater, parent, R.layout.theme_reset_screen, viewFactory);

        resetText = (TextView) view.findViewById(ViewIds.theme_reset_text);
        // The main text is a format string filled with three more strings, passed in the order
        // starter, follower, end.
        resetText.setText(activity.getString(StringIds.theme_reset_text,
                activity.getString(StringIds.theme_reset_text_starter),
                activity.getString(StringIds.theme_reset_text_follower),
                activity.getString(StringIds.theme_reset_text_end)));
        keepCredentialsSwitch = (SFRSwitch)view.findViewById(ViewIds.theme_reset_keep_credentials);
        resetButton = view.findViewById(ViewIds.theme_help_reset_button);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Credentials are kept only when the switch is both visible and checked, so a
                // hidden switch always yields false, whatever its checked state.
                boolean keep = (keepCredentialsSwitch.getVisibility() == View.VISIBLE) &&
                        keepCredentialsSwitch.isChecked();
                // With no listener set, the click is ignored.
                if (resetListener != null) {
                    resetListener.onReset(keep);
                }
            }
        });
    }

    /**
     * Sets the listener fired on reset.
     * @param resetListener the listener.
     */
    public void setResetListener(ResetListener resetListener) {
        this.resetListener = resetListener;
    }

    @Override
    public void release() {
        // The base release runs first; then the listener and the button's click handler are
        // cleared.
        super.release();
        this.resetListener = null;
        resetButton.setOnClickListener(null);
    }

    static {
        LoggerFactory.getLogger(ResetScreen.class);
    }
}
