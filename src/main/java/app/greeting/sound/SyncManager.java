package app.greeting.sound;

import android.text.TextUtils;

import app.accounts.util.AccountUtils;
import app.data.storage.DatabaseHelper;
import app.data.storage.LineDao;
import app.data.storage.LineSettingsStore;
import app.data.storage.VvmAccountDao;
import app.error.ApiException;
import app.line.model.ContactRecord;
import app.line.model.Session;
import app.line.model.UserAccount;
import app.net.task.LegacyRequestTask;
import app.notify.MessageNotifier;
import app.task.queue.Cancelable;
import app.vvm.error.StatusResult;

import com.welvelia.android.vvm.VVMApplication;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import app.greeting.sound.RoutingService.ResultSubscriber;

/**
 * The {@link SyncManager} manages the VVM accounts and checks their sessions.
 */
public class SyncManager {

    //--------------------------------------
	//
	// INNER CLASSES
	//
	//--------------------------------------

    /**
     * Defers the account fetch.
     */
    public class Lookup implements rx.functions.Func0<rx.Observable<ContactRecord>> {

        /**
         * The phone number passed on to fetchObservable when the fetch is subscribed.
         */
        public final String key;

        public final boolean withToken;

        public Lookup(String key, boolean withToken) {
            this.key = key;
            this.withToken = withToken;
        }

        @Override
        public rx.Observable<ContactRecord> call() {
            // The observable is built only when call runs, so the database lookup is deferred
            // until subscription.
            return fetchObservable(key, withToken);
        }

    }

    //--------------------------------------
	//
	// CONSTANTS
	//
	//--------------------------------------

    /**
     * The application.
     */
    public final VVMApplication application;

    //--------------------------------------
	//
	// CONSTRUCTORS
	//
	//--------------------------------------

    static {
        LoggerFactory.getLogger(SyncManager.class);
    }

    public SyncManager(VVMApplication application) {
        this.application = application;
    }

    //--------------------------------------
	//
	// PUBLIC METHODS
	//
	//--------------------------------------

    /**
     * Triggers re-check of entries.
     */
    public Cancelable checkResidentialLinked(int delay, ActionCallback callback, Object... extra) {
        final LegacyRequestTask task = new LegacyRequestTask(callback, extra) {
            @Override
            public boolean execute() throws StatusResult {
                result = checkUnsyncedEntries();
                return true;
            }
        };
        application.getSettings().execute(task, delay, 2);
        return task;
    }

    /**
     * Saves the entry that was fetched from the back-end.
     *
     * @param voiceMessage
     *         the entry as JSON
     */
    public Session createSession(JSONObject voiceMessage) {
        DatabaseHelper db = application.getDatabase();
        LineSettingsStore settings = new LineSettingsStore(application);

        // The line entry and the account insert share one transaction; it is rolled back if
        // either one throws.
        db.beginTransaction3();
        Session result;
        try {
            // The "u" field is used as both the user id and the phone number of the main account;
            // it is "" when the field is absent.
            String displayName = voiceMessage.optString("u");
            result = settings.saveLineEntry(voiceMessage);
            // A main account is added only when the line entry was saved.
            if (result == null) {
                // skip account insert
            } else {
                // add the entry to the account list
                addEntry(UserAccount.Civility.M, displayName, displayName);
            }
            db.commitTransaction();
        } catch (RuntimeException e) {
            db.rollbackTransaction();
            throw e;
        }

        return result;
    }

    /**
     * Retrieve the {@link ContactRecord} information
     *
     * @param phoneNumber
     *         the phone number
     *
     * @return the account and/or the accompanying data
     */
    public rx.Observable<ContactRecord> fetchObservable(final String phoneNumber, final boolean withGreeting) {
        return rx.Observable.fromCallable(new Callable<ContactRecord>() {
            @Override
            public ContactRecord call() throws Exception {
                // Yields null when no account matches the phone number; in that case no token is
                // attached.
                ContactRecord contactRecord = new VvmAccountDao(application, application.getDatabase()).findByPhoneNumber(phoneNumber);
                if (contactRecord != null && withGreeting) {
                    String token = VvmPreferences.getCasToken(application, contactRecord.getPhoneNumber());
                    contactRecord.setNote(token);
                }
                return contactRecord;
            }
        });
    }

