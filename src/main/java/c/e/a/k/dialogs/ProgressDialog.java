/*
 * Shows a popup with a message line and a progress bar, inflated into the base popup's content
 * panel when constructed. The message can be given as text or as a resource id, and the bar is
 * revealed on request.
 */
package c.e.a.k.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelia.android.vvm.R;

public class ProgressDialog extends PopupDialog {
    public ProgressDialog(Context context, int themeId) {
        super(context, themeId);
        inflateCustomView(context);
    }

    /**
     * Null hides the message view; any other text, even empty, shows it.
     */
    public void setMessage(CharSequence message) {
        TextView textView = findViewById(R.id.theme_popup_dialog_message);
        int visibility = View.GONE;
        if (message != null) {
            textView.setText(message);
            visibility = View.VISIBLE;
        }
        textView.setVisibility(visibility);
    }

    /**
     * Resource id 0 hides the message view.
     */
    public void setMessageResource(int messageId) {
        TextView textView = findViewById(R.id.theme_popup_dialog_message);
        int visibility = View.GONE;
        if (messageId != 0) {
            textView.setText(messageId);
            visibility = View.VISIBLE;
        }
        textView.setVisibility(visibility);
    }

    public void inflateCustomView(Context context) {
        View customView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.theme_dialog_custom, getContentPanel(), false);
        setCustomView(customView);
    }

    /**
     * Only shows the bar; nothing in this class hides it again.
     */
    public void showProgressBar() {
        ProgressBar progressBar = findViewById(R.id.theme_popup_dialog_progress);
        progressBar.setVisibility(View.VISIBLE);
    }

}
