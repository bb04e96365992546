/*
 * Click handler shared by every chip: reads the Contact stored in the chip's tag, shows a delete
 * confirmation naming it, and hands the chip, contact and dialog to ConfirmDeleteListener;
 * cancelling only closes the dialog.
 */
package app.contacts.choice;

import android.view.View;

import app.ui.adapter.ContactSuggestionAdapter;
import c.e.a.k.dialogs.ThemedProgressDialog;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.webservice.psw.data.Contact;

import java.util.List;

public class DeleteClickListener implements View.OnClickListener {

    public final ContactChoiceView contactChoiceView;

    public DeleteClickListener(ContactChoiceView contactChoiceView) {
        this.contactChoiceView = contactChoiceView;
    }

    @Override
    public void onClick(View view) {
        // extract content
        Contact contact = (Contact)view.getTag();

        String name = contact.getName();

        List<String> numbers = contact.getNumbers();
        String number = numbers.isEmpty() ? "" : numbers.get(0);

        // name now holds display text for the message, not the contact's name; finalContact still
        // carries the original.
        name = ContactSuggestionAdapter.formatNameNumber(name, number);

        final Contact finalContact = contact;
        final View finalView = view;
        final ThemedProgressDialog dialog = new ThemedProgressDialog(this.contactChoiceView.activity);

        final ConfirmDeleteListener confirmListener = new ConfirmDeleteListener(this, finalContact, finalView, dialog);

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };

        dialog.setTitle(R.string.alert_dialog_delete_title);
        dialog.setMessage(contactChoiceView.activity.getString(R.string.contacts_delete, name));
        dialog.setPositiveButton(R.string.alert_dialog_ok, confirmListener);
        dialog.setNegativeButton(R.string.theme_btn_cancel, cancelListener);
        dialog.show();
    }
}
