/*
 * Closes the error dialog and the fragment's progress dialog, which UpdateCallback.onError leaves
 * open, when a failed update is acknowledged.
 */
package app.greeting.recording;

import android.view.View;

import c.e.a.k.dialogs.ThemedProgressDialog;

/**
 * Handler for click events of the "update" use case
 */
public class UpdateDismissListener
    implements View.OnClickListener
{
    private final UpdateCallback owner;

    private final ThemedProgressDialog dialog;

    public UpdateDismissListener(final UpdateCallback owner, final ThemedProgressDialog dialog ) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        this.dialog.dismiss();
        this.owner.fragment.dismissDialog();
    }

}
