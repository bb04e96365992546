/*
 * Runs a contacts picker screen. createScreen builds or reuses a ContactsListView, takes
 * ContactsSettings from the intent arguments (or defaults), and connects the view either as an
 * item-click source or as a selection-count source. It then starts a load through
 * ContactsRepository with this controller as the ResultListener. Results come back through
 * onSuccess and onError tagged with request code 0 and are shown by showContacts. In
 * multi-selection mode the selection count drives an action mode whose validate item calls
 * returnSelection, which puts the chosen persons and groups into the activity result and finishes.
 * onHidden collapses search, ends the action mode and releases the view.
 */
package app.greeting.recording;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import android.support.v7.view.ActionMode;
import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.actionbar.ActionModeController;
import c.e.a.k.dialogs.ThemedToast;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import contacts.ui.ContactsListView;
import contacts.selection.AddressSelectionListener;
import contacts.selection.PositionListener;
import app.greeting.sound.ContactsRepository;
import app.greeting.sound.ResultListener;
import app.line.model.VoiceMailItem;
import app.vvm.error.ServiceException;
import app.ui.SearchMenuHelper;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.Group;
import com.welvelia.android.vvm.data.model.Person;
import com.welvelia.android.vvm.util.ContactsSettings;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContactsController extends BaseScreenHost<BaseApplication, ContactsListView> implements PositionListener, AddressSelectionListener, ResultListener, SearchMenuHelper.SearchListener {

    static {
        LoggerFactory.getLogger(ContactsController.class);
    }

    /**
     * Set to true by startActionMode and back to false by resetLoading; it stops a second action
     * mode from starting while one is open and decides what the back key does.
     */
    public AtomicBoolean loadRequested;
    /**
     * Passed to the view's startActionMode, which starts the mode in the view's bottom bar.
     */
    public ActionModeController actionModeStarter;
    /**
     * The action mode that is open, or null when there is none; stopActionMode finishes it and
     * clears this field.
     */
    public ActionMode actionMode;

    /**
     * Assigned in createScreen and read by loadContacts, onPositionChanged and returnSelection, so
     * those methods depend on createScreen having run first.
     */
    public ContactsSettings settings;

    public ContactsController(ActivityHolder activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
        loadRequested = new AtomicBoolean(false);
        // Uses the activity field that the super constructor sets, so it has to come after super.
        actionModeStarter = new ActionModeController(this.activity);
    }

    @Override
    public void onItemSelected(VoiceMailItem contact) {
        // Reached only when the settings make contacts clickable; it just shows a short toast with
        // the contact's text.
        ThemedToast.makeText(activity, "onContactClick: contact=" + contact, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(ServiceException ex, Object... customArgs) {
        // customArgs[0] is the request code that loadContacts passes as the last argument of
        // enqueueContacts (0). When request 0 fails, showContacts(null) hides the progress and
        // empties the list.
        int customArg = (int) customArgs[0];
        switch (customArg) {
            case 0:
                showContacts(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        if (activity instanceof SearchMenuHelper.SearchHost) {
            SearchMenuHelper.collapseSearch((SearchMenuHelper.SearchHost) activity);
        }
        stopActionMode();
        // The view is released and dropped so the next createScreen builds a new one.
        if (screen != null) {
            ((ContactsListView)screen).release();
            screen = null;
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/contacts/list"};
    }

    @Override
    public ContactsListView createScreen(LayoutInflater inflater, ViewGroup parent, String title, Bundle intentArgs) {
        super.createScreen(inflater, parent, title, intentArgs);
        if (screen == null) {
            BaseToolbarManager toolbarManager = getOrCreateView(title, intentArgs);
            screen = new ContactsListView(activity, inflater, parent, toolbarManager);
        }
        // A parcelable under "contacts.settings" overrides the defaults; otherwise a fresh
        // ContactsSettings is used, so settings is never null after this branch.
        if (intentArgs != null && intentArgs.containsKey("contacts.settings")) {
            settings = intentArgs.getParcelable("contacts.settings");
        } else {
            settings = new ContactsSettings();
        }

        // Settings go to the adapter before the listeners are wired and before the load, so they
        // are already in place when the items arrive.
        screen.applySettings(settings);
        // Clickable contacts report item clicks; otherwise the selection count is observed
        if (settings.contactsAreClickable) {
            screen.setItemClickListener(this);
            screen.setSelectionListener(null);
        } else {
            screen.setItemClickListener(null);
            screen.setSelectionListener(this);
        }

        // resetLoading clears an action-mode flag left from an earlier display of this controller.
        loadContacts();
        resetLoading();
        return screen;
    }

    @Override
    public void onSuccess(Object result, Object... customArgs) {
        int customArg = (int) customArgs[0];
        switch (customArg) {
            case 0:
                // The result is cast without a check to the item list that showContacts expects.
                showContacts((List) result);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when results arrive after onHidden has dropped the view. A null list hides the
     * progress and detaches the adapter so the empty view shows. A real list first updates search
     * visibility, then fills the list.
     */
    public void showContacts(List<VoiceMailItem> items) {
        if (screen != null) {
            screen.setLoading(false);
            if (items == null) {
                screen.setItems(null);
            } else {
                updateSystemUi();
                screen.setItems(items);
            }
        }
    }

    /**
     * The value passed here is the view's selection count (persons plus groups). With
     * multi-selection, a count of 1 with no mode running starts the action mode, and a count of 0
     * with a mode running closes it and clears the flag. For example, checking A gives 1 and
     * starts the mode, checking B gives 2 and changes nothing, and unchecking both gives 0 and
     * ends it. With single selection, the first check (count 1) returns the result at once.
     */
    @Override
    public void onPositionChanged(int position) {
        if (settings.multiSelectionEnabled) {
            if (position == 0 && actionMode != null && loadRequested.get()) {
                stopActionMode();
                resetLoading();
            } else if (position == 1 && ! loadRequested.get()) {
                // Ends any leftover mode before a new one starts.
                stopActionMode();
                startActionMode();
            }
        } else {
            if (position == 1) {
                returnSelection();
            }
        }
    }

    @Override
    public void onQueryChanged(String query) {
        if (screen != null) {
            screen.filterContacts(query);
        }
    }

    @Override
    public void onSearchCollapsed() {
        // resume clears the adapter's filter and turns fast scroll back on; filterContacts turned
        // it off.
        if (screen != null) {
            screen.resume();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handled only when super does not consume the key. Back with an open action mode and the
        // flag set closes the mode and stays on the screen; otherwise back finishes the activity.
        // Any other key returns false.
        if (! super.onKeyUp(keyCode, event)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (actionMode != null) {
                    if (loadRequested.get()) {
                        stopActionMode();
                        resetLoading();
                        return true;
                    } else {
                        return finishActivity();
                    }
                } else {
                    return finishActivity();
                }
            }
        }
        return false;
    }

    /**
     * Called from the action mode's cancel item; it finishes without setting a result.
     */
    public void onCancelRequested() {
        finishActivity();
    }

    /**
     * The search menu is shown only when settings.searchEnabled is true, and it is hidden while
     * settings is still null.
     */
    public void updateSystemUi() {
        if (activity instanceof SearchMenuHelper.SearchHost) {
            SearchMenuHelper.setSearchVisible(
                    (SearchMenuHelper.SearchHost) activity,
                    settings == null ? false : settings.searchEnabled);
        }
    }

    /**
     * Needs settings to be set. The final 0 is the request code that onSuccess and onError read
     * back from customArgs[0].
     */
    public void loadContacts() {
        if (screen != null) {
            screen.setLoading(true);
        }
        new ContactsRepository(app).enqueueContacts(
                settings.filter, 0, 2,
                this, 0);
    }

    /**
     * Extras depend on the output type. PERSONS, PERSONS_AND_GROUPS and
     * PERSONS_AND_PERSONS_FROM_GROUPS fill "contacts.persons"; only the last of these also appends
     * the members of the selected groups. GROUPS and PERSONS_AND_GROUPS fill "contacts.groups". So
     * PERSONS_AND_GROUPS yields both extras. The lists are copied into ArrayLists because
     * putParcelableArrayListExtra takes that type. Without a view, no result is set but the
     * activity still finishes.
     */
    public void returnSelection() {
        if (screen != null) {
            Intent intent = new Intent();
            if (settings.output == ContactsSettings.OutputType.PERSONS ||
                    settings.output == ContactsSettings.OutputType.PERSONS_AND_GROUPS ||
                    settings.output == ContactsSettings.OutputType.PERSONS_AND_PERSONS_FROM_GROUPS) {
                ArrayList<Person> persons = new ArrayList<>();
                boolean addFromGroups = settings.output == ContactsSettings.OutputType.PERSONS_AND_PERSONS_FROM_GROUPS;
                persons.addAll(screen.getPersons(addFromGroups));
                intent.putParcelableArrayListExtra("contacts.persons", persons);
            }
            if (settings.output == ContactsSettings.OutputType.GROUPS ||
                    settings.output == ContactsSettings.OutputType.PERSONS_AND_GROUPS) {
                ArrayList<Group> groups = new ArrayList<>();
                groups.addAll(screen.getSelectedGroups());
                intent.putParcelableArrayListExtra("contacts.groups", groups);
            }

            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }

    /**
     * Returns true so that key handlers can return its value as "consumed".
     */
    public boolean finishActivity() {
        activity.finish();
        return true;
    }

    public void resetLoading() {
        loadRequested.set(false);
    }

    public void startActionMode() {
        // The flag is set before the mode starts, so a second call while the mode is open does
        // nothing until resetLoading runs.
        if (!loadRequested.get() && screen != null) {
            loadRequested.set(true);
            actionMode = screen.startActionMode(actionModeStarter, new ActionModeCallback());
        }
    }

    public void stopActionMode() {
        if (actionMode != null) {
            // finish triggers the callback's onDestroyActionMode while this field still holds the
            // mode; that lets the callback match it and clear the selection. The field is nulled
            // only afterwards.
            actionMode.finish();
            actionMode = null;
        }
    }

    public final class ActionModeCallback implements ActionMode.Callback {
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Only the mode that this controller still holds clears the view's selection.
            if (actionMode != null && actionMode.equals(mode)) {
                if (screen != null) {
                    screen.clearSelection();
                }
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            new MenuInflater(activity).inflate(
                    R.menu.contacts_action_mode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because prepare changes nothing in the menu.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            // Validate returns the selection to the caller, and cancel finishes with no result.
            if (menuItem.getItemId() == R.id.contacts_action_mode_validate) {
                returnSelection();
                return true;
            } else if (menuItem.getItemId() == R.id.contacts_action_mode_cancel) {
                onCancelRequested();
                return true;
            }
            return false;
        }
    }
}
