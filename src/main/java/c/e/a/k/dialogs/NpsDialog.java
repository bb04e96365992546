/*
 * Shows a translucent, animated prompt with two highlighted messages and one tappable area,
 * closing itself after a timeout. show() schedules a DismissTask. When the task runs while the
 * dialog is still up, it dismisses by timeout. Every dismissal sends an app event, unless it came
 * from dismissByUser. The event topic depends on whether the timeout fired. The context is cast to
 * Activity in dismiss and in the task, so it must be an Activity.
 */
package c.e.a.k.dialogs;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.bridge.AppEvents;
import app.api.NpsAction;
import com.welvelia.android.vvm.R;
import app.theme.navigation.WindowUtils;

public class NpsDialog extends Dialog {

    public Context context;
    public interface OnContentClickListener {
        void onContentClick(NpsDialog popupDialog);
    }

    public OnContentClickListener popupDialog;
    /**
     * Delay in milliseconds before the automatic dismissal, 5 × 1000 = 5000; a value of 0 disables
     * scheduling in show().
     */
    public int timeoutMillis = 5 * 1000;
    public Handler handler = new Handler();
    public DismissTask dismissTask = new DismissTask();
    public boolean timedOut = false;
    public boolean dismissedByUser = false;

    static {
        LoggerFactory.getLogger(NpsDialog.class);
    }

    public NpsDialog(Context context) {
        this(context, R.style.Theme_SFR_Dialog_Translucent);
        this.context = context;
    }

    public NpsDialog(Context context, int themeId) {
        super(context, themeId);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.Theme_SFR_NPS_Animation);
        }

        setContentView(R.layout.theme_nps_popup_dialog);

        setCancelable(true);

        applyMessages(context);

        View content = findViewById(R.id.theme_nps_popup_content_btn);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDialog != null) {
                    popupDialog.onContentClick(NpsDialog.this);
                }
            }
        });
        // Tapping outside only becomes a way to cancel after 500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NpsDialog.this.setCanceledOnTouchOutside(true);
            }
        }, 500);

    }

    /**
     * Both messages embed the highlight colour as a hex string in their format arguments and are
     * rendered as HTML.
     */
    public final void applyMessages(Context context) {
        int hColor = ContextCompat.getColor(context, R.color.theme_color_nps_text_highlight);
        String smartphoneText = WindowUtils.toHexColor(hColor);
        TextView message1 = findViewById(R.id.theme_nps_popup_message_1);
        message1.setText(Html.fromHtml(context.getString(R.string.theme_nps_popup_message_1, smartphoneText)));
        TextView message2 = findViewById(R.id.theme_nps_popup_message_2);
        message2.setText(Html.fromHtml(context.getString(R.string.theme_nps_popup_message_2, smartphoneText)));
    }

    public void setPopup(OnContentClickListener popup) {
        this.popupDialog = popup;
    }

    public void dismissByTimeout() {
        timedOut = true;
        dismiss();
    }

    public void dismissByUser() {
        dismissedByUser = true;
        dismiss();
    }

    /**
     * Reports a timeout topic if dismissByTimeout set timedOut, otherwise a plain dismiss topic,
     * then cancels any pending DismissTask and drops the content click listener.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Application application = ((Activity) context).getApplication();
        if (!dismissedByUser) {
            NpsAction topicId = (timedOut ? NpsAction.TIMEOUT_PARTICIPATE_TOAST : NpsAction.DISMISS_PARTICIPATE_TOAST);
            AppEvents.sendMessage(application, topicId);
        }

        handler.removeCallbacks(dismissTask);
        View dismiss = findViewById(R.id.theme_nps_popup_content_btn);
        if (dismiss != null) {
            dismiss.setOnClickListener(null);
        }

        popupDialog = null;
        findViewById(R.id.theme_nps_popup_content_btn).setOnClickListener(null);
    }

    @Override
    public void show() {
        // The timer starts at each show; dismiss removes it, so a dismissed dialog is not closed a
        // second time by the old task.
        if (timeoutMillis != 0) {
            handler.postDelayed(dismissTask, timeoutMillis);
        }
        super.show();
    }

    public final class DismissTask implements Runnable {

        public DismissTask() {
            LoggerFactory.getLogger(DismissTask.class);
        }

        @Override
        public void run() {
            // Skips the timeout when the dialog is no longer showing or its activity is finishing.
            if (isShowing() && !((Activity) context).isFinishing()) {
                NpsDialog.this.dismissByTimeout();
            }
        }
    }
}
