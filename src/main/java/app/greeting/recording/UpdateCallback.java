/*
 * Reports the outcome of a routing update sent by RoutingSummaryFragment, as an RxJava subscriber
 * passed to the mailbox store's updateRouting. On success it closes the progress dialog, navigates
 * to the routing screen and shows the "updated" toast. On failure it builds one error dialog whose
 * text and buttons follow the RuleException status codes. The buttons are the Update listener
 * classes, which read this callback's fragment and routingData. The branches match CreateCallback
 * except for the update wording. Every UI step waits on the fragment still having a screen.
 */
package app.greeting.recording;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.RoutingData;

import java.util.List;

import c.e.a.k.dialogs.ThemedProgressDialog;
import app.net.http.routing.RoutingResponse;
import app.vvm.error.RuleException;

public class UpdateCallback
    extends rx.Subscriber<RoutingData>
{
    /**
     * Shared with the Update listeners, which reach the line id, the application and the progress
     * dialog through it.
     */
    final RoutingSummaryFragment fragment;

    /**
     * Routing that was sent. It names the routing in messages and is the source of the copy the
     * listeners send.
     */
    public RoutingData routingData;

    public UpdateCallback(final RoutingSummaryFragment fragment, final RoutingData initialData)
    {
        this.fragment = fragment;
        this.routingData = initialData;
    }

    @Override
    public void onNext(final RoutingData routing)
    {
        // A null screen means the fragment was hidden, so nothing is shown.
        if (this.fragment.getScreenView() != null) {
            this.fragment.dismissDialog();
            this.fragment.navigateToRouting();
            // Passing false selects the "updated" wording in the toast.
            this.fragment.showSummaryToast(false, routing);
        }
    }

    @Override
    public void onError(final Throwable e)
    {

        if (this.fragment.getScreenView() != null) {
            // The fragment's progress dialog stays open here; the chosen button's listener decides
            // what closes it.
            final ThemedProgressDialog errorDialog = new ThemedProgressDialog(this.fragment.getScreenActivity());
            UpdateDismissListener dismissListener = new UpdateDismissListener(this, errorDialog);
            errorDialog.setCancelable(false);
            errorDialog.setTitle(R.string.error_title);
            // The plain error case gets a negative button with no label or listener; only conflict
            // status 18 replaces it.
            errorDialog.setNegativeButton(0, null);
            errorDialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
            String name = this.fragment.buildRoutingName(this.routingData);
            // This default message stays when no known status matches below.
            errorDialog.setMessage(this.fragment.getScreenActivity().getString(R.string.update_routing_nok, name));

            // Detailed handling needs a RuleException, the line id and the sent routing, which are
            // used for names and follow-up requests.
            if (e instanceof RuleException && this.fragment.lineId != null && this.routingData != null) {
                RoutingResponse response = ((RuleException) e).getRules();
                if (response != null) {
                    String labelConflicting;
                    int status = response.getStatusCode();
                    if (status == 12) { // conflict with another routing
                        int statusConflict = response.getConflictStatus();
                        // getRoutingRules must return a non-null list, since isEmpty is called on
                        // it.
                        List<RoutingData> rules = response.getRoutingRules();
                        // It stays null when the list is empty, and buildRoutingName then yields
                        // an empty label.
                        RoutingData routingConflicting = null;
                        if (!rules.isEmpty()) {
                            routingConflicting = rules.get(0);
                        }
                        // Each listed conflict code replaces the message; any other code keeps the
                        // default.
                        switch (statusConflict) {
                            case 19:
                                labelConflicting = this.fragment.buildRoutingName(routingConflicting);
                                errorDialog.setMessage(this.fragment.getScreenActivity().getString(R.string.period_conflict_update, name, labelConflicting));
                                break;
                            case 20:
                                labelConflicting = this.fragment.buildRoutingName(routingConflicting);
                                errorDialog.setMessage(this.fragment.getScreenActivity().getString(R.string.recursivity_conflict_update, name, labelConflicting));
                                break;
                            case 18:
                                labelConflicting = this.fragment.buildRoutingName(routingConflicting);
                                errorDialog.setMessage(this.fragment.getScreenActivity().getString(R.string.unconditionnal_conflict_update, labelConflicting));
                                // OK becomes a retry that resends a copy with redirect disabled,
                                // and Cancel is added as the plain dismiss.
                                UpdateRetryListener retryListener = new UpdateRetryListener(this, errorDialog);
                                errorDialog.setPositiveButton(R.string.alert_dialog_ok, retryListener);
                                errorDialog.setNegativeButton(R.string.theme_btn_cancel, dismissListener);
                                break;
                            case 21:
                                if (routingConflicting != null) {
                                    VVMApplication appli = this.fragment.getScreenApplication();
                                    // The result of addRoutingAsync is shown by routingCallback.
                                    // Returning here skips this dialog and leaves the progress
                                    // dialog open.
                                    appli.getMailboxStore().addRoutingAsync(this.fragment.lineId, this.routingData, routingConflicting, this.fragment.routingCallback());
                                    return;
                                }
                                // With no conflicting routing the default message is shown.
                                break;
                            case 23:
                                errorDialog.setMessage(this.fragment.getScreenActivity().getString(R.string.baring_conflict));
                                break;
                            case 22:
                                errorDialog.setMessage(this.fragment.getScreenActivity().getString(R.string.baring_conflict));
                                break;
                        }
                    } else if (status == 15) { // routing name already used
                        errorDialog.setMessage(this.fragment.getScreenActivity().getString(R.string.name_already_exists_conflict, name));
                    } else if (status == 11) { // too many active routings
                        VVMApplication appli = this.fragment.getScreenApplication();
                        int val = 0;
                        // If the profile has not loaded yet, the limit shown is 0.
                        if (this.fragment.lastResult != null) val = this.fragment.lastResult.getMaxActiveRulesNumber();
                        errorDialog.setMessage(appli.getString(R.string.disactivate_routing, val));
                        UpdateDisableListener disableListener = new UpdateDisableListener(this, errorDialog);
                        // OK now sends a copy with redirect disabled through UpdateDisableListener
                        // instead of only closing the dialogs.
                        errorDialog.setPositiveButton(R.string.alert_dialog_ok, disableListener);
                    }
                }
            }
            errorDialog.show();
        }
    }


    @Override
    public void onCompleted()
    {
        // Do nothing.
    }
}
