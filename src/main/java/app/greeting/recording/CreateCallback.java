/*
 * Reports the outcome of a routing creation sent by RoutingSummaryFragment, as an RxJava
 * subscriber passed to the mailbox store's createRouting. On success it closes the fragment's
 * progress dialog, navigates to the routing screen and shows a summary toast. On failure it builds
 * one error dialog whose message and buttons depend on the status codes carried by a
 * RuleException. The buttons are the Create listener classes, which read this callback's fragment
 * and routingData to close dialogs or send a modified request. Each UI step runs only while the
 * fragment still has a screen.
 */
package app.greeting.recording;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.RoutingData;

import java.util.List;

import c.e.a.k.dialogs.ThemedProgressDialog;
import app.net.http.routing.RoutingResponse;
import app.vvm.error.RuleException;

public class CreateCallback
    extends rx.Subscriber<RoutingData>
{
    /**
     * Shared with the listeners, which use it to reach the line id, the application, the callbacks
     * and the progress dialog.
     */
    final RoutingSummaryFragment fragment;

    /**
     * Routing that was sent. It names the routing in error messages and is the source of the copy
     * a retry sends. It is public so the listeners can read it.
     */
    public RoutingData routingData;

    public CreateCallback(final RoutingSummaryFragment fragment, final RoutingData initialData) {
        this.fragment = fragment;
        this.routingData = initialData;
    }

    @Override
    public void onNext(final RoutingData routing) {
        // A null screen means the fragment was hidden, so no dialog, navigation or toast is
        // attempted.
        if (fragment.getScreenView() != null) {
            fragment.dismissDialog();
            fragment.navigateToRouting();
            // Passing true selects the "saved" wording rather than the "updated" wording.
            fragment.showSummaryToast(true, routing);
        }
    }


    @Override
    public void onCompleted() {
        // Do nothing.
    }

    @Override
    public void onError(final Throwable e) {
        if (fragment.getScreenView() != null) {
            // The fragment's progress dialog is not closed here; the listener of the button the
            // user presses decides what closes it.
            final ThemedProgressDialog errorDialog = new ThemedProgressDialog(fragment.getScreenActivity());
            CreateDismissListener dismissListener = new CreateDismissListener(this, errorDialog);
            errorDialog.setCancelable(false);
            errorDialog.setTitle(R.string.error_title);
            // For the plain error case the negative button gets no label and no listener; only
            // conflict status 18 replaces it with a Cancel button.
            errorDialog.setNegativeButton(0, null);
            errorDialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
            String name = fragment.buildRoutingName(routingData);
            // This default message stays whenever the checks below find no known status.
            errorDialog.setMessage(fragment.getScreenActivity().getString(R.string.create_routing_nok, name));

            // Detailed handling needs a RuleException, the line id and the sent routing, because
            // the branches use them for names and follow-up requests.
            if (e instanceof RuleException && fragment.lineId != null && routingData != null) {
                RoutingResponse response = ((RuleException) e).getRules();
                if (response != null) {
                    int status = response.getStatusCode();
                    if (status == 12) { // conflict with another routing
                        // getRoutingRules must return a non-null list, since isEmpty is called on
                        // it.
                        int statusConflict = response.getConflictStatus();
                        List<RoutingData> rules = response.getRoutingRules();

                        // With no rules the conflicting routing stays null, and buildRoutingName
                        // turns it into an empty label.
                        RoutingData routingConflicting = null;
                        if (!rules.isEmpty()) {
                            routingConflicting = rules.get(0);
                        }
                        String labelConflicting; // label du routage en conflit
                        // Each listed conflict code replaces the message. Codes not listed keep
                        // the default message.
                        switch (statusConflict) {
                            case 19:
                                labelConflicting = fragment.buildRoutingName(routingConflicting);
                                errorDialog.setMessage(fragment.getScreenActivity().getString(R.string.period_conflict_create, name, labelConflicting));
                                break;
                            case 20:
                                labelConflicting = fragment.buildRoutingName(routingConflicting);
                                errorDialog.setMessage(fragment.getScreenActivity().getString(R.string.recursivity_conflict_create, name, labelConflicting));
                                break;
                            case 18:
                                labelConflicting = fragment.buildRoutingName(routingConflicting);
                                errorDialog.setMessage(fragment.getScreenActivity().getString(R.string.unconditionnal_conflict_create, labelConflicting));
                                // Status 18 turns OK into a retry that resends a copy with
                                // redirect disabled, and adds a Cancel button wired to the plain
                                // dismiss.
                                CreateRetryListener retryListener = new CreateRetryListener(this, errorDialog);
                                errorDialog.setPositiveButton(R.string.alert_dialog_ok, retryListener);
                                errorDialog.setNegativeButton(R.string.theme_btn_cancel, dismissListener);
                                break;
                            case 21:
                                if (routingConflicting != null) {
                                    VVMApplication appli = fragment.getScreenApplication();
                                    // Both routings go to addRoutingAsync, whose outcome is shown
                                    // through routingCallback. The method returns before showing
                                    // its own dialog and leaves the progress dialog open.
                                    appli.getMailboxStore().addRoutingAsync(fragment.lineId, routingData, routingConflicting, fragment.routingCallback());
                                    return;
                                }
                                // With no conflicting routing the default message is shown.
                                break;
                            case 23:
                                errorDialog.setMessage(fragment.getScreenActivity().getString(R.string.baring_conflict));
                                break;
                            case 22:
                                errorDialog.setMessage(fragment.getScreenActivity().getString(R.string.baring_conflict));
                                break;
                        }
                    } else if (status == 15) { // routing name already used
                        errorDialog.setMessage(fragment.getScreenActivity().getString(R.string.name_already_exists_conflict, name));
                    } else if (status == 11) { // too many active routings
                        VVMApplication appli = fragment.getScreenApplication();
                        int val = 0;
                        // lastResult comes from the profile loaded in createScreen for M lines. If
                        // it has not arrived, the limit shows as 0.
                        if (fragment.lastResult != null) val = fragment.lastResult.getMaxActiveRulesNumber();
                        errorDialog.setMessage(appli.getString(R.string.disactivate_routing, val) );
                        CreateDisableListener disableListener = new CreateDisableListener(this, errorDialog);
                        // OK now resends a copy with redirect disabled instead of only closing the
                        // dialogs. No negative button is added here.
                        errorDialog.setPositiveButton(R.string.alert_dialog_ok, disableListener);

                    }
                }
            }
            errorDialog.show();
        }
    }
}
