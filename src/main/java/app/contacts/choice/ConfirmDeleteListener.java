/*
 * Confirm button of a chip's delete dialog: drops the chip's number from the screen's selected
 * contacts right away, then removes the chip view 100 ms later through the screen's handler and
 * closes the dialog.
 */
package app.contacts.choice;

import android.view.View;

import c.e.a.k.dialogs.ThemedProgressDialog;
import com.welvelia.android.vvm.data.webservice.psw.data.Contact;

public class ConfirmDeleteListener implements View.OnClickListener {

    public final DeleteClickListener deleteListener;
    public final Contact contact;
    /**
     * The chip button to remove; onClick's own view parameter is the dialog button instead.
     */
    public final View view;
    public final ThemedProgressDialog dialog;

    public ConfirmDeleteListener(DeleteClickListener deleteClickListener, Contact finalContact, View finalView, ThemedProgressDialog dialog) {
        this.deleteListener = deleteClickListener;
        contact = finalContact;
        view = finalView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        deleteListener.contactChoiceView.removeContact(contact);
        deleteListener.contactChoiceView.handler.postDelayed(new RemoveViewRunnable(this), 100);
        dialog.dismiss();
    }
}
