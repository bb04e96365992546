/*
 * Lets the user choose where a routing rule sends calls and passes an updated copy of the rule to
 * the next step. createScreen builds or reuses the view, reads the step arguments, wires the four
 * destination boxes to onCheckedChanged and the pick icon to the contact picker (request code 4),
 * then restores the title and checks from the rule and the line type. The checked boxes drive an
 * action mode. Its menu item is handled in onActionItemClicked, which builds the new routing from
 * the checked box and calls goOn with a route chosen by the line type.
 */
package app.greeting.recording;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.Person;
import com.welvelia.android.vvm.data.model.RoutingData;

import java.util.ArrayList;

import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.contacts.ContactsHelper;
import app.contacts.choice.RoutingDestinationView;
import app.line.model.UserAccount;
import app.theme.navigation.SnackbarWrapper;
import app.ui.toolbar.BaseToolbarManager;
import app.util2.PhoneNumbers;
import app.vvm.error.ErrorMessageException;

/**
 * Destination of a routing rule (route /routing/destination): the line's answering machine,
 * LiberTalk or another number, typed or picked from the contacts. "Next" goes on to the busy /
 * no-reply choice for a mobile line and to the end summary for a fixed line.
 */
public class DestinationFragment extends RoutingStepHost<RoutingDestinationView>
        implements CompoundButton.OnCheckedChangeListener {

    public DestinationFragment(ActivityHolder holder, Bundle args) {
        super(holder, args);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/routing/destination"};
    }

    @Override
    public RoutingDestinationView createScreen(LayoutInflater inflater, ViewGroup container, String event, Bundle args) {
        super.createScreen(inflater, container, event, args);
        BaseToolbarManager toolbarManager = getOrCreateView(event, args);

        if (this.screen == null) {
            this.screen = new RoutingDestinationView(this.activity, inflater, container, toolbarManager);
        }

        // readArgs runs only when arguments are given; with none, the routing and lineType already
        // held are left as they are and used below.
        if (args != null) {
            readArgs(args);
        }

        // The listeners are set before updateCheckedState below, so any box it checks goes through
        // onCheckedChanged and opens the action mode just as a tap would.
        screen.getMobileCheckBox().setOnCheckedChangeListener(this);
        screen.getFixCheckBox().setOnCheckedChangeListener(this);
        screen.getOthersCheckBox().setOnCheckedChangeListener(this);
        screen.getLibertalkCheckBox().setOnCheckedChangeListener(this);
        screen.getPickContactIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsHelper.pickPersons(activity, "com.welvelia.android.vvm.action.LIST_ALL_CONTACTS_PHONES", 4);
            }
        });

        if (lineType != null) {
            screen.updateTitle(lineType);
            if (routing != null) {
                screen.updateCheckedState(routing, lineType);
            }
        }
        AppEvents.sendDebug(app, "routing_destination", null);
        return this.screen;
    }

    /**
     * The boxes act as one choice: checking one unchecks the others. The action mode that leads
     * on exists while a box is checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (screen == null) {
            return;
        }
        // Trace: tapping Fix while Mobile is checked calls this with Fix and true. The loop's
        // setChecked(false) on Mobile re-enters with false, but Fix is already checked, so the
        // else-branch test fails and the action mode stays open.
        if (isChecked) {
            for (CheckBox box : new CheckBox[]{screen.getMobileCheckBox(), screen.getFixCheckBox(),
                    screen.getOthersCheckBox(), screen.getLibertalkCheckBox()}) {
                if (box != buttonView) {
                    box.setChecked(false);
                }
            }
            // The typed-number row is visible only while the others box is the checked one.
            screen.getLinePhoneLayout().setVisibility(buttonView == screen.getOthersCheckBox() ? View.VISIBLE : View.GONE);
            // Checking a second box while the mode is open keeps the same action mode instead of
            // starting another.
            if (actionMode == null) {
                actionMode = menuHelper.startActionMode(this, screen.getActionContainer());
            }
        } else if (!screen.getMobileCheckBox().isChecked() && !screen.getFixCheckBox().isChecked()
                && !screen.getOthersCheckBox().isChecked() && !screen.getLibertalkCheckBox().isChecked()) {
            closeActionMode();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 matches the pickPersons call in createScreen.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK && screen != null && data != null) {
            ArrayList<Person> persons = data.getParcelableArrayListExtra("contacts.persons");
            // The picked person's first number becomes the destination.
            if (persons != null && !persons.isEmpty() && !persons.get(0).getPhones().isEmpty()) {
                screen.getLinePhoneEdit().setText(persons.get(0).getPhones().get(0).getLabel());
                // Checking the box goes through onCheckedChanged, which unchecks the others, shows
                // the number row and opens the action mode.
                screen.getOthersCheckBox().setChecked(true);
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        new MenuInflater(this.activity).inflate(R.menu.routing_destination_menu, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (screen == null || routing == null || lineType == null) {
            return false;
        }
        // The step works on a copy, so a rejected number or a later return to this step leaves the
        // held routing unchanged.
        RoutingData newRouting = new RoutingData(routing);
        if (screen.getOthersCheckBox().isChecked()) {
            try {
                newRouting.setRoutingNumber(PhoneNumbers.validateNumber(screen.getLinePhoneEdit().getText().toString()));
                newRouting.setRoutingType(0);
            } catch (ErrorMessageException e) {
                // An invalid number keeps the user on this step with the action mode still open.
                SnackbarWrapper.make(screen.getView(), R.string.routing_destination_invalid_number, 0).show();
                return false;
            }
        } else if (screen.getLibertalkCheckBox().isChecked()) {
            // Type 3 carries no number of its own, so any number left from an earlier choice is
            // cleared.
            newRouting.setRoutingType(3);
            newRouting.setRoutingNumber(null);
        } else {
            // The line's own answering machine: 1 for a mobile line, 2 for a fixed line.
            newRouting.setRoutingType(lineType == UserAccount.Civility.M ? 1 : 2);
            newRouting.setRoutingNumber(null);
        }
        // Only a mobile line (Civility.M) goes to /routing/type; every other line type, not just a
        // fixed one, goes straight to the summary. Every path returns false, including this one
        // after goOn.
        goOn(lineType == UserAccount.Civility.M ? "/routing/type" : "/routing/routingendsummary", newRouting);
        return false;
    }
}
