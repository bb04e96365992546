/*
 * Offers the user a subscription to the call screening option and reports the outcome.
 * createScreen builds the view once, restores "back_when_finished" and "lineNumber" from the
 * bundle, and, when a bundle is given, requests the accounts with tag 2. The tag-2 result picks a
 * line, builds confirmationMessage from its price and updates the view's prices. A subscribe click
 * shows a confirmation dialog with that message; confirming calls subscribeOption with tag 1 and
 * swaps in a progress dialog until onSuccess or onError2 handles tag 1. All dialogs share the
 * progressDialog field, and each new one dismisses the previous one first.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;

import java.util.ArrayList;

import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.bridge.AppEvents;
import app.contacts.PlanningLookup;
import app.contacts.choice.CallScreeningSubscribeView;
import app.diagnostics.CacheKeyBuilder;
import c.e.a.k.dialogs.ThemedProgressDialog;
import app.error.ApiException;
import app.greeting.sound.ActionCallback;
import app.greeting.sound.VvmPreferences;
import app.line.model.UserAccount;
import app.line.model.VoiceMailSettings;
import app.theme.presenter.BaseScreenHost;
import app.time.ErrorDialogHandler;
import app.ui.toolbar.BaseToolbarManager;
import app.vvm.error.StatusResult;
import org.slf4j.LoggerFactory;

public class CallScreeningSubscribeScreen  extends BaseScreenHost<VVMApplication, CallScreeningSubscribeView> implements ScreenLifecycle, ActionCallback {

    /**
     * Built by showConfirmationMessage from the line's call screening price; it stays null until a
     * tag-2 account result yields a line with a price, and is rendered as HTML in the confirmation
     * dialog.
     */
    public String confirmationMessage;

    /**
     * The one dialog currently on screen; every place that creates a dialog calls dismissDialog
     * first, so the confirmation and on-going dialogs never stack.
     */
    public ThemedProgressDialog progressDialog;
    /**
     * Line number passed to subscribeOption; it is set only from the "lineNumber" key of the
     * bundle in createScreen.
     */
    public String lineNumber;

    /**
     * When true, the view shows a quit button, and cancelling the on-going dialog also leaves the
     * screen.
     */
    public boolean backWhenFinished = false;

    static {
        LoggerFactory.getLogger(CallScreeningSubscribeScreen.class);
    }

    public CallScreeningSubscribeScreen(ActivityHolder activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    public ScreenZone openScreen(String screenId, Bundle args) {
        return ScreenZone.INNER;
    }

    @Override
    public void onError2(ApiException e, Object... extras) {
        final CallScreeningSubscribeView theView = screen;
        if (theView == null) {
            return;
        }

        switch ((int) extras[0]) {
            case 1: {
                ErrorDialogHandler hm = ((SFRVVMMain) activity).getErrorDialogHandler();
                dismissDialog();
                // Status errors go to the activity's shared error handler; any other error becomes
                // a message shown in the view's failure state.
                if (e instanceof StatusResult) {
                    hm.handleError(e);
                } else {

                    // A null exception counts as code 0 and gets the generic retry text. For
                    // example, 501 and 502 both give the ineligible text, while 500 and 511 insert
                    // the option name into their messages.
                    int errorCode = e != null ? e.getErrorCode() : 0;
                    String res;
                    switch (errorCode) {
                        case 500:
                            res = activity.getString(R.string.vvm_subscribe_error_running_subscription, activity.getString(R.string.vvm_call_screening_option));
                            break;
                        case 501:
                        case 502:
                            res = activity.getString(R.string.vvm_subscribe_error_ineligible);
                            break;
                        case 511:
                            res = activity.getString(R.string.vvm_subscribe_error_already_subscribed, activity.getString(R.string.vvm_call_screening_option));
                            break;
                        default:
                            res = activity.getString(R.string.generic_error_retry);
                            break;
                    }

                    theView.showResult(false, res);
                }
                break;
            }

        }
    }

    /**
     * Leaves confirmationMessage unchanged when the line is null or has no call screening price;
     * otherwise the option name and the price are formatted into the message.
     */
    public final void showConfirmationMessage(UserAccount line) {
        if (line == null) {
            return;
        }

        // fill with our line informations
        Integer price = line.getProductPrice(VoiceMailSettings.Feature.CALL_SCREENING);
        if(price == null){
            return;
        }
        confirmationMessage = activity.getString(R.string.vvm_subscribe_popup_confirmation_message, activity.getString(R.string.vvm_call_screening_option), price);
    }

    @Override
    public void onSuccess(Object result, Object... extras) {
        final CallScreeningSubscribeView theView = screen;
        if (theView == null) {
            return;
        }

        switch ((int) extras[0]) {
            case 1: {
                AppEvents.sendDetailed(app, "billing_cat3", "subscribe_option",
                        CacheKeyBuilder.buildIndexKey(VoiceMailSettings.Feature.CALL_SCREENING.name(), (Integer) null));
                theView.showResult(true, null);
                dismissDialog();

                break;
            }
            case 2: {
                // Any result that is not an ArrayList is passed on as a null list.
                ArrayList<UserAccount> accounts = result instanceof ArrayList ? (ArrayList<UserAccount>) result :null;
                UserAccount currentLine = PlanningLookup.findFirstM(accounts);

                showConfirmationMessage(currentLine);

                // The prices are updated even when no line was found, so the view receives null in
                // that case.
                theView.updatePrices(currentLine);
                break;
            }
        }
    }

    /**
     * Tears down the view once the screen is hidden, so the next createScreen builds a new one.
     */
    @Override
    public void onHidden(String route) {
        super.onHidden(route);

        if(screen != null){
            screen.release();
        }
        screen = null;
    }

    @Override
    public String[] getPermissions() {
        // The single route this host declares.
        return new String[]{"/settings/callscreening/subscribe"};
    }

    @Override
    public CallScreeningSubscribeView createScreen(LayoutInflater inflater, ViewGroup container, String title, Bundle savedState) {
        super.createScreen(inflater, container, title, savedState);
        BaseToolbarManager toolbar = getOrCreateView(title, savedState);

        // The view is built only when absent; onHidden clears it, so each new showing builds a
        // fresh one with the current theme flag.
        if (screen == null) {
            boolean isMobileHub = VvmPreferences.isThemeUserActive(activity);
            screen = new CallScreeningSubscribeView(activity, inflater, container, toolbar, subscribeClickListener, retryClickListener, isMobileHub);
        }
        toolbar.setTitle(R.string.title_settings);

        // Restoring state and loading the accounts happen only with a bundle; without one,
        // confirmationMessage is never built.
        if (savedState != null) {
            if(savedState.containsKey("back_when_finished")){
                this.backWhenFinished = savedState.getBoolean("back_when_finished",false);
                if(backWhenFinished) {
                    screen.showQuitButton();
                }
            }
            if(savedState.containsKey("lineNumber")){
                this.lineNumber = savedState.getString("lineNumber");
            }

            // The last argument, 2, routes the result to case 2 of onSuccess; onError2 has no case
            // 2, so a failed load gets no handling there.
            app.getMessageStore().loadAccounts(2, 2, this, 2);
        }

        // Every call resets the view to the discover state, even when an existing view is reused.
        screen.setState(CallScreeningSubscribeView.SubscribeState.DISCOVER);
        AppEvents.sendDebug(app, "callscreening_subscription", null);

        return screen;
    }

    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getLayout().goBack();
        }
    };

    /**
     * Opens the confirmation dialog. The subscription is only requested from its positive button.
     */
    public View.OnClickListener subscribeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismissDialog();
            progressDialog = new ThemedProgressDialog(activity);
            progressDialog.setTitle(activity.getString(R.string.vvm_subscribe_popup_confirmation_title, activity.getString(R.string.vvm_call_screening_option)));
            progressDialog.setMessage(Html.fromHtml(confirmationMessage));
            progressDialog.setPositiveButton(R.string.theme_btn_confirmation, new View.OnClickListener() {

                // Passes tag 1 so that the outcome comes back to case 1 of onSuccess and onError2;
                // the confirmation is then replaced by the on-going dialog, which that callback
                // closes.
                @Override
                public void onClick(View button) {
                    // done send the event
                    AppEvents.sendInfo(app, "subscribe_callscreening", null);

                    // Call the service for the active line
                    (((VVMApplication) app).getVoicemailSync()).subscribeOption(lineNumber, VoiceMailSettings.Feature.CALL_SCREENING, 6, 1, CallScreeningSubscribeScreen.this, Integer.valueOf(1));

                    progressDialog.dismiss();

                    showOnGoingDialog();
                }
            });

            progressDialog.setNegativeButton(R.string.theme_btn_cancel, new View.OnClickListener() {

                @Override
                public void onClick(View button) {
                    progressDialog.dismiss();
                }

            });

            progressDialog.show();
        }
    };

    /**
     * The dialog cannot be cancelled, so only its cancel button or the tag-1 callback closes it.
     * Cancelling closes the dialog only; the request still completes and reports to onSuccess or
     * onError2.
     */
    public final void showOnGoingDialog() {
        dismissDialog();
        progressDialog = new ThemedProgressDialog(activity);
        progressDialog.setTitle(R.string.vvm_subscribe_popup_on_going);
        progressDialog.showProgressBar();
        progressDialog.setCancelable(false);

        progressDialog.setNegativeButton(R.string.theme_btn_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View button) {
                // if the back button is present leave the screen right now
                if (backWhenFinished) {
                    // Leaves the screen only in the back-when-finished flow; otherwise the dialog
                    // just closes.
                    getLayout().goBack();
                }

                progressDialog.dismiss();
            }

        });

        progressDialog.show();
    }

    /**
     * Keeps the reference after dismissing, so later calls dismiss the same dialog again.
     */
    public final void dismissDialog() {
        if(progressDialog!= null){
            progressDialog.dismiss();
        }
    }

}
