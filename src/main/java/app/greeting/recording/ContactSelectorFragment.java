/*
 * Hosts the contact-choice view of a routing rule and fills it with the rule from the config
 * bundle and with the contacts picked in the system contact list. createScreen builds the view
 * once and wires its pick button to start the picker with request code 3. onActivityResult turns
 * the returned persons into Contact objects and adds them to the view. onHidden releases the view,
 * so the next createScreen builds it again and reads the config again.
 */
package app.greeting.recording;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.Person;
import com.welvelia.android.vvm.data.model.Phone;
import com.welvelia.android.vvm.data.model.RoutingData;
import com.welvelia.android.vvm.data.webservice.psw.data.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.contacts.ContactsHelper;
import app.contacts.choice.ContactChoiceView;
import app.data.contacts.ContactProvider;
import app.line.model.UserAccount;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;

/**
 * Contact choice screen of a routing rule (route /routing/contactselector): the view edits the
 * rule's contacts and goes on to the destination; contacts picked in the contact list are added
 * to it.
 */
public class ContactSelectorFragment extends BaseScreenHost<VVMApplication, ContactChoiceView> {

    public ContactSelectorFragment(ActivityHolder activityHolder, Bundle bundle) {
        super(activityHolder, bundle);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/routing/contactselector"};
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        // Releasing and nulling the view here is what makes createScreen start from a fresh view
        // with the current config each time this route is shown again.
        if (this.screen != null) {
            this.screen.release();
        }
        this.screen = null;
    }

    @Override
    public ContactChoiceView createScreen(LayoutInflater inflater, ViewGroup root, String screenUri, Bundle config) {
        super.createScreen(inflater, root, screenUri, config);
        final BaseToolbarManager tbManager = getOrCreateView(screenUri, config);
        if (this.screen == null) {
            this.screen = new ContactChoiceView(this.activity, inflater, root, tbManager);
            this.screen.setPickContactListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Request code 3 is the value onActivityResult tests for; a change to one must
                    // be matched in the other.
                    ContactsHelper.pickContactWithGroups(activity, "com.welvelia.android.vvm.action.LIST_ALL_CONTACTS_PHONES", 3);
                }
            });
            if (config != null && config.containsKey("routing")) {
                // lineType must be a UserAccount.Civility name in any letter case: "m" becomes "M"
                // before valueOf. Locale.US keeps that upper-casing the same whatever the device
                // language. A missing lineType passes null.
                String lineType = config.getString("lineType");
                this.screen.setRouting((RoutingData) config.getParcelable("routing"),
                        lineType != null ? UserAccount.Civility.valueOf(lineType.toUpperCase(Locale.US)) : null,
                        config.getString("mode"), config.getString("lineId"), config.getString("vvm_ccb_bks_ts"));
            }
            // Sent only when the view is built, not when an existing view is returned again.
            AppEvents.sendDebug(this.app, "routing_contact_choice", null);
        }
        return this.screen;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && this.screen != null && data != null) {
            ArrayList<Person> persons = data.getParcelableArrayListExtra("contacts.persons");
            // When the persons extra is absent, addContacts is still called, with an empty list.
            ArrayList<Contact> contacts = new ArrayList<>();
            if (persons != null) {
                // One contact per person, holding all of its numbers.
                for (Person person : persons) {
                    Contact contact = ContactProvider.getInstance().createContact();
                    contact.setName(person.getTitle());
                    List<String> numbers = new ArrayList<>();
                    for (Phone phone : person.getPhones()) {
                        // Each Phone contributes its getLabel() value. A person with no phones
                        // gives a contact with an empty number list.
                        numbers.add(phone.getLabel());
                    }
                    contact.setNumbers(numbers);
                    contacts.add(contact);
                }
            }
            this.screen.addContacts(contacts);
        }
    }
}
