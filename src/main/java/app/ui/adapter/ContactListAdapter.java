/*
 * Feeds a ListView of contacts grouped under text headers, with fast-scroll sections and text
 * filtering. setContacts builds allItems by inserting a String header before each run of items
 * that share a normalized title. It also records each header's index for SectionIndexer and shows
 * that list. For a non-empty query, ContactFilter produces a header-free subset that replaces
 * displayItems. getCount and getItem add empty-string rows around displayItems: a trailing one
 * always, and a leading one once a filter result is shown. getItemViewType and getView turn each
 * row into a group, person or header view, and setContacts and setSettings must run first because
 * getView reads settings and the section methods read arrays built by setContacts.
 */
package app.ui.adapter;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.greeting.sound.ContactsFilter;
import app.line.model.VoiceMailItem;
import app.util2.TextNormalizer;
import contacts.selection.ContactSelectionListener;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.Contact;
import com.welvelia.android.vvm.data.model.Group;
import com.welvelia.android.vvm.data.model.Person;
import com.welvelia.android.vvm.util.ContactsSettings;
import com.welvelia.android.vvm.view.GroupView;
import com.welvelia.android.vvm.view.PersonView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactListAdapter extends BaseAdapter implements SectionIndexer,
        Filterable {

    public LayoutInflater inflater;
    public ContactFilter contactFilter;
    /**
     * Rows currently shown: either the very list held in allItems or the list published by the
     * last filter run; getItem offsets positions into it.
     */
    public List<Object> displayItems;
    /**
     * Every header String and contact in the order setContacts built them; the filter always
     * searches this list, never displayItems.
     */
    public List<Object> allItems;
    /**
     * Header titles sorted in natural String order, so "#" comes before letters; getSections
     * returns this array itself.
     */
    public String[] sectionTitles;
    /**
     * Header title mapped to the header's own index in allItems.
     */
    public Map<String, Integer> sectionIndex;

    public ContactsSettings settings;

    public ContactSelectionListener selectionListener;

    /**
     * Set true by publishResults; it adds a leading row, so list positions sit one above
     * displayItems indexes until clearFilter resets it.
     */
    public boolean headerShown = false;

    /**
     * Held by performFiltering while it reads allItems for an empty query.
     */
    public final Object filterLock = new Object();

    static {
        LoggerFactory.getLogger(ContactListAdapter.class);
    }

    public ContactListAdapter(Context context,
                              ContactSelectionListener selectionListener) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.selectionListener = selectionListener;

        headerShown = false;

    }

    /**
     * A contact gets getResId when it ends a run (the next row is a header or it is the last row)
     * or continues one (it is not first and its previous row is a contact). Otherwise it gets
     * getFollowerResId, which covers a contact with no contact on either side and a contact that
     * opens a run followed by another contact. For header A, c1, c2, header B: c1 gets the
     * follower color and c2 gets getResId. Null neighbours count like headers, and getView passes
     * getItem of out-of-range positions, which is null.
     */
    public static int pickBackground(ContactsSettings.ListColor listColor, int position,
                                      int size, Object prevItem, Object nextItem) {
        final int resId;
        // No contact on either side: use the follower color
        if (((prevItem == null) || (prevItem instanceof String))
                && ((nextItem == null) || (nextItem instanceof String))) {
            resId = listColor.getFollowerResId();

        } else {
            // Last item, item before a header, or item following another
            // contact below the first position
            if (((position == size - 1)) || (nextItem instanceof String)
                    || ((position != 0)
                    && !(prevItem instanceof String))) {
                resId = listColor.getResId();

            } else {
                resId = listColor.getFollowerResId();
            }
        }
        return resId;
    }

    /**
     * Drops the selection listener and empties both lists; displayItems may be the same list as
     * allItems.
     */
    public void release() {

        selectionListener = null;
        if (displayItems != null)
            displayItems.clear();
        if (allItems != null)
            allItems.clear();
    }

    /**
     * Keeps the object returned by settings.clone(), not the caller's instance; getView and the
     * filter read from it.
     */
    public void setSettings(ContactsSettings settings) {
        this.settings = settings.clone();
    }

    /**
     * Builds allItems in one pass, adding a header only when the normalized title differs from the
     * previous one under the default Collator, so adjacent items with equal titles share a header.
     * Empty titles and titles not starting with 'A' to 'Z' go under "#". For normalized titles A,
     * B, B and one beginning with a digit, allItems becomes [A, item1, B, item2, item3, #, item4]
     * and sectionIndex is {A=0, B=2, #=5}. displayItems is pointed at the new list, but no change
     * notification is sent.
     */
    public void setContacts(List<VoiceMailItem> contacts) {
        allItems = new ArrayList<Object>();
        sectionIndex = new HashMap<String, Integer>();
        String previousTitle = "";
        int index = 0;

        for (VoiceMailItem item : contacts) {

            // On prend le titre et on commence par v√©rifier qu'il commence par
            // une lettre
            String title = TextNormalizer.capitalizeFirst(item.getTitle());
            if (TextUtils.isEmpty(title) || title.charAt(0) > 'Z'
                    || title.charAt(0) < 'A') {
                title = "#";
            }

            // Si le dernier titre n'est plus le meme, on insere un header
            if (Collator.getInstance().compare(title, previousTitle) != 0) {
                previousTitle = title;
                allItems.add(title);

                // index counts every element added so far, so at this point it equals the header's
                // position in allItems.
                sectionIndex.put(previousTitle, index);
                index++;
            }

            // Le contact suit
            allItems.add(item);
            index++;
        }

        displayItems = allItems;
        Set<String> titles = sectionIndex.keySet();
        List<String> sortedTitles = new ArrayList<String>();

        for (String t : titles) {
            sortedTitles.add(t);
        }
        // Natural String order, not the Collator: "#" (code 35) sorts before "A" (65).
        Collections.sort(sortedTitles);
        sectionTitles = new String[sectionIndex.size()];
        sortedTitles.toArray(sectionTitles);

    }

    /**
     * False because isEnabled disables header and synthetic rows.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public void clearFilter() {
        headerShown = false;
        displayItems = allItems;
        notifyDataSetChanged();
    }

    /**
     * Counts displayItems plus the trailing synthetic row, plus a leading one when headerShown. An
     * empty or null list gives 0 with no synthetic rows; 7 items give 8 rows unfiltered and 9
     * after a filter result.
     */
    @Override
    public int getCount() {
        int size = 0;
        if (displayItems == null || displayItems.isEmpty()) {
            size = 0;
        } else {
            if (headerShown) {
                // r√©sultat de la recherche
                size = displayItems.size() + 1;
            } else {
                // Liste compl√®te des contacts
                size = displayItems.size();
            }
            // Ajoute le header
            size++;
        }
        return size;
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
    @Override
    public Object getItem(int position) {
        final Object o;
        if (position < 0 || position >= getCount()) {
            o = null;

        } else {
            if (headerShown) {
                // r√©sultat de la recherche, le premier item est le header de
                // la
                // qualification, le dernier le header du compteur
                if (position == 0 || position == getCount() - 1) {
                    o = "";
                } else {
                    o = displayItems.get(position - 1);
                }
            } else {
                // Liste compl√®te des contacts, seul le dernier item est le
                // header du compteur
                if (position == getCount() - 1) {
                    o = "";
                } else {
                    o = displayItems.get(position);
                }

            }
        }

        return o;
    }

    /**
     * The position is the id, so a row's id changes whenever filtering shifts the rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Types run from 0 to 3 to match getViewTypeCount: 1 for an active Contact, 2 for an inactive
     * one, 3 for synthetic rows and 0 for section headers. getView casts type 1 rows to Group and
     * type 2 rows to Person, so isActive has to split contacts along those classes or the cast
     * throws ClassCastException.
     */
    @Override
    public int getItemViewType(int position) {

        // Renvoie le type de la ligne
        final Object item = getItem(position);
        final int type;
        if (item instanceof Contact) {
            type = ((Contact) item).isActive() ? 1 : 2;
        } else if ((headerShown && position == 0)
                || position == getCount() - 1) {
            // Header du compteur
            type = 3;
        } else {
            // Header tout seul
            type = 0;
        }
        return type;
    }

    /**
     * Creates one ContactFilter on first use and reuses it afterwards.
     */
    @Override
    public Filter getFilter() {
        if (contactFilter == null) {
            contactFilter = new ContactFilter();
        }
        return contactFilter;
    }

    /**
     * Returns the allItems index of the section's header, or 0 for an out-of-range section;
     * setContacts must have filled sectionTitles and sectionIndex first.
     */
    public int getPositionForSection(int section) {

        if (section < 0 || section >= sectionTitles.length) {
            return 0;
        }
        String letter = sectionTitles[section];
        return sectionIndex.get(letter);
    }

    /**
     * Walks sections in sectionTitles order and returns the one whose start is the last at or
     * before position, detected when the next section starts after position; if none does, the
     * last section is returned. With starts A=0 and B=2, position 1 returns 0 (A) and position 3
     * returns 1 (B).
     */
    public int getSectionForPosition(int position) {
        int prevLetter = 0;

        for (int i = 0; i < sectionTitles.length; i++) {
            int letter = getPositionForSection(i);
            if (letter > position && getPositionForSection(prevLetter) <= position) {
                return prevLetter;
            }
            prevLetter = i;
        }

        return prevLetter;
    }

    public Object[] getSections() {
        return sectionTitles;
    }

    /**
     * Reuses convertView only when it has the class the row type needs, otherwise inflates the
     * matching layout. Contact rows then get a background from pickBackground and are bound with
     * settings and the selection listener.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);
        final View view;
        switch (type) {
            case 1:
                // Groupe de contact

                GroupView groupView;
                if (convertView instanceof GroupView) {
                    groupView = (GroupView) convertView;
                } else {
                    groupView = (GroupView) inflater.inflate(
                            R.layout.contacts_group_view, parent, false);
                }
                Group group = (Group) getItem(position);

                final int backgroundId = pickBackground(
                        settings.displayListColor, position, getCount(),
                        getItem(position - 1), getItem(position + 1));
                // Only changed when it differs, so a recycled view that already has the right
                // background is left as is.
                if (backgroundId != groupView.getBackgroundResId()) {
                    groupView.setBackgroundResId(backgroundId);
                }

                groupView.bind(group, settings, selectionListener);
                view = groupView;
                break;

            case 2:
                PersonView personView;

                if (convertView instanceof PersonView) {
                    personView = (PersonView) convertView;
                } else {
                    personView = (PersonView) inflater.inflate(
                            R.layout.contacts_person_view, parent, false);
                }
                Person person = (Person) getItem(position);

                final int backgroundId2 = pickBackground(
                        settings.displayListColor, position, getCount(),
                        getItem(position - 1), getItem(position + 1));
                if (backgroundId2 != personView.getBackgroundResId()) {
                    personView.setBackgroundResId(backgroundId2);
                }

                personView.bind(person, settings, selectionListener);
                view = personView;

                break;

            // Synthetic rows always hold "", so this sets empty text on the section header layout.
            case 3:
                TextView nombreContactView;

                if (convertView instanceof TextView) {
                    nombreContactView = (TextView) convertView;
                } else {
                    nombreContactView = (TextView) inflater.inflate(
                            R.layout.contacts_section_header, parent, false);
                }
                String resultString = (String) getItem(position);
                nombreContactView.setText(resultString);

                view = nombreContactView;

                break;
            // Header Strings from displayItems; they share the contacts_section_header layout with
            // type 3.
            case 0:
            // Header tout seul
            default:
                TextView sectionTitleView;

                if (convertView instanceof TextView) {
                    sectionTitleView = (TextView) convertView;
                } else {
                    sectionTitleView = (TextView) inflater.inflate(
                            R.layout.contacts_section_header, parent, false);
                }
                String title = (String) getItem(position);
                sectionTitleView.setText(title);

                view = sectionTitleView;

                break;
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#isEnabled(int)
	 */
    @Override
    public boolean isEnabled(final int position) {
        final boolean enabled = !(getItem(position) instanceof String);
        return enabled;
    }

    /**
     * Following android.widget.Filter, performFiltering runs on the filter's worker thread and
     * publishResults on the UI thread.
     */
    public class ContactFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            final long start = System.currentTimeMillis();
            final FilterResults results = new FilterResults();

            if (prefix != null && prefix.length() > 0) {
                final ArrayList<Object> matchedValues = new ArrayList<Object>();
                for (Object value : allItems) {

                    if (value instanceof String) {
                        continue;
                    }

                    final Contact c = (Contact) value;

                    if (TextNormalizer.toPlainLowerCase(c.getTitle()).contains(
                            prefix)) {
                        matchedValues.add(c);
                    } else {

                        if (value instanceof Person) {

                            final Person person = (Person) value;
                            final String email = (ContactsFilter
                                    .isWithEmail(settings.filter)) ? person
                                    .getEmailAddresses().toString() : "";

                            if (email.contains(prefix)) {
                                matchedValues.add(c);
                            }
                        }
                    }
                }
                results.count = matchedValues.size();
                results.values = matchedValues;

            } else {
                synchronized (filterLock) {
                    results.values = allItems;
                    results.count = allItems.size();
                }
            }
            return results;
        }

        /**
         * Sets headerShown for every result, including an empty constraint, so the leading
         * synthetic row appears, then swaps displayItems for the result list.
         */
        @Override
        public void publishResults(CharSequence constraint,
                                      FilterResults results) {

            headerShown = true;

            displayItems = (ArrayList) results.values;
        }
    }

}
