/*
 * Handles OK on the too-many-active-routings error from CreateCallback by sending the failed
 * creation again with redirect disabled.
 */
package app.greeting.recording;

import android.view.View;

import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.RoutingData;

import c.e.a.k.dialogs.ThemedProgressDialog;

/**
 * Handler for click events of the "create" use case
 */
public class CreateDisableListener
    implements View.OnClickListener
{
    private final CreateCallback owner;

    private final ThemedProgressDialog dialog;

    public CreateDisableListener(final CreateCallback owner, final ThemedProgressDialog dialog ) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // A new RoutingData is built from the failed routing and the flag is changed on it. It is
        // sent with a fresh CreateCallback that holds this new instance.
        RoutingData routing_ = new RoutingData(this.owner.routingData);
        routing_.setRedirectEnabled(false);
        VVMApplication appli = this.owner.fragment.getScreenApplication();
        appli.getMailboxStore().createRouting(this.owner.fragment.lineId, routing_, this.owner.fragment.createCallback(routing_));
        // Only the error dialog closes here; the fragment's progress dialog stays up for the new
        // request.
        this.dialog.dismiss();
    }

}
