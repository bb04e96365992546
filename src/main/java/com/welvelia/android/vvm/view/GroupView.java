/*
 * A person row whose bind takes a Group: it sets the group's title and member names and wires the
 * check box to the selection listener. The check box is reset on every bind, so a reused row does
 * not carry the previous group's handler. Checks and unchecks reach the listener as onGroupChecked
 * for the bound group.
 */
package com.welvelia.android.vvm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.Group;
import com.welvelia.android.vvm.util.ContactsSettings;

import contacts.selection.ContactSelectionListener;

/**
 * Row of the contact list for a group: its title and the names of its members, with a check box
 * in multiple choice. Its background is kept as a person row's.
 */
public class GroupView extends PersonView {

    public GroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final Group group, ContactsSettings settings, final ContactSelectionListener listener) {
        ((TextView) findViewById(R.id.contacts_group_name)).setText(group.getTitle());
        ((TextView) findViewById(R.id.contacts_group_members)).setText(group.getMemberNames());

        CheckBox checkBox = findViewById(R.id.contacts_group_check);
        // The old handler is removed before setChecked. Otherwise setting the initial state of a
        // reused row would report a check for the previously bound group.
        checkBox.setOnCheckedChangeListener(null);
        // In single choice the box is GONE and takes no space.
        checkBox.setVisibility(settings.multiSelectionEnabled ? View.VISIBLE : View.GONE);
        // Not focusable, so the box does not take focus from the row.
        checkBox.setFocusable(false);
        // Without a listener the box starts unchecked; otherwise isGroupSelectable gives its
        // state.
        checkBox.setChecked(listener != null && listener.isGroupSelectable(group));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onGroupChecked(group, isChecked);
                }
            }
        });
    }
}
