/*
 * Handles OK on a status-18 conflict from UpdateCallback by sending the update again, with
 * redirect disabled, through updateRouting and a fresh UpdateCallback.
 */
package app.greeting.recording;

import android.view.View;

import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.RoutingData;

import c.e.a.k.dialogs.ThemedProgressDialog;

public class UpdateRetryListener
        implements View.OnClickListener
{

    private final UpdateCallback owner;

    private final ThemedProgressDialog dialog;

    public UpdateRetryListener(final UpdateCallback owner, final ThemedProgressDialog dialog ) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // A new RoutingData is built from the failed routing, so redirect is disabled on that
        // instance.
        RoutingData routing_ = new RoutingData(this.owner.routingData);
        routing_.setRedirectEnabled(false);
        VVMApplication appli = this.owner.fragment.getScreenApplication();
        appli.getMailboxStore().updateRouting(this.owner.fragment.lineId, routing_, this.owner.fragment.updateCallback(routing_));
        // Only the error dialog closes; the progress dialog stays open for the new request.
        this.dialog.dismiss();
    }
}
