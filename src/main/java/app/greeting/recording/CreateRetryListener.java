/*
 * Handles OK on a status-18 conflict from CreateCallback by sending the failed creation again with
 * redirect disabled.
 */
package app.greeting.recording;

import android.view.View;

import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.RoutingData;

import c.e.a.k.dialogs.ThemedProgressDialog;

/**
 * Handler for click events of the "create" use case
 */
public class CreateRetryListener
    implements View.OnClickListener
{

    private final CreateCallback owner;

    private final ThemedProgressDialog dialog;

    public CreateRetryListener(final CreateCallback owner, final ThemedProgressDialog dialog ) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // A new RoutingData is built from the failed routing before redirect is disabled on it.
        // The request gets a fresh CreateCallback holding that instance.
        RoutingData routing_ = new RoutingData(this.owner.routingData);
        routing_.setRedirectEnabled(false);
        VVMApplication appli = this.owner.fragment.getScreenApplication();
        appli.getMailboxStore().createRouting(this.owner.fragment.lineId, routing_, this.owner.fragment.createCallback(routing_));
        // Only the error dialog closes; the progress dialog stays open for the new request.
        this.dialog.dismiss();
    }

}
