/*
 * Offers the routing subscription and then shows its outcome, switching between a presentation
 * layout and a thanks layout according to state. Tapping the validate link opens a confirmation
 * dialog. Confirming notifies the SubscribeListener and shows a non-cancelable progress dialog;
 * showResult later closes that dialog and moves to RESULT. The subscribed flag, set through
 * setSubscribed, decides whether the cancel and quit actions finish the activity. release drops
 * the listener and click handlers so the view no longer calls back.
 */
package app.contacts.choice;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import app.base.ViewProvider;
import c.e.a.k.dialogs.ThemedProgressDialog;
import app.ui.toolbar.BaseToolbarManager;
import app.theme.screen.BaseScreen;
import org.slf4j.LoggerFactory;

/**
 * View of the routing subscription screen
 */
public class RoutingSubscribeView extends BaseScreen implements ViewProvider {

    public final LinearLayout presentLayout;
    public final TextView validateButton;
    public final LinearLayout thanksLayout;
    public final Button thanksQuitButton;
    /**
     * Notified on each confirmation; it is null after release, which is why the confirm handler
     * checks it.
     */
    public SubscribeListener listener = null;
    public ThemedProgressDialog progressDialog;

    /**
     * Drives updateSection: DISCOVER shows the presentation layout, RESULT shows the thanks
     * layout.
     */
    public SubscribeState state = SubscribeState.DISCOVER;
    /**
     * When true, cancelling either dialog or tapping quit finishes the activity instead of
     * returning to the presentation.
     */
    public boolean subscribed;

    static {
        LoggerFactory.getLogger(RoutingSubscribeView.class);
    }

    /**
     * Constructor.
     *
     * @param activity       activity
     * @param inflater       layout inflater
     * @param container      parent container
     * @param toolbarManager toolbar manager
     * @param _listener     subscription listener
     */
    public RoutingSubscribeView(Activity activity, LayoutInflater inflater,
            ViewGroup container, BaseToolbarManager toolbarManager, SubscribeListener _listener) {
        super(activity, inflater, container, R.layout.routing_subscription, toolbarManager);
        this.listener = _listener;
        presentLayout = (LinearLayout) view.findViewById(R.id.routing_subscribe_present_layout);
        validateButton = (TextView) view.findViewById(R.id.routing_subscribe_validate_btn);
        // Both texts are resource strings holding HTML markup, rendered through setHtmlText.
        setHtmlText(validateButton, R.string.routing_subscribe_soucription_link);
        setHtmlText((TextView) view.findViewById(R.id.routing_subscribe_present_desc), R.string.routing_subscribe_present_desc);

        thanksLayout = (LinearLayout) view.findViewById(R.id.routing_subscribe_thanks_layout);
        thanksQuitButton = (Button) view.findViewById(R.id.routing_subscribe_thanks_btn_quit);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // A new confirmation dialog is built on every tap; it stays local and is not
                // stored like progressDialog.
                final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
                final Spanned title = Html.fromHtml(activity.getString(R.string.subscribe_message_confirmation_popup));
                dialog.setTitle(R.string.subscribe_title_confirmation_popup);

                dialog.setMessage(title);
                dialog.setPositiveButton(R.string.theme_btn_confirmation, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is told first, then the confirmation closes and the
                        // progress dialog replaces it.
                        if (listener != null) {
                            listener.onSubscribeConfirmed();
                        }
                        dialog.dismiss();
                        showOngoingDialog();
                    }
                });
                dialog.setNegativeButton(R.string.theme_btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                        // Cancelling leaves the screen for a user who is already subscribed;
                        // otherwise the presentation section is shown again.
                        if (subscribed) {
                            getActivityOf(RoutingSubscribeView.this).finish();
                        } else {
                            state = SubscribeState.DISCOVER;
                            updateSection();
                        }
                    }
                });
                dialog.show();
            }
        });
        // Applies the initial DISCOVER state, so only the presentation layout is visible at first.
        updateSection();


    }

    /**
     * Show result of the demand.
     *
     * @param valid    true for success, false else
     * @param errorMsg error message
     */
    public void showResult(boolean valid, String errorMsg) {
        // Only a failure replaces the thanks description, with errorMsg; on success the layout's
        // own text stays.
        if (!valid) {
            ((TextView) view.findViewById(R.id.routing_subscribe_thanks_desc)).setText(errorMsg);
        }
        dismissDialog();

        // The state must change before updateSection runs, because updateSection reads it to pick
        // the visible layout.
        this.state = RoutingSubscribeView.SubscribeState.RESULT;
        updateSection();
    }

    @Override
    public void release() {
        // Dismissing the progress dialog and clearing the listener and click handlers stops the
        // dialog and buttons from calling into this screen after release.
        super.release();
        dismissDialog();
        listener = null;
        validateButton.setOnClickListener(null);
        thanksQuitButton.setOnClickListener(null);
    }

    public void setSubscribed(boolean _b) {
        this.subscribed = _b;
        // The quit button is shown and wired only for subscribed users; passing false just hides
        // it and keeps any earlier listener.
        if (subscribed) {
            thanksQuitButton.setVisibility(View.VISIBLE);

            thanksQuitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivityForQuit(RoutingSubscribeView.this).finish();
                }
            });
        } else {
            thanksQuitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Private accessors that let the anonymous listeners reach this screen's activity,
     * subscription flag and progress dialog at click time.
     */
    private Activity getActivityOf(RoutingSubscribeView _presenter) {
        return _presenter.activity;
    }

    private Activity getActivityForQuit(RoutingSubscribeView _presenter) {
        return _presenter.activity;
    }

    private Activity getActivityForDialog(RoutingSubscribeView _presenter) {
        return _presenter.activity;
    }

    /**
     * A resource id of 0 hides the TextView instead of setting text; any other id is parsed as
     * HTML and shown.
     */
    public final void setHtmlText(final TextView tv, final int id) {
        int visibility = View.VISIBLE;
        if (id != 0) {
            final String text = activity.getText(id).toString();
            tv.setText(Html.fromHtml(text));

        } else {
            visibility = View.GONE;
        }
        tv.setVisibility(visibility);
    }

    public final void updateSection() {
        switch (state) {
            case DISCOVER: {
                presentLayout.setVisibility(View.VISIBLE);
                thanksLayout.setVisibility(View.GONE);
                break;
            }
            case RESULT: {
                presentLayout.setVisibility(View.GONE);
                thanksLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private ThemedProgressDialog getProgressDialog(RoutingSubscribeView _presenter) {
        return _presenter.progressDialog;
    }

    private boolean isSubscribedOf(RoutingSubscribeView _presenter) {
        return _presenter.subscribed;
    }


    /**
     * Any progress dialog still showing is closed first, so only one exists at a time. The new one
     * cannot be cancelled, so its cancel button is the way out.
     */
    public final void showOngoingDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new ThemedProgressDialog(activity);
        progressDialog.setTitle(R.string.vvm_subscribe_popup_on_going);
        progressDialog.showProgressBar();
        progressDialog.setCancelable(false);
        progressDialog.setNegativeButton(R.string.theme_btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A subscribed user leaves the activity; in either case the dialog is closed
                // through the field as read at tap time.
                if (isSubscribedOf(RoutingSubscribeView.this))
                    getActivityForDialog(RoutingSubscribeView.this).finish();

                getProgressDialog(RoutingSubscribeView.this).dismiss();
            }
        });

        progressDialog.show();
    }

    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    public void dismissDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public interface SubscribeListener {

        void onSubscribeConfirmed();

    }

    public enum SubscribeState {
        DISCOVER, RESULT;
    }
}
