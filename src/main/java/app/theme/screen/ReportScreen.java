/*
 * Wraps the report layout and forwards clicks on its send button to a SendListener, which can be
 * set or replaced at any time. release drops both the listener and the click handler.
 */
package app.theme.screen;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;
import app.alert.ViewIds;
import app.ui.toolbar.BaseToolbarManager;

public class ReportScreen extends BaseScreen {

    /**
     * Fired when the sending request is triggered.
     */
    public interface SendListener {

        /**
         * Called when the sending request is triggered.
         */
        void onSend();
    }

    public final View sendButton;
    public SendListener sendListener;

    public ReportScreen(Activity activity, LayoutInflater inflater, ViewGroup parent,
                        BaseToolbarManager viewFactory) {
        super(activity, inflater, parent, R.layout.theme_report_screen, viewFactory);
        sendButton = view.findViewById(ViewIds.theme_report_send);

        // The listener field is read at click time, so a listener set after construction is used,
        // and a click with none set does nothing.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    sendListener.onSend();
                }
            }
        });
    }

    /**
     * Sets the listener for send requests.
     * @param listener the listener.
     */
    public void setSendListener(SendListener listener) {
        this.sendListener = listener;
    }

    @Override
    public void release() {
        // Base release runs first; then the listener and the click handler are cleared so the
        // button holds no reference back to this screen.
        super.release();
        this.sendListener = null;
        sendButton.setOnClickListener(null);
    }
    
    static {
        LoggerFactory.getLogger(ReportScreen.class);
    }
}
