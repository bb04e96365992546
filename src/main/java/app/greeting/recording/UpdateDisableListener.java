/*
 * Handles OK on the too-many-active-routings error from UpdateCallback. It disables redirect on a
 * copy of the routing and sends it through createRouting with a CreateCallback, so the result
 * takes the creation path.
 */
package app.greeting.recording;

import android.view.View;

import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.RoutingData;

import c.e.a.k.dialogs.ThemedProgressDialog;

public class UpdateDisableListener
    implements View.OnClickListener
{
    private final UpdateCallback owner;

    private final ThemedProgressDialog dialog;

    public UpdateDisableListener(final UpdateCallback owner, final ThemedProgressDialog dialog ) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // A new RoutingData is built from the failed routing, so the flag is changed on that
        // instance.
        RoutingData routing_ = new RoutingData(this.owner.routingData);
        routing_.setRedirectEnabled(false);
        VVMApplication appli = this.owner.fragment.getScreenApplication();
        appli.getMailboxStore().createRouting(this.owner.fragment.lineId, routing_, this.owner.fragment.createCallback(routing_));
        // Only the error dialog closes; the progress dialog stays up for the new request.
        this.dialog.dismiss();
    }

}
