/*
 * Fills a row from a Person: bind sets the name, rebuilds the details list from scratch and hides
 * it when there are no details. With a selection listener, each detail is a check box that reports
 * to it; without one, details are plain text. backgroundResId keeps the resource applied by
 * setBackgroundResId, so it can be read back.
 */
package com.welvelia.android.vvm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.ContactDetails;
import com.welvelia.android.vvm.data.model.Person;
import com.welvelia.android.vvm.util.ContactsSettings;

import java.util.ArrayList;
import java.util.List;

import app.greeting.sound.ContactsFilter;
import contacts.selection.ContactSelectionListener;

/**
 * Row of the contact list for a person: the name, then one line per phone number (or e-mail
 * address, when the filter asks for e-mails), each with a check box in multiple choice.
 */
public class PersonView extends LinearLayout {

    /**
     * Stays 0 until setBackgroundResId runs; other background changes are not tracked.
     */
    public int backgroundResId = 0;

    public PersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
        setBackgroundResource(backgroundResId);
    }

    public void bind(final Person person, ContactsSettings settings, final ContactSelectionListener listener) {
        ((TextView) findViewById(R.id.contacts_person_name)).setText(person.getTitle());

        LinearLayout detailsLayout = findViewById(R.id.contacts_person_details);
        // Cleared first because rows are bound again: without this, a reused row would keep the
        // previous person's details above the new ones.
        detailsLayout.removeAllViews();
        // With an e-mail filter, a person with two e-mail addresses and one phone gets two lines,
        // one per address.
        List<ContactDetails> details = new ArrayList<ContactDetails>(
                ContactsFilter.isWithEmail(settings.filter) ? person.getEmails() : person.getPhones());
        for (final ContactDetails detail : details) {
            // For example, label "Work" and address A give "Work : A"; a null label gives A alone.
            String text = detail.getLabel() != null ? detail.getLabel() + " : " + detail.getAddress() : detail.getAddress();
            // Details are checkable in single choice too: the first check returns the pick.
            if (listener != null) {
                CheckBox checkBox = new CheckBox(getContext());
                checkBox.setText(text);
                checkBox.setFocusable(false);
                // The initial state is set before the handler is attached, so it is not reported
                // to the listener.
                checkBox.setChecked(listener != null && listener.isPersonDetailSelectable(person, detail));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (listener != null) {
                            listener.onPersonDetailsChecked(person, detail, isChecked);
                        }
                    }
                });
                detailsLayout.addView(checkBox);
            } else {
                TextView textView = new TextView(getContext());
                textView.setText(text);
                detailsLayout.addView(textView);
            }
        }
        // With no details the empty container is GONE and takes no space.
        detailsLayout.setVisibility(details.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
