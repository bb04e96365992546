package app.greeting.sound;

import org.slf4j.LoggerFactory;

import com.welvelia.android.vvm.data.model.Contact;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;

import app.base.BaseApplication;
import app.error.ApiException;
import app.line.model.VoiceMailItem;
import app.contacts.ContactsHelper;
import app.net.task.RequestTask;
import app.task.queue.Cancelable;

/**
 * Dedicated to load full contact list from a given source
 */
public class ContactsRepository {

    static {
        LoggerFactory.getLogger(ContactsRepository.class);
    }

    public BaseApplication dataSource;

    public ContactsRepository(BaseApplication dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Loads the contacts matching the filter in a background task
     */
    public Cancelable enqueueContacts(final ContactsFilter filter, int flags, int id, ResultListener listener, Object... tag) {

        RequestTask task = new RequestTask(listener, tag) {

            @Override
            public boolean execute() throws ApiException {

                // The loaded list becomes the task result that is handed to the listener.
                result = loadContacts(filter);

                return true;
            }

        };

        dataSource.getSettings().execute(task, flags, id);

        return task;
    }

    /**
     * Loads the contacts matching the filter
     */
    public List<Contact> loadContacts(ContactsFilter filter) {

        return ContactsHelper.getContacts(dataSource, filter);
    }

    /**
     * Dedicated comparator to sort contacts lists.
     * Sorts contacts by names.
     * If same name (ie. same concatenated names), then sort by ID
     */
    public static class ContactComparator implements Comparator<VoiceMailItem> {

        public Collator collator;

        @Override
        public int compare(VoiceMailItem object1, VoiceMailItem object2) {
            // Null titles sort first, and two null titles compare as equal.
            if (object1.getTitle() == null && object2.getTitle() == null) {
                return 0;
            } else if (object1.getTitle() == null) {
                return -1;
            } else if (object2.getTitle() == null) {
                return 1;
            } else {
                // Alphabetic order
                String o1 = object1.getTitle() + (object1.isActive() ? "1" : "0");
                String o2 = object2.getTitle() + (object2.isActive() ? "1" : "0");

                int retVal = getCollator().compare(o1, o2);
                if (retVal == 0) {
                    // Sort by Id if same concatenated name
                    retVal = object1.getId().compareTo(object2.getId());
                }

                return retVal;
            }
        }

        public Collator getCollator() {
            // Created lazily with the default locale.
            if (collator == null) {
                collator = Collator.getInstance();
            }

            return collator;
        }
    }
}