    /**
     * Returns the sessions of the given entries whose token expires within the next five minutes.
     *
     * @return the sessions with an expiring token
     */
    public List<Session> getSessions(List<ContactRecord> entries) {
        List<Session> sessions = new LineSettingsStore(application).loadEntries();
        List<Session> pendingEntries = new ArrayList<Session>();
        // Five minutes ahead of now: 300000 ms plus the current time. A token value below this
        // counts as expiring.
        long expiredBefore = 1000L * 60L * 5L + System.currentTimeMillis();
        if (entries != null) {
            for (ContactRecord entry : entries) {
                for (Session session : sessions) {
                    // Only the first expiring session matching each entry is added.
                    if ((session.getUserId().equals(entry.getPhoneNumber()))) {
                        if (session.getTokenValue() < expiredBefore) {
                            // token expires soon
                            pendingEntries.add(session);
                            break;
                        }
                    }
                }
            }
        }
        return pendingEntries;
    }

    public void deleteMessagesByType(UserAccount.Civility civilty) {
        VvmAccountDao accountDao = new VvmAccountDao(application, application.getDatabase());
        // Taken before the delete so that the routing dates of the removed accounts can still be
        // reset afterwards.
        List<ContactRecord> contactRecordList = accountDao.findAll();
        accountDao.deleteByLineType(civilty);

        // delete residential phone number
        if (civilty == UserAccount.Civility.F) {
            VvmPreferences.clearResidentialLine(application);
        }

        // no account left
        if (accountDao.findAll().isEmpty()) {
            VvmPreferences.setMessageUpdateDate(application, 0L);
            VvmPreferences.setGreetingUpdateDate(application, 0L);
            for (ContactRecord contactRecord : contactRecordList) {
                if (contactRecord != null) {
                    VvmPreferences.setRoutingUpdateDate(application, contactRecord.getDisplayName(), 0L);
                }
            }
        } else {
        if (!contactRecordList.isEmpty()) {
            // reset only the routings linked with the deleted account type
            for (ContactRecord contactRecord : contactRecordList) {
                if (contactRecord != null && contactRecord.getCivility().equals(civilty)) {
                    VvmPreferences.setRoutingUpdateDate(application, contactRecord.getDisplayName(), 0L);
                }
            }
        }
        }
    }

    /**
     * Adds an entry to the account list, replacing the entry of the same type.
     *
     * @param accountId
     *         the line type
     * @param userId
     *         the user id
     * @param phoneNumber
     *         the phone number
     */
    public final void addEntry(UserAccount.Civility accountId, String userId, String phoneNumber) {
        VvmAccountDao accountDao = new VvmAccountDao(application, application.getDatabase());
        LineDao fileDao = new LineDao(application.getDatabase());
        ContactRecord account = new ContactRecord(accountId, userId, phoneNumber);

        // Runs before the delete and insert, so the comparison is made against the main account
        // stored before this call.
        markMainChanged(account);

        // Snapshot taken before the replacement, used to tell whether the account is new.
        List<ContactRecord> contactRecordList = accountDao.findAll();
        // At most one account per line type: the existing one is replaced.
        accountDao.deleteByLineType(accountId);
        accountDao.insertAccount(account);

        // add phone number
        if (accountId == UserAccount.Civility.F) {
            VvmPreferences.setResidentialLine(application, phoneNumber);
        }

        // reset the stored data when the account is new
        boolean contactAdded = !contactRecordList.contains(account);
        // The stored data is reset only when the account was not in the previous list.
        if (contactRecordList.isEmpty() || contactAdded) {
            // only one account left
            if (accountDao.findAll().size() == 1) {
                VvmPreferences.clearVvmDeviceId(application);
                fileDao.deleteAll();
                VvmPreferences.setMessageUpdateDate(application, 0L);
                VvmPreferences.setGreetingUpdateDate(application, 0L);
                for (ContactRecord contactRecord : contactRecordList) {
                    if (contactRecord != null) {
                        VvmPreferences.setRoutingUpdateDate(application, contactRecord.getDisplayName(), 0L);
                    }
                }
            } else {
            if (!contactRecordList.isEmpty()) {
                // remove only the data linked with the replaced account
                for (ContactRecord contactRecord : contactRecordList) {
                    if (contactRecord != null && contactRecord.getCivility() == accountId) {
                        fileDao.deleteById(contactRecord.getDisplayName());
                        VvmPreferences.setRoutingUpdateDate(application, contactRecord.getDisplayName(), 0L);
                    }
                }
            }
            }
        }
    }

