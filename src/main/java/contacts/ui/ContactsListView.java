/*
 * Lists contacts for picking and holds the selection. The selection is kept as persons (entries
 * picked by detail hold only their checked details), groups, and a separate list of toggled
 * VoiceMailItems. Check callbacks update these lists and then report the person-plus-group count
 * to selectionListener. The is*Selectable queries answer from the same lists. Row clicks reach
 * itemClickListener only when one is set. Filtering normalizes the query and turns off fast scroll
 * until resume.
 */
package contacts.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;

import android.support.v7.view.ActionMode;
import app.actionbar.ActionModeController;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;
import app.ui.adapter.ContactListAdapter;
import contacts.selection.AddressSelectionListener;
import contacts.selection.ContactSelectionListener;
import contacts.selection.PositionListener;
import app.line.model.VoiceMailItem;
import app.util2.TextNormalizer;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.ContactDetails;
import com.welvelia.android.vvm.data.model.Group;
import com.welvelia.android.vvm.data.model.Person;
import com.welvelia.android.vvm.util.ContactsSettings;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsListView extends BaseScreen implements AdapterView.OnItemClickListener, ContactSelectionListener {

    static {
        LoggerFactory.getLogger(ContactsListView.class);
    }

    public final Activity activity2;
    public final BottomActionBarContainer bottomBar;
    public ListView listView;
    public View contentLayout;
    public ProgressBar progressBar;

    /**
     * Set only when contacts are clickable; setItemClickListener also attaches or detaches the
     * list's row-click handler to match.
     */
    public AddressSelectionListener itemClickListener;

    /**
     * Gets getSelectionCount after each group, person or detail check change.
     */
    public PositionListener selectionListener;

    /**
     * Found by equals through indexOf and contains, so a person checked again matches the stored
     * entry.
     */
    public final List<Person> persons;
    public final List<Group> groups;

    public ContactListAdapter adapter;

    /**
     * Kept apart from persons and groups; it is not part of getSelectionCount and clearSelection
     * does not empty it.
     */
    public final List<VoiceMailItem> selectedItems;

    public ContactsListView(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager toolbarManager) {
        super(activity, inflater, parent, R.layout.contacts_list, toolbarManager);
        activity2 = activity;
        contentLayout = view.findViewById(R.id.contacts_list_layout);
        listView = (ListView) view.findViewById(R.id.contacts_list);
        progressBar = (ProgressBar) view.findViewById(R.id.contacts_list_progress);
        bottomBar = (BottomActionBarContainer) view.findViewById(R.id.contacts_list_bottom_bar);
        // The adapter gets this view in its constructor and is attached to the list only by
        // setItems.
        adapter = new ContactListAdapter(activity2, this);
        View emptyView = view.findViewById(R.id.contacts_list_empty_view);
        // Shown while the list has no adapter, which is the case before items arrive or after an
        // empty result.
        listView.setEmptyView(emptyView);
        listView.setDivider(null);
        listView.setFastScrollEnabled(true);
        persons = new ArrayList<>();
        groups = new ArrayList<>();
        selectedItems = new ArrayList<>();
    }

    public ActionMode startActionMode(ActionModeController starter, ActionMode.Callback cb) {
        return starter.startActionMode(cb, bottomBar);
    }

    public void setItemClickListener(AddressSelectionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (itemClickListener == null) {
            listView.setOnItemClickListener(null);
        } else {
            listView.setOnItemClickListener(this);
        }
    }

    public void setSelectionListener(PositionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onGroupChecked(Group group, boolean checked) {
        if (checked) {
            // A repeated check adds nothing, so each group is stored once.
            if (! groups.contains(group)) {
                groups.add(group);
            }
        } else {
            groups.remove(group);
        }
        if (selectionListener != null) {
            selectionListener.onPositionChanged(getSelectionCount());
        }
    }

    @Override
    public void onPersonDetailsChecked(Person person, ContactDetails details, boolean checked) {
        // Checks on a person without details are ignored and do not report a count.
        if (!person.hasDetails()) {
            return;
        }
        for (Person person2 : persons) {

        }
        if (checked) {
            int index = persons.indexOf(person);
            boolean contained = persons.contains(person);
            if (index == -1) {
                // The stored entry is a new Person built from the checked one, with this detail
                // added, so later detail edits change the stored entry rather than the one that
                // was passed in.
                person = new Person(person);
                person.addDetails(details);
                persons.add(person);
            } else {
                person = persons.get(index);
                if (! person.containsDetails(details)) {
                    person.addDetails(details);
                }
            }
        } else {
            // For example, checking two details of A gives one entry holding both (count 1), and
            // unchecking both removes the entry (count 0).
            int index = persons.indexOf(person);
            boolean contained = persons.contains(person);
            if (index != -1) {
                person = persons.get(index);
                person.removeDetails(details);
                if (!person.hasDetails()) {
                    persons.remove(index);
                }
            }
        }
        if (selectionListener != null) {
            selectionListener.onPositionChanged(getSelectionCount());
        }
    }

    @Override
    public void onPersonChecked(Person person, boolean checked) {
        if (checked) {
            // Keeps each person once; unchecking removes the equal entry.
            if (! persons.contains(person)) {
                persons.add(person);
            }
        } else {
            persons.remove(person);
        }
        if (selectionListener != null) {
            selectionListener.onPositionChanged(getSelectionCount());
        }
    }

    public void applySettings(ContactsSettings settings) {
        adapter.setSettings(settings);
    }

    public void filterContacts(String query) {
        Filter contactFilter = adapter.getFilter();
        // A null query does nothing. Otherwise the query is trimmed, lowercased in the default
        // locale and stripped of accents, and fast scroll stays off until resume.
        if (query != null) {
            String strippedQuery = prepareFilter(query);
            listView.setFastScrollEnabled(false);
            contactFilter.filter(strippedQuery, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private String prepareFilter(String query) {
        query = query.trim().toLowerCase(Locale.getDefault());
        return TextNormalizer.stripAccents(query);
    }

    public void setItems(List<VoiceMailItem> contacts) {
        // Null or empty detaches the adapter so the empty view shows; otherwise the adapter is
        // attached before it receives the contacts.
        if (contacts == null || contacts.size() == 0) {
            listView.setAdapter(null);
        } else {
            listView.setAdapter(adapter);
            adapter.setContacts(contacts);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isAddressSelectable(VoiceMailItem contact) {
        // Toggles the item: returns true when it has just been added
        if (canRemoveAddress(contact)) {
            // Each call flips membership: the first call for a contact adds it and returns true,
            // and the next call removes it and returns false.
            selectedItems.remove(contact);
            return false;
        } else {
            selectedItems.add(contact);
            return true;
        }
    }

    @Override
    public boolean isGroupSelectable(Group group) {
        return groups.contains(group);
    }

    @Override
    public boolean isPersonSelectable(Person person) {
        return persons.contains(person);
    }

    @Override
    public boolean isPersonDetailSelectable(Person person, ContactDetails details) {
        // A detail counts as selected only when the stored entry for an equal person holds it.
        int index = persons.indexOf(person);
        if (index != -1) {
            person = persons.get(index);
            return person.containsDetails(details);
        }
        return false;
    }

    @Override
    public boolean canRemoveAddress(VoiceMailItem contact) {
        return selectedItems.contains(contact);
    }

    /**
     * With addFromGroups, a copy of persons with the selected groups' members appended; the
     * selection itself is left as it is.
     */
    public List<Person> getPersons(boolean addFromGroups) {
        // Members who are in several selected groups, or who were also picked directly, appear
        // more than once. Without addFromGroups, the live selection list itself is returned.
        if (addFromGroups) {
            List<Person> p = new ArrayList<>(persons);
            for (Group g : groups) {
                p.addAll(g.getMembers());
            }
            return p;
        }
        return persons;
    }

    @Override
    public void release() {
        super.release();
        // Dropping both listeners stops check and click callbacks from reaching the controller
        // after release.
        adapter.release();
        itemClickListener = null;
        selectionListener = null;
    }

    public void resume() {
        // Undoes filterContacts: it clears the filter and turns fast scroll back on.
        adapter.clearFilter();
        listView.setFastScrollEnabled(true);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void clearSelection() {
        // Empties persons and groups and redraws the list so the check marks go away;
        // selectedItems is kept.
        persons.clear();
        groups.clear();
        adapter.notifyDataSetChanged();
    }

    public final int getSelectionCount() {
        // A person picked through several details counts once; selectedItems is not counted.
        return persons.size() + groups.size();
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        VoiceMailItem contact = (VoiceMailItem) adapter.getItem(position);
        // Clicks on rows without an item, or with no listener set, are ignored.
        if (contact != null && itemClickListener != null) {
            itemClickListener.onItemSelected(contact);
        }
    }

    public List<Group> getSelectedGroups() {
        // The live list is returned, so callers see later selection changes.
        return groups;
    }
}
