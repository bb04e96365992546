/*
 * Closes the error dialog and the fragment's progress dialog, which CreateCallback.onError leaves
 * open, when a failed creation is acknowledged.
 */
package app.greeting.recording;

import android.view.View;

import c.e.a.k.dialogs.ThemedProgressDialog;

/**
 * Handler for click events of the "create" use case
 */
public class CreateDismissListener
    implements View.OnClickListener
{
    private final CreateCallback owner;

    private final ThemedProgressDialog dialog;

    public CreateDismissListener(final CreateCallback owner, final ThemedProgressDialog dialog ) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        this.dialog.dismiss();
        this.owner.fragment.dismissDialog();
    }
}