    public final void markMainChanged(ContactRecord contactRecord) {
        if (contactRecord.getCivility() == UserAccount.Civility.M) {
            // check if there's a main change in the account list
            VvmAccountDao accountDao = new VvmAccountDao(application, application.getDatabase());
            ContactRecord currentMainContactRecord = accountDao.findByLineType(UserAccount.Civility.M);
            // Also true when no main account is stored yet, since the comparison is then against
            // null.
            if (!contactRecord.equals(currentMainContactRecord)) {
                // mark as new
                VvmPreferences.setMobileLineNew(application, true);
                MessageNotifier.getInstance().sendEvent(30);
            }
        }
    }

    /**
     * Fetches the account of the given key asynchronously.
     */
    public void loadLine(String key, final rx.Subscriber<ContactRecord> subscriber) {
        // Runs on the scheduler given to b and delivers results on the one given to a; with a null
        // subscriber a ResultSubscriber is used.
        rx.Observable.defer(new Lookup(key, false))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber == null ? new ResultSubscriber<ContactRecord>() : subscriber);
    }

    public void updateLine(String userId, String residentialPhoneNumber) {
        DatabaseHelper db = application.getDatabase();

        // The transaction wraps the whole of addEntry, so the replacement and its cleanup are
        // committed together.
        db.beginTransaction3();
        try {
            addEntry(UserAccount.Civility.F, userId, residentialPhoneNumber);
            db.commitTransaction();
        } catch (RuntimeException e) {
            db.rollbackTransaction();
            throw e;
        }
    }

    /**
     * Checks the accounts whose session does not stay logged in and has no stored password.
     *
     * @return always FALSE when no exception is thrown
     * @throws StatusResult
     *         for the first such account whose token expires within the next five minutes
     */
    public boolean checkUnsyncedEntries() throws StatusResult {
        // locate accounts to sync
        List<ContactRecord> contactRecords = new VvmAccountDao(application, application.getDatabase()).findAll();
        // Selects the accounts whose session is not kept logged in and has no stored password.
        List<Session> sessions = new LineSettingsStore(application).loadEntries();
        List<ContactRecord> pendingContactRecords = new ArrayList<ContactRecord>();
        long nowTime = System.currentTimeMillis();
        for (ContactRecord contactRecord : contactRecords) {
            // skip autologin contactRecords
            for (Session session : sessions) {
                if ((session.getUserId().equals(contactRecord.getPhoneNumber()))) {
                    if (!session.isStayLoggedIn() && TextUtils.isEmpty(AccountUtils.getPassword(application.getNotifier(), session.getUserId()))) {
                        pendingContactRecords.add(contactRecord);
                        break;
                    }
                }
            }
        }

        // With no sessions, nothing is checked and false is returned.
        if (sessions.isEmpty()) {
            // no one to login
            return false;
        } else {
            // obtain the expiring entries
            List<Session> pendingEntries = getSessions(pendingContactRecords);
            if (!pendingEntries.isEmpty()) {
                final Session session = pendingEntries.get(0);
                // -203 with false marks a session that is not kept logged in; checkDeletedEntries
                // uses true for the opposite case.
                throw new StatusResult(-203, session.getUserId(), false);
            } else {
                return false;
            }
        }
    }

    /**
     * Forces to sync only the specified account.
     *
     * @param session
     *         the session to sync
     * @param force
     *         if the operation should be forced even if not in expiration window
     *
     * @return TRUE if there was account synchronized
     * @throws ApiException
     *         if the synchronization failed
     */
    public synchronized boolean syncEntry(Session session, boolean force) throws ApiException {
        // expired for next 5 minutes
        long expiredBefore = 1000L * 60L * 5L + System.currentTimeMillis();
        // Skipped when the stored CAS validity lasts beyond five minutes from now, unless force is
        // set; the default validity of 0 always renews.
        if ((VvmPreferences.getCasValidity(application, session.getUserId()) >= expiredBefore) && !force) {
            // operation is not required
            return false;
        } else {
            return application.getSyncHelper().renewToken(session);
        }
    }

    /**
     * Sync the entries with back-end
     *
     * @param sessions
     *         the entries to process
     *
     * @return TRUE if there was account synchronized
     * @throws ApiException
     *         the first failure, once all entries were processed
     */
    public boolean synchronizeSessions(List<Session> sessions, boolean force) throws ApiException {
        ApiException firstEx = null;
        ApiException protocolError = null;
        boolean hadSync = false;
        // Every session is tried even after a failure; only the last failure of each kind is kept.
        for (Session session : sessions) {
            String userPassword = AccountUtils.getPassword(application.getNotifier(), session.getUserId());

            // Sessions kept logged in with no password go through the sync helper without force;
            // all others use syncEntry with the caller's force flag.
            if (session.isStayLoggedIn() && TextUtils.isEmpty(userPassword)) {
                try {
                    application.getSyncHelper().refreshIfNeeded(session, false);
                    hadSync = true;
                } catch (ApiException e) {
                    firstEx = e;
                }
            } else {
                try {
                    syncEntry(session, force);
                    hadSync = true;
                } catch (ApiException e) {
                    protocolError = e;
                }
            }
        }

        // A failure from the sync helper path is rethrown before a failure from syncEntry.
        if (firstEx != null) {
            // first exception has priority
            throw firstEx;
        } else if (protocolError != null) {
            throw protocolError;
        } else {
            return hadSync;
        }
    }

    /**
     * Triggers re-check of entries.
     */
    public Cancelable checkMobileLinked(int delay, ActionCallback callback, Object... extra) {
        final LegacyRequestTask task = new LegacyRequestTask(callback, extra) {
            @Override
            public boolean execute() throws StatusResult {
                result = checkDeletedEntries();
                return true;
            }
        };
        // Uses the same fixed queue order 2 as scheduleAccountCheck.
        application.getSettings().execute(task, delay, 2);
        return task;
    }

    /**
     * Checks the accounts whose session stays logged in.
     *
     * @return always TRUE when no exception is thrown
     * @throws StatusResult
     *         for the first such account whose token expires within the next five minutes
     */
    public boolean checkDeletedEntries() throws StatusResult {
        // locate accounts to sync
        List<ContactRecord> contactRecords = new VvmAccountDao(application, application.getDatabase()).findAll();
        List<Session> sessions = new LineSettingsStore(application).loadEntries();
        List<ContactRecord> pendingContactRecords = new ArrayList<ContactRecord>();
        long nowTime = System.currentTimeMillis();
        for (ContactRecord contactRecord : contactRecords) {
            for (Session session : sessions) {
                if ((session.getUserId().equals(contactRecord.getPhoneNumber()))) {
                    // Selects only the accounts whose session is kept logged in.
                    if (session.isStayLoggedIn()) {
                        pendingContactRecords.add(contactRecord);
                        break;
                    }
                }
            }
        }

        if (sessions.isEmpty()) {
            // no one to login
            return true;
        } else {
            // obtain the expiring entries
            List<Session> pendingEntries = getSessions(pendingContactRecords);
            if (!pendingEntries.isEmpty()) {
                final Session session = pendingEntries.get(0);
                // The true flag marks a session that is kept logged in.
                throw new StatusResult(-203, session.getUserId(), true);
            } else {
                return true;
            }
        }
    }

    /**
     * Returns the list of vvm accounts.
     *
     * @return vvm accounts
     */
    public
    ArrayList<ContactRecord> getContacts() {
        VvmAccountDao accountDao = new VvmAccountDao(application, application.getDatabase());
        return accountDao.findAll();
    }

    /**
     * Adds a residential line account for each session that does not stay logged in, when a residential line is stored.
     */
    public void assignPhoneNumber() {
        String residentialPhoneNumber = VvmPreferences.getResidentialLine(application);
        // Without a stored residential line, nothing is inserted.
        if (residentialPhoneNumber != null) {
            for (Session session : new LineSettingsStore(application).loadEntries()) {
                if (!session.isStayLoggedIn()) {
                    ContactRecord contactRecord = new ContactRecord(UserAccount.Civility.F, session.getUserId(), residentialPhoneNumber);
                    VvmAccountDao accountDao = new VvmAccountDao(application, application.getDatabase());
                    // Inserts one residential account per matching session, without removing any
                    // existing residential account first.
                    accountDao.insertAccount(contactRecord);
                }
            }
        }
    }
}
