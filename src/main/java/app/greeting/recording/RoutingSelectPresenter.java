/*
 * Builds the "for whom / when" step of a routing rule and keeps the choice in one shared
 * PlanningState. createScreen reads the step's arguments and rebuilds the state from the rule, or
 * takes the state a picker sent back. It then wires the check boxes and picker rows and shows the
 * state. Check box changes edit the state and show or close the action mode. The action item
 * writes the state into a new RoutingData and passes it to the next step through goOn.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.RoutingData;
import com.welvelia.android.vvm.data.model.VVMContacts;
import com.welvelia.android.vvm.data.webservice.psw.data.Contact;

import java.util.ArrayList;

import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.contacts.choice.RoutingSelectView;
import app.data.contacts.ContactProvider;
import app.line.model.PlanningState;
import app.ui.toolbar.BaseToolbarManager;

/**
 * "For whom / when" step of a routing rule (route /routing/selectcontactordate). The choice is
 * kept in a PlanningState: index 0 for callers (paused = chosen contacts, selected = hidden
 * numbers, synced = everyone), index 2 for a planning, edited in the date, time and recurrence
 * pickers, which hand it back when they close. "Validate" goes on to the contact chips when
 * contacts are chosen, otherwise to the destination.
 */
public class RoutingSelectPresenter extends RoutingStepHost<RoutingSelectView>
        implements CompoundButton.OnCheckedChangeListener {

    /**
     * The one choice that the check box listener, the picker rows, updateActionMode and
     * onActionItemClicked all read and change; it is replaced whole when a rule or a picker result
     * arrives.
     */
    public PlanningState state = new PlanningState();

    public RoutingSelectPresenter(ActivityHolder holder, Bundle args) {
        super(holder, args);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/routing/selectcontactordate"};
    }

    @Override
    public RoutingSelectView createScreen(LayoutInflater inflater, ViewGroup container, String event, Bundle args) {
        super.createScreen(inflater, container, event, args);
        BaseToolbarManager toolbarManager = getOrCreateView(event, args);

        // The screen is reused while it exists; onHidden sets it to null, so the next call builds
        // a new one.
        if (this.screen == null) {
            this.screen = new RoutingSelectView(this.activity, inflater, container, toolbarManager);
        }

        if (args != null) {
            // Coming back from a picker, the screen's own arguments come again with its result.
            readArgs(args);
            // readArgs runs first because stateOf needs the rule and mode it fills in; without a
            // "routing" key the current state is kept.
            if (args.containsKey("routing")) {
                // Only the UPDATE mode counts as an existing rule, so a rule with neither planning
                // nor contacts is for everyone only when it is being edited.
                state = stateOf(routing, RoutingPresenter.RoutingMode.UPDATE.name().equals(mode));
            }
            // This is checked after the rule, so a picker's result overrides the state rebuilt
            // from the rule in the same arguments.
            if (args.getBoolean("loading_view_back", false)) {
                // Back from a planning picker: it returns the edited state.
                PlanningState back = (PlanningState) args.getSerializable("VVM_ROUTING_PLANNING_DATE_ARRAY");
                // The three pickers' keys are tried in this order and the first non-null state
                // wins; when none is present the state from the rule stays.
                if (back == null) {
                    back = (PlanningState) args.getSerializable("VVM_ROUTING_PLANNING_TIME_ARRAY");
                }
                if (back == null) {
                    back = (PlanningState) args.getSerializable("vrprc_bkcd");
                }
                if (back != null) {
                    state = back;
                }
            }
        }

        screen.getCategoryContactCheck().setOnCheckedChangeListener(this);
        screen.getCategoryPlanningCheck().setOnCheckedChangeListener(this);
        screen.getForContactCheck().setOnCheckedChangeListener(this);
        screen.getForHiddenContactsCheck().setOnCheckedChangeListener(this);
        screen.getForAllCheck().setOnCheckedChangeListener(this);
        screen.getWhenDateLayout().setOnClickListener(pickerOpener("/routing/datesplot"));
        screen.getWhenTimeLayout().setOnClickListener(pickerOpener("/routing/timesplot"));
        screen.getWhenRecurrenceLayout().setOnClickListener(pickerOpener("/routing/recurrence"));

        // updateActionMode runs after the state is shown, so coming back with a complete choice
        // brings the action back at once.
        screen.setRouting(state);
        updateActionMode();
        AppEvents.sendDebug(app, "routing_selector_contact_date", null);
        return this.screen;
    }

    /**
     * The state of a rule: its planning if it has one, otherwise its callers; an existing rule
     * without contacts is for everyone.
     */
    public static PlanningState stateOf(RoutingData routing, boolean existing) {
        // Example: a rule with a planning gives index 2 whatever its contacts hold. Contacts with
        // three items and more pages give paused and selected. Empty contacts with no more pages
        // give neither, even for an existing rule, because that branch is taken before the synced
        // one. A null rule when not existing gives an empty state, so the action stays hidden.
        PlanningState state = new PlanningState();
        if (routing != null && routing.getPlanning() != null) {
            state.index = 2;
            state.setPlanning(routing.getPlanning());
        } else if (routing != null && routing.getContacts() != null) {
            state.paused = !routing.getContacts().getItems().isEmpty();
            state.setSelected(routing.getContacts().hasMorePages());
        } else if (existing) {
            state.setSynced(true);
        }
        return state;
    }

    public View.OnClickListener pickerOpener(final String route) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The picker gets the current state and sends its edited copy back under its own
                // key, which createScreen reads when loading_view_back is set.
                args.putSerializable("ROUTING_SELECT_CONTACT_OR_DATE_DATA", state);
                getLayout().navigateWithArgs(route, args);
            }
        };
    }

    @Override
    public void onCheckedChanged(CompoundButton box, boolean isChecked) {
        // Changes that come after onHidden cleared the screen are ignored.
        if (screen == null) {
            return;
        }
        if (box == screen.getCategoryContactCheck()) {
            // Unticking a category does nothing; only the ticked one sets the index and the
            // section shown.
            if (isChecked) {
                state.index = 0;
                screen.showSection("who");
            }
        } else if (box == screen.getCategoryPlanningCheck()) {
            if (isChecked) {
                state.index = 2;
                screen.showSection("when");
                screen.showWhenSummary(state);
            }
        } else if (box == screen.getForAllCheck()) {
            state.setSynced(isChecked);
            if (isChecked) {
                // Everyone excludes the other caller choices.
                screen.getForContactCheck().setChecked(false);
                screen.getForHiddenContactsCheck().setChecked(false);
            }
        } else {
            // Only five boxes use this listener, so anything that is not the contact box here is
            // the hidden numbers box.
            if (box == screen.getForContactCheck()) {
                state.paused = isChecked;
            } else {
                state.setSelected(isChecked);
            }
            if (isChecked) {
                // This nested call comes back with isChecked false and clears synced; unticking a
                // caller box never touches everyone.
                screen.getForAllCheck().setChecked(false);
            }
        }
        updateActionMode();
    }

    /**
     * The action mode that leads on exists while the choice is complete.
     */
    public void updateActionMode() {
        // A planning choice needs a planning; a caller choice needs at least one of the three
        // flags. Example: index 0 with only selected set is valid, and index 2 with a null
        // planning is not.
        boolean valid = state.getIndex() == 2 ? state.getPlanning() != null
                : (state.paused || state.isSelected() || state.isSynced());
        // An open action mode is left as it is; onDestroyActionMode clears the field so a later
        // valid choice can start a new one.
        if (valid && actionMode == null && screen != null) {
            actionMode = menuHelper.startActionMode(this, screen.getActionMode());
        } else if (!valid) {
            closeActionMode();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Returning true lets the action mode show the inflated menu.
        new MenuInflater(this.activity).inflate(R.menu.contact_or_date_menu, menu);
        return true;
    }

    /**
     * Every item leads on the same way. goOn needs lineType, so the step stops when lineType or
     * the rule is missing. The edits go to a new RoutingData built from the rule. The planning and
     * caller branches each clear the other field, so the rule holds only one kind of choice.
     */
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (routing == null || lineType == null) {
            return false;
        }
        RoutingData newRouting = new RoutingData(routing);
        String next = "/routing/destination";
        if (state.getIndex() == 2) {
            newRouting.setPlanning(state.getPlanning());
            newRouting.setContacts(null);
            newRouting.setPriority(2);
        } else if (state.isSynced()) {
            newRouting.setPlanning(null);
            newRouting.setContacts(null);
            newRouting.setPriority(0);
        } else {
            // Existing contacts are kept and completed; otherwise a new list comes from the
            // ContactProvider.
            VVMContacts<Contact> contacts = newRouting.getContacts() != null
                    ? newRouting.getContacts() : ContactProvider.getInstance().createContacts();
            contacts.setComplete(state.isSelected());
            // Example: hidden numbers only (paused false, selected true) empties the list, marks
            // it complete and goes to the destination. Paused true with selected false keeps the
            // items and goes to the contact selector instead.
            if (!state.paused) {
                contacts.setItems(new ArrayList<Contact>());
            } else {
                next = "/routing/contactselector";
            }
            newRouting.setPlanning(null);
            newRouting.setContacts(contacts);
            newRouting.setPriority(1);
        }
        goOn(next, newRouting);
        return false;
    }
}
