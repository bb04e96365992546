/*
 * Splits a greeting's contacts into two groups: those with numbers are listed and can be edited,
 * those without numbers are carried through untouched. setGreeting loads both groups. addContacts
 * and taps on rows change only the numbered group, and every change rebuilds the rows through
 * showContacts. The validate button copies the greeting and gives the copy the numbered contacts
 * followed by the number-less ones. It then hands the copy to the change listener, so the
 * GreetingData passed in is never changed.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ViewProvider;
import app.contacts.GreetingContacts;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.GreetingContactData;
import com.welvelia.android.vvm.data.model.GreetingData;

import java.util.ArrayList;

/**
 * Contacts a greeting plays for: the chosen contacts (a tap removes one), a button to pick more
 * and a button that hands the greeting on with these contacts.
 */
public class GreetingContactChoiceScreen extends BaseScreen implements ViewProvider {

    static {
        LoggerFactory.getLogger(GreetingContactChoiceScreen.class);
    }

    public interface GreetingChangeListener {
        void onGreetingChanged(GreetingData greeting);
    }

    public final LinearLayout contactsLayout;
    public final View pickContactButton;
    public final Button validateButton;
    /**
     * Contacts for which GreetingContacts.hasNoNumbers is false, in display order; they are the
     * source of the rows and of the validate button's enabled state.
     */
    public final ArrayList<GreetingContactData> contacts = new ArrayList<>();
    /**
     * Entries without numbers (the hidden-numbers choice made on the previous screen), kept as
     * they are.
     */
    public final ArrayList<GreetingContactData> otherEntries = new ArrayList<>();
    public GreetingData greeting = null;
    public GreetingChangeListener changeListener = null;

    public GreetingContactChoiceScreen(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager toolbarManager) {
        super(activity, inflater, parent, R.layout.vvm_greeting_contact_choice, toolbarManager);
        toolbarManager.setTitle(R.string.vvm_greeting_contact_choice_title);
        contactsLayout = (LinearLayout) view.findViewById(R.id.vvm_greeting_contact_choice_list);
        pickContactButton = view.findViewById(R.id.vvm_greeting_contact_choice_pick);
        validateButton = (Button) view.findViewById(R.id.vvm_greeting_contact_choice_validate);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded greeting or a listener, a tap does nothing.
                if (greeting != null && changeListener != null) {
                    final GreetingData changed = new GreetingData(greeting);
                    // A new list, so later edits on this screen do not reach the greeting that was
                    // handed out.
                    final ArrayList<GreetingContactData> chosen = new ArrayList<>(contacts);
                    chosen.addAll(otherEntries);
                    changed.setContacts(chosen);
                    changeListener.onGreetingChanged(changed);
                }
            }
        });
        // Renders the empty list at construction, so the validate button starts disabled.
        showContacts();
    }

    public void setPickContactListener(View.OnClickListener clickListener) {
        pickContactButton.setOnClickListener(clickListener);
    }

    public void setChangeListener(GreetingChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Shows the contacts of the greeting, the unknown-caller entry aside.
     */
    public void setGreeting(GreetingData data) {
        this.greeting = data;
        // Both lists are cleared first, so a null greeting or one without contacts leaves the
        // screen empty and validate disabled.
        contacts.clear();
        otherEntries.clear();
        if (data != null && data.getContacts() != null) {
            for (GreetingContactData contact : data.getContacts()) {
                if (!GreetingContacts.hasNoNumbers(contact)) {
                    contacts.add(contact);
                } else {
                    otherEntries.add(contact);
                }
            }
        }
        showContacts();
    }

    /**
     * Adds the picked contacts; a number already listed is not added twice.
     */
    public void addContacts(ArrayList<GreetingContactData> picked) {
        for (GreetingContactData contact : picked) {
            // Only the first phone of each picked contact is compared with the numbers already
            // listed, and picked contacts without numbers are dropped rather than kept aside.
            // Example: two picked contacts share a number; the first is added, hasNumber then
            // finds its number and the second is skipped.
            if (!GreetingContacts.hasNoNumbers(contact) && !hasNumber(contact.getPhones().get(0))) {
                contacts.add(contact);
            }
        }
        showContacts();
    }

    /**
     * Scans every phone of every listed contact and leaves the comparison to
     * GreetingContacts.numbersMatch; an empty list always gives false.
     */
    public final boolean hasNumber(String number) {
        for (GreetingContactData contact : contacts) {
            for (String phone : contact.getPhones()) {
                if (GreetingContacts.numbersMatch(phone, number)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void showContacts() {
        // Rows are rebuilt from scratch on every change, so the layout always mirrors contacts.
        contactsLayout.removeAllViews();
        for (final GreetingContactData contact : contacts) {
            final TextView row = new TextView(activity);
            // setPadding takes raw pixels, so the 16 is not scaled to screen density.
            row.setPadding(0, 16, 0, 16);
            row.setText(contact.getDisplayLabel());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ArrayList.remove uses equals to find this row's contact; removing the last
                    // contact disables validate in the rebuild that follows.
                    contacts.remove(contact);
                    showContacts();
                }
            });
            contactsLayout.addView(row);
        }
        // At least one numbered contact is needed, so entries without numbers can never enable
        // validation on their own.
        validateButton.setEnabled(!contacts.isEmpty());
    }
}
