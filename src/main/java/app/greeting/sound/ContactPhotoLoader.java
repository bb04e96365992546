/*
 * Keeps stored caller names and cached contact photos in step with the device address book. A
 * ContentObserver on raw contacts reacts to address-book changes by scheduling updatePhotos and
 * updateGreetings as tasks on the executor from getSettings(); loadPhoto and loadContactMap can be
 * scheduled the same way, and each task stores its return value in the task's result. updatePhotos
 * compares each stored caller with a fresh lookup, saves changed names or ids through CallerDao,
 * and puts or evicts bitmaps in the mailbox manager's cache; updateGreetings saves contacts whose
 * name differs from a greeting contact's label. Either method sends notifier event 3 once per pass
 * when anything changed. The instance methods check READ_CONTACTS before reading contacts.
 */
package app.greeting.sound;

import org.slf4j.LoggerFactory;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.contacts.ContactsHelper;
import app.data.storage.CallerDao;
import app.data.storage.DatabaseHelper;
import app.data.storage.GreetingDao;
import app.data.storage.MessageDao;
import app.error.ApiException;
import app.line.model.CallerInfo;
import app.net.task.LegacyRequestTask;
import app.notify.MessageNotifier;
import app.task.queue.Cancelable;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.GreetingContactData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class ContactPhotoLoader {
    public final VVMApplication application;
    /**
     * When null, isSameBitmap reports every pair as different, so updatePhotos re-caches each
     * photo and evicts a cached placeholder on every pass.
     */
    public final Method sameAsMethod;
    public final DatabaseHelper contactStore;
    /**
     * Always created, but registered in the constructor only if READ_CONTACTS is already granted;
     * otherwise it stays unregistered until registerObserver is called.
     */
    public ContactObserver observer;

    static {
        LoggerFactory.getLogger(ContactPhotoLoader.class);
    }

    public ContactPhotoLoader(VVMApplication application) {
        this.application = application;
        contactStore = this.application.getDatabase();
        // A Handler built with no arguments binds to the calling thread's Looper, so the
        // constructor must run on a thread that has one, and onChange is delivered on that thread.
        this.observer = new ContactObserver(new Handler());
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this.application, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            registerObserver();
        }
        // Bitmap.sameAs is looked up reflectively; null when unavailable
        Method sameAs;
        try {
            sameAs = Bitmap.class.getMethod("sameAs", Bitmap.class);
        } catch (NoSuchMethodException e) {
            sameAs = null;
        }
        sameAsMethod = sameAs;
    }

    public void registerObserver() {
        // notifyForDescendants is true, so changes to any URI below RawContacts.CONTENT_URI also
        // reach onChange.
        application.getContentResolver().registerContentObserver(ContactsContract.RawContacts.CONTENT_URI, true, observer);
    }

    public Map<String, CallerInfo> loadContactMap() {
        return new CallerDao(contactStore).getAllCallers();
    }

    /**
     * Returns null without READ_CONTACTS. A number with no named contact yields CallerInfo.EMPTY,
     * and its decodeBitmap result is returned as is. Only a non-null bitmap is cached under the
     * number, so a null result leaves any older cache entry in place.
     */
    public Bitmap loadPhoto(String number) {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(application, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Bitmap photo;
            photo = loadContact(application, number).decodeBitmap(
                    application, 0, null);
            if (photo != null) {
                application.getMailboxManager().put(number, photo);
            }
            return photo;
        }
        return null;
    }

    /**
     * Returns true if any caller's name or id was saved, or any cache entry was put or evicted. An
     * empty caller list returns false and sends no event.
     */
    public boolean updatePhotos() {
        ArrayList<CallerInfo> contacts = new MessageDao(contactStore).getCallers();
        CallerDao dao = new CallerDao(application.getDatabase());
        if (!contacts.isEmpty()) {
            boolean changed = false;
            for (CallerInfo caller : contacts) {
                // settings is the address-book photo and current is the cached one; both stay null
                // when the number is empty or permission is missing, which ends in the continue at
                // the settings == null branch.
                Bitmap settings = null;
                Bitmap current = null;
                if (!TextUtils.isEmpty(caller.phoneNumber)
                        && android.support.v4.content.ContextCompat.checkSelfPermission(application, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    CallerInfo contact = loadContact(application, caller.phoneNumber);
                    settings = contact.decodeBitmap(application, 0, null);
                    current = application.getMailboxManager().get(
                            caller.phoneNumber);
                    // Because && binds tighter than ||, this is true when the names differ in
                    // either direction or the ids differ; two null names count as equal. Example:
                    // stored "Ann" and address book "Anna" means the first clause is true and the
                    // caller is saved.
                    if (contact.displayName != null && !contact.displayName.equals(caller.displayName)
                            || (caller.displayName != null && !caller.displayName.equals(contact.displayName))
                            || contact.contactId != caller.contactId) {
                        caller.displayName = contact.displayName;
                        caller.contactId = contact.contactId;
                        dao.saveCaller(caller);
                        changed = true;
                    }
                }
                // With no address-book photo, a cached bitmap is evicted unless it equals the
                // vvm_contact_big placeholder. If nothing is cached or the placeholder is cached,
                // nothing changes and continue skips changed = true.
                if (settings == null) {
                    if (current != null && !isSameBitmap(
                            current, BitmapFactory.decodeResource(application.getResources(), R.drawable.vvm_contact_big))) {
                        application.getMailboxManager().evict(
                                caller.phoneNumber);
                    } else {
                        continue;
                    }
                } else if (current == null || !isSameBitmap(settings, current)) {
                    application.getMailboxManager().put(
                            caller.phoneNumber, settings);
                } else {
                    continue;
                }
                // Reached only after an evict or a put, because every other path ends in continue.
                changed = true;
            }
            if (changed) {
                // Sent once after the loop, not once per caller.
                MessageNotifier.getInstance().sendEvent(3);
            }
            return changed;
        }
        return false;
    }

    /**
     * Uses only the first phone number of each greeting contact and skips contacts without one.
     * Only the caller table is written, so g keeps its label. An empty list returns false with no
     * event.
     */
    public boolean updateGreetings() {
        ArrayList<GreetingContactData> contacts = new GreetingDao(contactStore).getAllContacts();
        CallerDao dao = new CallerDao(application.getDatabase());
        if (!contacts.isEmpty()) {
            boolean changed = false;
            for (GreetingContactData g : contacts) {
                if (g.getPhones() == null || g.getPhones().isEmpty() || TextUtils.isEmpty(g.getPhones().get(0))) {
                    continue;
                }
                if (android.support.v4.content.ContextCompat.checkSelfPermission(application, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    CallerInfo contact = loadContact(application, g.getPhones().get(0));
                    // An identity check works because loadContact returns the shared
                    // CallerInfo.EMPTY instance whenever no name is found.
                    if (contact == CallerInfo.EMPTY) {
                        continue;
                    }
                    if (contact.displayName != null && !contact.displayName.equals(g.getDisplayLabel())
                            || (g.getDisplayLabel() != null
                            && !g.getDisplayLabel().equals(contact.displayName))) {
                        dao.saveCaller(contact);
                        changed = true;
                    }
                }
            }
            if (changed) {
                MessageNotifier.getInstance().sendEvent(3);
            }
            return changed;
        }
        return false;
    }

    /**
     * The task's result is the bitmap or null from loadPhoto. The returned Cancelable is the same
     * task that was handed to the executor with the given delay and flags.
     */
    public Cancelable scheduleLoadPhoto(final String number, int delay, int flags, ActionCallback callback, Object... args) {
        LegacyRequestTask task = new LegacyRequestTask(callback, args) {
            @Override
            public boolean execute() throws ApiException {
                result = ContactPhotoLoader.this.loadPhoto(number);
                return true;
            }
        };
        application.getSettings().execute(task, delay, flags);
        return task;
    }

    public Cancelable scheduleCheckPhotos(int delay, int flags, ActionCallback callback, Object... args) {
        final ContactPhotoLoader loader = this;
        LegacyRequestTask task = new LegacyRequestTask(callback, args) {
            @Override
            public boolean execute() throws ApiException {
                result = loader.updatePhotos();
                return true;
            }
        };
        application.getSettings().execute(task, delay, flags);
        return task;
    }

    /**
     * Unlike the other schedulers, the flags are fixed at 2. The result is the caller map, which
     * asContactMap casts back.
     */
    public Cancelable scheduleLoadContacts(int delay, ActionCallback callback, Object... args) {
        LegacyRequestTask task = new LegacyRequestTask(callback, args) {
            @Override
            public boolean execute() throws ApiException {
                result = ContactPhotoLoader.this.loadContactMap();
                return true;
            }
        };
        application.getSettings().execute(task, delay, 2);
        return task;
    }

    public Cancelable scheduleGreetingUpdate(int delay, int flags, ActionCallback callback, Object... args) {
        final ContactPhotoLoader loader = this;
        LegacyRequestTask task = new LegacyRequestTask(callback, args) {
            @Override
            public boolean execute() throws ApiException {
                result = loader.updateGreetings();
                return true;
            }
        };
        application.getSettings().execute(task, delay, flags);
        return task;
    }

    /**
     * Returns false when sameAs is unavailable or the reflective call fails; an
     * InvocationTargetException wraps anything thrown by sameAs itself. Callers here pass a
     * non-null b1 as the receiver.
     */
    public final boolean isSameBitmap(Bitmap b1, Bitmap b2) {
        if (sameAsMethod == null) {
            return false;
        }
        try {
            return (boolean) sameAsMethod.invoke(b1, b2);
        } catch (IllegalArgumentException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        }
    }

    /**
     * An unchecked cast for a task result set by scheduleLoadContacts. A non-Map object throws
     * ClassCastException, null passes through, and the generic types are not checked.
     */
    public static Map<String, CallerInfo> asContactMap(Object data) {
        return (Map<String, CallerInfo>) data;
    }

    public class ContactObserver extends ContentObserver {
        public ContactObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every change event schedules two new tasks with delay 50 and flags 1 and no
            // callback, so a burst of changes schedules several passes.
            scheduleCheckPhotos(50, 1, null);
            scheduleGreetingUpdate(50, 1, null);
        }
    }

    /**
     * When the lookup has a display name, returns it with phoneNumber set to the queried number.
     * Otherwise it returns the shared CallerInfo.EMPTY, which callers can detect with ==.
     */
    public static CallerInfo loadContact(Context context, String phoneNumber) {
        CallerInfo result = ContactsHelper.findContactByNumber(context, phoneNumber);
        if (result.displayName != null) {
            result.phoneNumber = phoneNumber;
        } else {
            result = CallerInfo.EMPTY;
        }
        return result;
    }
}
