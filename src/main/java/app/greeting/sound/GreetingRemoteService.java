/*
 * Keeps a per-line set of greetings in step with a remote service and mirrors them in a local
 * cache. Each public scheduling method wraps one operation in a LegacyRequestTask and queues it,
 * so validation, network calls and cache reads run off the caller's path and report through the
 * ActionCallback. Network operations build a URL from baseUrl, the user id and the line key, send
 * JSON through execute2, and hand the reply to a JsonCallback handler. The handler writes the
 * change into cacheSession through GreetingDao and GreetingContactDao, then posts MessageNotifier
 * events. Validation methods throw ErrorDetail codes before anything is sent, and sound files are
 * attached, uploaded or downloaded through the push registrar.
 */
package app.greeting.sound;

import android.content.Context;
import android.text.TextUtils;

import app.contacts.GreetingContacts;
import app.contacts.GreetingUtils;
import app.contacts.PlanningLookup;
import app.contacts.PlanningUtils;
import app.data.storage.CallerDao;
import app.data.storage.GreetingContactDao;
import app.data.storage.GreetingDao;
import app.data.storage.LineDao;
import app.error.ApiException;
import app.line.model.CallerInfo;
import app.line.model.ContactRecord;
import app.line.model.UserAccount;
import app.net.http.HttpRequest;
import app.net.http.HttpRequester;
import app.net.task.LegacyRequestTask;
import app.notify.MessageNotifier;
import app.strings.StringDecoder;
import app.task.queue.Cancelable;
import app.ui.FileUtils;
import app.util2.PhoneNumbers;
import app.vvm.error.ErrorDetail;
import app.vvm.error.ErrorMessageException;
import app.vvm.error.GeneralException;
import app.vvm.error.LoadException;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.GreetingContactData;
import com.welvelia.android.vvm.data.model.GreetingData;
import com.welvelia.android.vvm.data.model.SoundData;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network operation follows one pattern: build an HttpRequest, pass it with an optional JSON
 * body and a JsonCallback to execute2, and let that callback update the cache. The cache is only
 * touched once the request has come back through the handler.
 */
public class GreetingRemoteService extends BaseApiClient {

    /**
     * Set once in the static block below; every request URL is this prefix followed by the user id
     * and a resource path such as "/line/{key}/greeting/{id}".
     */
    public static final String baseUrl;

    static {
        LoggerFactory.getLogger(GreetingRemoteService.class);
        // The decoded host part is joined with "/mobile/", so user ids are appended straight after
        // the trailing slash.
        baseUrl = StringDecoder.decode("UMUR2") + "/mobile/";
    }

    public GreetingRemoteService(VVMApplication application) {
        super(application);
    }

    /**
     * This overload sends nothing: its task only runs validateNew on the planning. The task keeps
     * a reference to the caller's instance, so edits made before the task runs are what gets
     * validated.
     */
    public Cancelable updateGreeting(final GreetingData greeting, int priority, int delay, ActionCallback operationCallback, Object... args) {
        GreetingRemoteService client = this;
        Object[] objArr = args;
        // The boolean from execute is the task's success flag. A failed validation surfaces as the
        // ApiException thrown by validateNew, not as a false return.
        Cancelable task = new LegacyRequestTask(operationCallback, objArr) {
            @Override
            public boolean execute() throws ApiException {
                return client.validateNew(greeting);
            }
        };
        // Handed to the executor returned by application.getSettings() with the caller's priority
        // and delay. The same task is returned so the caller can cancel it.
        application.getSettings().execute((LegacyRequestTask) task, priority, delay);
        return task;
    }

    /**
     * Runs validateWithLimit, where z means the greeting is about to be activated. That makes the
     * active-greeting limit check apply in addition to expiry and conflict checks.
     */
    public Cancelable updateGreeting(final GreetingData greeting, final boolean z, int priority, int delay, ActionCallback operationCallback, Object... objArr) {
        GreetingRemoteService client = this;
        Object[] objArr2 = objArr;
        Cancelable task = new LegacyRequestTask(operationCallback, objArr2) {
            @Override
            public boolean execute() throws ApiException {
                return client.validateWithLimit(greeting, z);
            }
        };
        application.getSettings().execute((LegacyRequestTask) task, priority, delay);
        return task;
    }

    /**
     * Queues the DELETE request. The local row is removed only by DeleteGreetingHandler after the
     * server reply is handled.
     */
    public Cancelable deleteGreeting(final String lineKey, final long greetingId, int priority, int delay, ActionCallback operationCallback, Object... objArr) {
        GreetingRemoteService client = this;
        Object[] objArr2 = objArr;
        Cancelable task = new LegacyRequestTask(operationCallback, objArr2) {
            @Override
            public boolean execute() throws Exception {
                return client.deleteGreeting(lineKey, greetingId);
            }
        };
        application.getSettings().execute((LegacyRequestTask) task, priority, delay);
        return task;
    }

    /**
     * The task posts a new GreetingData built from the argument at scheduling time, not the
     * caller's instance.
     */
    public Cancelable scheduleCreate(GreetingData greeting, int priority, int delay, ActionCallback operationCallback, Object... objArr) {
        GreetingRemoteService client = this;
        final GreetingData copy = new GreetingData(greeting);
        Object[] objArr2 = objArr;
        Cancelable task = new LegacyRequestTask(operationCallback, objArr2) {
            @Override
            public boolean execute() throws Exception {
                return client.createGreeting(copy);
            }
        };
        application.getSettings().execute((LegacyRequestTask) task, priority, delay);
        return task;
    }

    /**
     * Queues the isActive PUT for a greeting built from the argument, with z as the new active
     * state.
     */
    public Cancelable setGreetingActive(final GreetingData greeting, final boolean z, int priority, int delay, ActionCallback operationCallback, Object... args) {
        GreetingRemoteService client = this;
        final GreetingData copy = new GreetingData(greeting);
        Object[] objArr = args;
        Cancelable task = new LegacyRequestTask(operationCallback, objArr) {
            @Override
            public boolean execute() throws Exception {
                return client.updateGreeting(copy, z);
            }
        };
        application.getSettings().execute((LegacyRequestTask) task, priority, delay);
        return task;
    }

    /**
     * Queues the full greeting PUT through putGreeting, which first rejects a label already used
     * by another greeting of the same line.
     */
    public Cancelable scheduleUpdateGreeting(GreetingData greeting, int priority, int delay, ActionCallback operationCallback, Object... objArr) {
        Cancelable taskVar;
        GreetingRemoteService client = this;
        final GreetingData copy = new GreetingData(greeting);
        Object[] objArr2 = objArr;
        taskVar = new LegacyRequestTask(operationCallback, objArr2) {
            @Override
            public boolean execute() throws Exception {
                return client.putGreeting(copy);
            }
        };
        application.getSettings().execute((LegacyRequestTask) taskVar, priority, delay);
        return taskVar;
    }

    /**
     * Only runs checkConflicts against the cached greetings of the line; no request is sent.
     */
    public Cancelable saveGreeting(final GreetingData greeting, int priority, int delay, ActionCallback operationCallback, Object... args) {
        GreetingRemoteService client = this;
        Object[] objArr = args;
        Cancelable task = new LegacyRequestTask(operationCallback, objArr) {
            @Override
            public boolean execute() throws ApiException {
                return client.checkConflicts(greeting);
            }
        };
        application.getSettings().execute((LegacyRequestTask) task, priority, delay);
        return task;
    }

    /**
     * Reads from a GreetingDao opened on application.getDatabase() rather than cacheSession. The
     * count of custom greetings for the line becomes the task result.
     */
    public Cancelable scheduleLoadLine(final String key, int priority, int i, ActionCallback operationCallback, Object... objArr) {
        GreetingRemoteService client = this;
        Object[] objArr2 = objArr;
        Cancelable task = new LegacyRequestTask(operationCallback, objArr2) {
            @Override
            public boolean execute() throws ApiException {
                result = new GreetingDao(client.application.getDatabase()).countCustomGreetings(key);
                return true;
            }
        };
        application.getSettings().execute((LegacyRequestTask) task, priority, i);
        return task;
    }

    /**
     * Cache-only read; the task result is the greeting from loadGreeting, or null if the cache has
     * none. Execute still returns true.
     */
    public Cancelable loadGreeting(final String key, final long idGreeting, int priority, int delay, ActionCallback operationCallback, Object... args) {
        GreetingRemoteService client = this;
        Object[] objArr = args;
        Cancelable task = new LegacyRequestTask(operationCallback, objArr) {
            @Override
            public boolean execute() throws ApiException {
                result = client.loadGreeting(key, idGreeting);
                return true;
            }
        };
        application.getSettings().execute((LegacyRequestTask) task, priority, delay);
        return task;
    }

    /**
     * Cache-only read of the line's greeting sounds with their files attached.
     */
    public Cancelable loadSounds(final String key, int priority, int delay, ActionCallback operationCallback, Object... args) {
        GreetingRemoteService client = this;
        Object[] objArr = args;
        Cancelable task = new LegacyRequestTask(operationCallback, objArr) {
            @Override
            public boolean execute() throws ApiException {
                result = client.loadSounds(key);
                return true;
            }
        };
        application.getSettings().execute((LegacyRequestTask) task, priority, delay);
        return task;
    }

    /**
     * Queues a full resync of all lines. The create and update handlers also call it, with
     * priority 2 and no delay, when no sound needs uploading.
     */
    public Cancelable refreshGreetings(int priority, int delay, ActionCallback operationCallback, Object... objArr) {
        GreetingRemoteService client = this;
        Object[] objArr2 = objArr;
        Cancelable task = new LegacyRequestTask(operationCallback, objArr2) {
            @Override
            public boolean execute() throws Exception {
                return client.syncAllLines();
            }
        };
        application.getSettings().execute((LegacyRequestTask) task, priority, delay);
        return task;
    }

    /**
     * A null argument is passed through as null, so findConflict yields null and the task reports
     * failure. The task returns true only when a conflicting active greeting was found, and that
     * greeting is left in result.
     */
    public Cancelable forceActivateGreeting(GreetingData sourceGreeting, int priority, int delay, ActionCallback operationCallback, Object... args) {
        GreetingRemoteService client = this;
        Object[] objArr = args;
        final GreetingData copy = sourceGreeting != null ? new GreetingData(sourceGreeting) : null;

        Cancelable task = new LegacyRequestTask(operationCallback, objArr) {
            @Override
            public boolean execute() throws ApiException {
                result = client.findConflict(copy);
                return result != null;
            }
        };
        application.getSettings().execute((LegacyRequestTask) task, priority, delay);
        return task;
    }

    /**
     * Result is every cached greeting with contacts, sound files attached and labels adjusted by
     * applyDefaultLabel.
     */
    public Cancelable loadGreetings(int priority, int delay, ActionCallback operationCallback, Object... objArr) {
        GreetingRemoteService client = this;
        Object[] objArr2 = objArr;
        Cancelable task = new LegacyRequestTask(operationCallback, objArr2) {
            @Override
            public boolean execute() throws ApiException {
                result = client.loadAllGreetings();
                return true;
            }
        };
        application.getSettings().execute((LegacyRequestTask) task, priority, delay);
        return task;
    }

    /**
     * Like loadGreeting, but contact labels are replaced with caller display names where the
     * contact map knows the first phone.
     */
    public Cancelable scheduleLoadWithNames(final String key, final long idGreeting, int priority, int delay, ActionCallback operationCallback, Object... args) {
        GreetingRemoteService client = this;
        Object[] objArr = args;
        Cancelable task = new LegacyRequestTask(operationCallback, objArr) {
            @Override
            public boolean execute() throws ApiException {
                result = client.loadGreetingWithNames(key, idGreeting);
                return true;
            }
        };
        application.getSettings().execute((LegacyRequestTask) task, priority, delay);
        return task;
    }

    /**
     * The contact records are passed to the DAO with the application context. Each returned entry
     * is cast to GreetingSoundData so the push registrar can attach its local file.
     */
    public List<SoundData> loadSounds(String lineKey) {
        GreetingDao dao = new GreetingDao(cacheSession);
        ArrayList<ContactRecord> contacts = application.getMailboxSync().getContacts();
        List<SoundData> sounds = dao.getGreetingSounds(lineKey, application, contacts);
        for (Object data : sounds) {
            application.getPushRegistrar().attachSoundFile((SoundData.GreetingSoundData) data);
        }
        return sounds;
    }


    /**
     * List all lines, and fetch all their greetings to cache them.
     */
    public boolean syncAllLines() throws ApiException {
        // Returns true whenever execute2 returns without throwing; failures arrive as
        // ApiException. All cache work happens in SyncLinesHandler.
        boolean success = true;
        String contact = application.getContactStore().getUserId();
        String _updateGreetingUrl = baseUrl + contact + "/greetings";
        HttpRequest requester = new HttpRequest(_updateGreetingUrl);
        requester.setMethod(HttpRequester.HttpMethod.GET);
        requester.setBody("ws_middle_greetings_get");
        // A GET with no body; SyncLinesHandler receives the parsed JSON reply.
        execute2(requester, null, new SyncLinesHandler());

        return success;
    }


    /**
     * Handle successful result of sync lines call,
     * and proceeds to sync the greetings of each line.
     */
    public class SyncLinesHandler implements JsonCallback {
        public SyncLinesHandler() {
            LoggerFactory.getLogger(SyncLinesHandler.class);
        }

        @Override
        public void onResult(JSONObject jsonObject) throws ApiException {
            // Expects {"result": {"lines": [...]}}. If either level is missing, nothing is stored
            // and the update date, sound refresh and event 7 are all skipped.
            JSONObject result = jsonObject.optJSONObject("result");
            if (result != null) {
                JSONArray greetings = result.optJSONArray("lines");
                if (greetings != null) {
                    // Taken once before any line is stored and passed to deleteOutdatedGreetings
                    // for every line, so all lines are pruned against the same cutoff.
                    long deleteOutdatedTimestamp = System.currentTimeMillis();
                    GreetingDao greetingDao = new GreetingDao(cacheSession);
                    int i = 0;
                    while (i < greetings.length()) {
                        JSONObject lineInfo = null;
                        try {
                            // An entry that is not a JSON object leaves lineInfo null and is
                            // skipped without logging.
                            lineInfo = greetings.getJSONObject(i);
                        } catch (JSONException e) {
                        }
                        if (lineInfo != null) {
                            String lineKey = lineInfo.optString("lineId");
                            if (lineKey != null) {
                                try {
                                    // Stores the line's greetings in its own transaction. A
                                    // JSONException inside it rolls back only this line and
                                    // arrives here as GeneralException.
                                    delegateSyncLine(GreetingRemoteService.this, lineKey, lineInfo.optJSONArray("greetings"));
                                    greetingDao.deleteOutdatedGreetings(lineKey, deleteOutdatedTimestamp);
                                    // Runs after the greetings are stored and pruned, so an error
                                    // reported for a line is logged below while that line's cached
                                    // data stays as written.
                                    checkErrorResponse(lineInfo, null);
                                } catch (GeneralException ge1) {
                                    // The failure is logged with the line key and the loop moves
                                    // on to the next line.
                                    application.getSessionManager2().logFull("ws_middle_greetings_get_line", "error", "", formatWsError("unknown", lineKey));
                                } catch (LoadException ge2) {
                                    application.getSessionManager2().logFull("ws_middle_greetings_get_line", "error", "", formatWsError("unknown", lineKey));
                                    // Code 140 is logged as a lost line association, and the line
                                    // is also removed from the message store. Other LoadException
                                    // codes are only logged.
                                    if (ge2.getErrorCode() == 140) {
                                        application.getSessionManager2().logFull("error", "app_line_association_lost", null, lineKey);
                                        application.getMessageStore().deleteLine(lineKey);
                                    }
                                }
                            }
                        }
                        i++;
                    }
                    // Reached after every line has been tried. An exception other than the two
                    // caught above leaves the loop early and skips these final steps.
                    application.getSyncManager().updateGreetings();
                    VvmPreferences.setGreetingUpdateDate(application, System.currentTimeMillis());
                    updateSoundFiles();
                    MessageNotifier.getInstance().sendEvent(7);
                }
            }
        }
    }



    /**
     * Synchronize the greetings of one line.<br>
     * Store the line's greetings in the local database
     * @param lineKey The line's key
     * @param jsonGreetings A JSONArray containing the line's greetings data
     * @throws GeneralException Thrown if the greetings data cannot be read
     */
    public final void syncLineGreetings(String lineKey, JSONArray jsonGreetings) throws GeneralException {
        // Both DAOs share cacheSession, so every greeting and contact write for this line commits
        // or rolls back together.
        GreetingDao greetingDao = new GreetingDao(cacheSession);
        GreetingContactDao greetingContactDao = new GreetingContactDao(cacheSession);

        cacheSession.beginTransaction();
        try {
            // A null array still commits an empty transaction, so the line keeps whatever was
            // cached before.
            if (jsonGreetings != null) {
                for (int i = 0; i < jsonGreetings.length(); i++) {
                    storeGreeting(lineKey, jsonGreetings.getJSONObject(i), greetingDao, greetingContactDao);
                }
            }
            cacheSession.commitTransaction();
        } catch (JSONException je) {
            // Rolls back everything written for this line so far, not just the failing entry,
            // before rethrowing as GeneralException(-3).
            cacheSession.rollbackTransaction();
            throw new GeneralException(-3, je);
        }
    }


    /**
     * Activate or deactivate an existing greeting on the server.
     * @param greeting The greeting to update
     * @param clearSound true to activate the greeting, false to deactivate it
     * @return true in case of success
     * @throws ApiException
     */

    public boolean updateGreeting(GreetingData greeting, boolean clearSound) throws ApiException {
        // A null greeting fails fast with LoadException(-215) before any URL is built.
        if (greeting == null) {
            throw new LoadException(-215);
        } else {
            String contact = application.getContactStore().getUserId();
            long greetingID = greeting.getGreetingId();
            // Example: user "u1", line key "L", id 42 gives baseUrl + "u1/line/L/greeting/42".
            String url = baseUrl + (contact + "/line/" + greeting.getGreetingKey() + "/greeting/" + greetingID);
            HttpRequest requester = new HttpRequest(url);
            requester.setMethod(HttpRequester.HttpMethod.PUT);
            requester.setBody("ws_middle_greeting_put");
            try {
                // The body carries only {"isActive": clearSound}. The other greeting fields are
                // left as they are on the server.
                JSONObject activeJson = buildActiveJson(clearSound);
                RequestBody rb = RequestBody.create(MediaType.parse("application/json"), activeJson.toString());
                // The handler gets the line key, type, id, requested state and default flag. It
                // needs these to rearrange the other default greetings of the line after the
                // server accepts the change.
                execute2(requester, rb, new ActivateGreetingHandler(greeting.getGreetingKey(),
                        greeting.getType(), greetingID, clearSound, greeting.isDefault()));
                return true;
            } catch (JSONException je) {
                throw new GeneralException(-3, je);
            }
        }
    }

    /**
     * Checks run in order: a null greeting gives -215, then a label already used by another
     * greeting of the same line gives -116. Only after both is the PUT built.
     */
    public boolean putGreeting(GreetingData greeting) throws ApiException {
        if (greeting == null) {
            throw new LoadException(-215);
        } else if (removeLineGreeting(greeting.getGreetingKey(), greeting.getLabel(), greeting.getGreetingId())) {
            throw new ErrorDetail(-116);
        } else {
            String contact = application.getContactStore().getUserId();
            String url = (baseUrl + contact) + ("/line/" + greeting.getGreetingKey() + "/greeting/" + greeting.getGreetingId());
            HttpRequest requester = new HttpRequest(url);
            requester.setMethod(HttpRequester.HttpMethod.PUT);
            requester.setBody("ws_middle_greeting_put");
            try {
                // The body is the full greeting JSON without idGreeting, dtLastSoundUpdateGreeting
                // and typeGreeting, since the URL already carries the id.
                String json = toUpdateJson(greeting).toString();
                RequestBody rb = RequestBody.create(MediaType.parse("application/json"), json);
                execute2(requester, rb, new UpdateGreetingHandler(greeting));
                return true;
            } catch (JSONException je) {
                throw new GeneralException(-3, je);
            }
        }
    }
    /**
     * Handle successful result of updating an existing greeting.<br>
     * Update the greeting in the local database and notify listeners.<br>
     * Also send the sound file attached to the greeting, if any.
     */
    public class UpdateGreetingHandler implements JsonCallback {
        /** Greeting details */
        public final GreetingData greeting;

        /**
         * Holds the greeting as sent, because the handler rebuilds the cache entry from it rather
         * than from the server reply.
         */
        public UpdateGreetingHandler(GreetingData greeting) {
            LoggerFactory.getLogger(UpdateGreetingHandler.class);
            this.greeting = greeting;
        }

        @Override
        public void onResult(JSONObject json) throws ApiException {
            long idGreeting = greeting.getGreetingId();
            GreetingDao greetingDao = new GreetingDao(cacheSession);
            GreetingContactDao greetingContactDao = new GreetingContactDao(cacheSession);

            // Old contact rows are deleted first, then the greeting is re-saved from its own JSON;
            // storeGreeting writes fresh contact rows only when params.contacts is present. The
            // JSON body of the reply is not read.
            cacheSession.beginTransaction();
            try {
                greetingContactDao.deleteContacts(idGreeting);
                GreetingRemoteService.saveGreeting(greeting.getGreetingKey(), toJson(greeting), greetingDao, greetingContactDao);
                cacheSession.commitTransaction();

            } catch (JSONException je) {
                // The transaction is rolled back so the contact deletion is undone when the
                // greeting cannot be turned into JSON.
                cacheSession.rollbackTransaction();
                throw new GeneralException(-3, je);

            }
            /* Send sound file, or refresh greeting sounds */
            if (greeting.getSoundId() != Long.MIN_VALUE && greeting.getSound() != null) {
                application.getPushRegistrar().uploadSound(greeting.getSound(), greeting.getGreetingKey(), greeting.getSoundId());
            } else {
                refreshGreetings(2, 0, null);
            }

            application.getSyncManager().updateGreetings();

            // Event 12 carries the line key and the greeting id as a string.
            MessageNotifier.getInstance().sendEvent(12, greeting.getGreetingKey(), String.valueOf(idGreeting));
        }

    }


    /**
     * Check that a greeting conflicts with no other greeting of its line.
     * @param greeting The greeting to check
     * @return true in case of success
     * @throws ApiException
     */
    public boolean checkConflicts(GreetingData greeting) throws ApiException {
        // rGreeting is another active greeting on the same line whose contacts contain an empty
        // contact. A greeting that also contains one may not coexist with it.
        GreetingDao greetingDao = new GreetingDao(cacheSession);
        GreetingData rGreeting = findDuplicateActive(greetingDao.getGreetingsForLine(greeting.getGreetingKey()), greeting);
        // Example: the greeting has an empty contact and rGreeting exists, so the condition fails
        // and ErrorDetail(-110) names rGreeting. If either part is absent, the per-contact phone
        // check runs instead.
        if (!GreetingContacts.containsEmptyContact(greeting.getContacts()) || rGreeting == null) {
            GreetingData dGreeting = findContactConflict(greeting, greetingDao);
            if (dGreeting != null) {
                // -115 names the greeting that already uses one of these phone numbers.
                ErrorDetail error = new ErrorDetail(-115, dGreeting.getGreetingId(), dGreeting.getLabel());
                // Defaults to the first phone of the conflicting greeting's first contact. It is
                // replaced by the display name of the first of that contact's phones known to
                // CallerDao, so the error shows a name when one exists.
                String phone = dGreeting.getContacts().get(0).getPhones().get(0);
                for (String phone2 : dGreeting.getContacts().get(0).getPhones()) {
                    CallerInfo contact = new CallerDao(cacheSession).findByPhone(phone2);
                    if (contact != null) {
                        phone = contact.displayName;
                        break;
                    }
                }
                error.setValue(phone);
                throw error;
            }
            return true;
        }
        throw new ErrorDetail(-110, rGreeting.getGreetingId(), rGreeting.getLabel());
    }



    /**
     * Returns the first other greeting of the same line that uses the first phone of any of this
     * greeting's contacts. Returns null when nothing matches or the contact list is null or empty.
     */
    public final GreetingData findContactConflict(GreetingData greeting, GreetingDao greetingDao) throws ErrorMessageException {
        GreetingData dupGreeting = null;
        List<GreetingContactData> contactList = greeting.getContacts();

        if (contactList != null && !contactList.isEmpty()) {
            cacheSession.beginTransaction();
            try {
                for (GreetingContactData contact : contactList) {
                    // indexOf returns the first element equal to contact, so contacts that compare
                    // equal all resolve to the earliest of them.
                    GreetingContactData searched = contactList.get(contactList.indexOf(contact));
                    String phone = null;
                    if (searched != null) {
                        List<String> phones = searched.getPhones();
                        if (phones != null && !phones.isEmpty()) {
                            phone = phones.get(0);
                        }
                    }
                    // Only non-empty numbers are normalized. A contact without phones is looked up
                    // with a null phone.
                    if (!TextUtils.isEmpty(phone)) {
                        phone = PhoneNumbers.normalizeNumber(phone);
                    }
                    // Passing the greeting's own id lets the DAO exclude this greeting from the
                    // match.
                    dupGreeting = greetingDao.findGreetingByPhone(greeting.getGreetingKey(), greeting.getGreetingId(), phone);
                    if (dupGreeting != null) {
                        break;
                    }
                }
                cacheSession.commitTransaction();
            } catch (ErrorMessageException e) {
                // Only ErrorMessageException triggers the rollback, and it is rethrown unchanged.
                cacheSession.rollbackTransaction();
                throw e;
            }
        }
        return dupGreeting;
    }


    /**
     * Returns the first active greeting in the list, other than this one, whose planning collides
     * with this greeting's planning. Returns null when this greeting has no planning.
     */
    public final GreetingData findPlanningOverlap(ArrayList<GreetingData> list, GreetingData greetingData) {
        GreetingData.PlanningData planningData = greetingData.getPlanning();
        long idGreeting = greetingData.getGreetingId();
        if (planningData == null) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            GreetingData gd = list.get(i);
            if (gd.isActive()) {
                GreetingData.PlanningData conflictPlanningData = gd.getPlanning();
                if (!(idGreeting == gd.getGreetingId() || conflictPlanningData == null)) {
                    // Plannings collide only when both are unrestricted, with one interval
                    // containing the other, or both are restricted. A restricted planning never
                    // conflicts with an unrestricted one.
                    if (!conflictPlanningData.isRestricted() && !planningData.isRestricted()) {
                        if (PlanningUtils.containsInterval(planningData, conflictPlanningData)) {
                            return gd;
                        }
                    } else if (conflictPlanningData.isRestricted() && planningData.isRestricted() && PlanningUtils.overlapsInterval(planningData, conflictPlanningData)) {
                        // The day masks are expanded into seven flags each. If either set is
                        // uniform by PlanningUtils.isUniform, only the time-of-day overlap
                        // decides; otherwise the masks must also share a day.
                        boolean[] allDays = PlanningUtils.toBitFlags((double) planningData.getDayMask(), 7);
                        boolean[] conflictDays = PlanningUtils.toBitFlags((double) conflictPlanningData.getDayMask(), 7);
                        long dayMask = planningData.getDayMask();
                        long conflictDayMask = conflictPlanningData.getDayMask();
                        if (PlanningUtils.isUniform(allDays) || PlanningUtils.isUniform(conflictDays)) {
                            if (PlanningUtils.overlapsTimeOfDay(planningData, conflictPlanningData)) {
                                return gd;
                            }
                        } else if (PlanningUtils.sharesDays(dayMask, conflictDayMask) && PlanningUtils.overlapsTimeOfDay(planningData, conflictPlanningData)) {
                            return gd;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Passing id 0 to removeLineGreeting makes any existing greeting on the line with the same
     * label a conflict (-116), since the new greeting has no id yet.
     */
    public boolean createGreeting(GreetingData greeting) throws ApiException {
        if (greeting == null) {
            throw new LoadException(-215);
        } else if (removeLineGreeting(greeting.getGreetingKey(), greeting.getLabel(), 0)) {
            throw new ErrorDetail(-116);
        } else {
            String contact = application.getContactStore().getUserId();
            // POST to baseUrl + userId + "/line/{key}/greetings"; the server assigns the id
            // returned in the reply.
            String _updateGreetingUrl = baseUrl + contact + "/line/" + greeting.getGreetingKey() + "/greetings";
            HttpRequest requester = new HttpRequest(_updateGreetingUrl);
            requester.setMethod(HttpRequester.HttpMethod.POST);
            requester.setBody("ws_middle_greeting_post");
            try {
                // toSyncJson drops idGreeting, dtLastSoundUpdateGreeting and typeGreeting, so no
                // local id is sent with a creation.
                JSONObject json = toSyncJson(greeting);
                CreateGreetingHandler handler = new CreateGreetingHandler(greeting.getGreetingKey(), greeting);
                RequestBody rb = RequestBody.create(MediaType.parse("application/json"), json.toString());
                execute2(requester, rb, handler);
                return true;
            } catch (JSONException je) {
                throw new GeneralException(-3, je);
            }
        }
    }


    /**
     * Handle successful result of creating a new greeting.<br>
     * Create the greeting in the local database and notify listeners.<br>
     * Also send the sound file attached to the greeting, if any.
     */
    public class CreateGreetingHandler implements JsonCallback {
        /** Identifier of the new greeting (set by the server) */
        public long greetingId;
        /** Greeting details */
        public final GreetingData greeting;
        /** Identifier of the line the greeting is related to */
        public final String lineKey;

        /**
         * greetingId starts at 0 and is filled from the server reply in onResult.
         */
        public CreateGreetingHandler(String lineKey, GreetingData greeting) {
            LoggerFactory.getLogger(CreateGreetingHandler.class);
            this.greetingId = 0;
            this.greeting = greeting;
            this.lineKey = lineKey;
        }


        @Override
        public void onResult(JSONObject jsonObject) throws ApiException {
            JSONObject result;
            try {
                result = jsonObject.optJSONObject("result");
                if (result != null) {
                    JSONObject jGreeting = toJson(greeting);
                    // optLong yields 0 when the reply has no idGreeting. The id is written into
                    // the local JSON so the cached row uses the server's id.
                    greetingId = result.optLong("idGreeting");
                    jGreeting.put("idGreeting", greetingId);
                    GreetingDao greetingDao = new GreetingDao(cacheSession);
                    GreetingContactDao greetingContactDao = new GreetingContactDao(cacheSession);

                    cacheSession.beginTransaction();
                    // Clears any contact rows already stored under this id before the greeting and
                    // its contacts are written.
                    greetingContactDao.deleteContacts(greetingId);
                    saveGreeting(lineKey, jGreeting, greetingDao, greetingContactDao);
                    cacheSession.commitTransaction();
                    // Event 7 is sent as soon as the greeting is committed, before any sound
                    // upload starts.
                    MessageNotifier.getInstance().sendEvent(7);
                    /* Send sound file, or refresh greeting sounds */
                    if (greeting.getSoundId() != Long.MIN_VALUE && greeting.getSound() != null) {
                        application.getPushRegistrar().uploadSound(greeting.getSound(), lineKey, greeting.getSoundId());
                    } else {
                        refreshGreetings(2, 0, null);
                    }
                    application.getSyncManager().updateGreetings();
                }
            } catch (JSONException je) {
                throw new GeneralException(-3, je);
            }
        }
    }



    /**
     * Check the planning of a greeting against the other greetings of its line.
     * @param greeting The greeting to check
     * @return true if the planning is valid
     * @throws ApiException
     */
    public boolean validateNew(GreetingData greeting) throws ApiException {
        // Checks run in this order, and the first failure throws: start after end (-112), expired
        // planning (-106), overlap with another active planned greeting (-111), times not
        // increasing (-113), and dates not matching the day mask (-114).
        ArrayList<GreetingData> list = new GreetingDao(cacheSession).getPlannedGreetings(greeting.getGreetingKey());
        GreetingData.PlanningData gdPlan = greeting.getPlanning();
        // Example: start 2000 and end 1000 fails here before any other check.
        if (gdPlan != null && gdPlan.getStartDate() > gdPlan.getEndDate()) {
            throw  new ErrorDetail(-112);
        }
        // gdPlan may be null here. findPlanningOverlap returns null for a null planning, and the
        // last two checks are skipped.
        if (PlanningUtils.isExpired(gdPlan)) {
            throw  new ErrorDetail(-106, greeting.getGreetingId(), greeting.getLabel());
        }
        GreetingData greetingData = findPlanningOverlap(list, greeting);
        if (greetingData != null) {
            throw  new ErrorDetail(-111, greetingData.getGreetingId(), greetingData.getLabel());
        }
        if (gdPlan != null) {
            if (isPlanningInvalid(gdPlan)) {
                throw  new ErrorDetail(-113);
            }
            // The day mask is expanded into seven flags and checked against the start and end
            // dates by PlanningUtils.matchesDaySchedule.
            if (!PlanningUtils.matchesDaySchedule(gdPlan.getStartDate(), gdPlan.getEndDate(), PlanningUtils.toBitFlags((double) gdPlan.getDayMask(), 7))) {
                throw  new ErrorDetail(-114);
            }
        }
        return true;
    }




    /**
     * Check that a greeting may be activated: active greetings limit,
     * expired planning and conflicts with the other greetings.
     * @param greeting The greeting to check
     * @param clearSound true if the greeting is to be activated
     * @return true in case of success
     * @throws ApiException
     */
    public boolean validateWithLimit(GreetingData greeting, boolean clearSound) throws ApiException {
        // The line is looked up by the greeting's line key. When the line is not cached, the limit
        // check is skipped.
        GreetingDao greetingDao = new GreetingDao(cacheSession);
        UserAccount line = new LineDao(cacheSession).findById(greeting.getGreetingKey());

        // The limit applies only when activating. Example: a maximum of 3 with 3 active greetings
        // gives 3 >= 3, so -105 is thrown carrying the maximum.
        if (line != null && clearSound && isLimitReached(line, greetingDao)) {
            throw new ErrorDetail(-105, Integer.valueOf(line.getActiveGreetingMax()));
        } else if (PlanningUtils.isExpired(greeting.getPlanning())) {
            throw new ErrorDetail(-106, greeting.getGreetingId(), greeting.getLabel());
        } else {
            // checkConflicts throws on any conflict; reaching the return means every check passed.
            checkConflicts(greeting);
            return true;
        }


    }



    /**
     * Delete an existing greeting on the server.<br>
     * The greeting is also deleted in the local database once the server
     * confirmed the operation.<br>
     * Listeners are notified in case of success.
     * @param lineKey The key of the line the greeting is associated with.
     * @param idGreeting The identifier of the greeting to delete
     * @return true in case of success
     * @throws ApiException
     */
    public boolean deleteGreeting(String lineKey, long idGreeting) throws ApiException {
        // DELETE on baseUrl + userId + "/line/{key}/greeting/{id}" with no request body.
        String contact = application.getContactStore().getUserId();
        String url = baseUrl + (contact + "/line/" + lineKey + "/greeting/" + idGreeting);
        HttpRequest requester = new HttpRequest(url);
        requester.setMethod(HttpRequester.HttpMethod.DELETE);
        requester.setBody("ws_middle_greeting_delete");
        execute2(requester, null, new DeleteGreetingHandler(lineKey, idGreeting));
        return true;
    }

    /**
     * Handle successful result of deleting an existing greeting.<br>
     * Delete the greeting in the local database and notify listeners.
     */
    public class DeleteGreetingHandler implements JsonCallback {
        /** Identifier of the greeting to delete */
        public final long greetingId;
        /** Key of the line the greeting is associated with. */
        public final String lineKey;

        public DeleteGreetingHandler(String lineKey, long greetingId) {
            LoggerFactory.getLogger(DeleteGreetingHandler.class);
            this.lineKey = lineKey;
            this.greetingId = greetingId;
        }

        @Override
        public void onResult(JSONObject json) throws ApiException {
            // The cached greeting is removed only after the server reply is handled; event 22 then
            // tells listeners.
            new GreetingDao(cacheSession).deleteGreeting(lineKey, greetingId);
            MessageNotifier.getInstance().sendEvent(22);
        }
    }

    /**
     * Handle successful result of activating or deactivating a greeting.<br>
     * Depending on the targeted greeting type, change the current active
     * greeting, then update the local database and notify listeners.
     */
    public class ActivateGreetingHandler implements JsonCallback {
        /** Key of the line the greeting is associated with. */
        public final String lineKey;
        /** The targeted greeting type */
        public final int type;
        /** Identifier of the greeting */
        public final long greetingId;
        /** true to activate the greeting */
        public final boolean active;
        /** Whether the greeting is a default one */
        public final boolean isDefault;

        public ActivateGreetingHandler(String lineKey, int type, long greetingId, boolean active, boolean isDefault) {
            LoggerFactory.getLogger(ActivateGreetingHandler.class);
            this.lineKey = lineKey;
            this.type = type;
            this.greetingId = greetingId;
            this.active = active;
            this.isDefault = isDefault;
        }

        @Override
        public void onResult(JSONObject json) throws ApiException {
            // The whole rearrangement runs in one transaction, so listeners are notified only
            // after commit.
            GreetingDao dao = new GreetingDao(cacheSession);
            cacheSession.beginTransaction();
            if (active && isDefault) {
                // Scans the line's greetings. activeGdata ends as the last default greeting that
                // is active. defaultGdata ends as the last inactive default greeting of type 0
                // other than the target.
                Iterator<GreetingData> it = dao.getGreetingsForLine(lineKey).iterator();
                GreetingData activeGdata = null;
                GreetingData defaultGdata = null;
                while (it.hasNext()) {
                    GreetingData gdata = it.next();
                    if (gdata.isDefault() && gdata.isActive()) {
                        activeGdata = gdata;
                    }
                    if (gdata.isDefault() && !gdata.isActive() && gdata.getGreetingId() != greetingId && gdata.getType() == 0) {
                        defaultGdata = gdata;
                    }
                }
                // The previously active default greeting is always turned off first. Types are
                // swapped only when the target has type 4: after the active greeting's type 3 or
                // 2, defaultGdata takes 4 and the target 0; after 0, the two exchange 4 and 0;
                // after 1, the active one takes 4 and the target 1.
                if (activeGdata != null) {
                    dao.setGreetingActive(lineKey, activeGdata.getGreetingId(), false);
                    int activeGdataType = activeGdata.getType();
                    if (type == 4) {
                        if (activeGdataType == 3 || activeGdataType == 2) {
                            if (defaultGdata != null) {
                                dao.setGreetingType(lineKey, defaultGdata.getGreetingId(), 4);
                            }
                            dao.setGreetingType(lineKey, greetingId, 0);
                        } else if (activeGdataType == 0) {
                            dao.setGreetingType(lineKey, activeGdata.getGreetingId(), 4);
                            dao.setGreetingType(lineKey, greetingId, 0);
                        } else if (activeGdataType == 1) {
                            dao.setGreetingType(lineKey, activeGdata.getGreetingId(), 4);
                            dao.setGreetingType(lineKey, greetingId, 1);
                        }
                    }
                }
                // The target is activated last, after any previous default has been turned off, so
                // at most the target remains an active default from this scan.
                dao.setGreetingActive(lineKey, greetingId, true);
            } else {
                // For non-default greetings, or for deactivation, only the target's flag changes.
                dao.setGreetingActive(lineKey, greetingId, active);
            }
            cacheSession.commitTransaction();
            // Activating a default greeting sends event 7 with the id; every other case sends
            // event 12 with the line key and id.
            if (active && isDefault) {
                MessageNotifier.getInstance().sendEvent(7, "" + greetingId);
            } else {
                MessageNotifier.getInstance().sendEvent(12, lineKey, "" + greetingId);
            }
        }
    }

    /**
     * A null object is ignored. idGreeting falls back to 0 when missing.
     */
    public static void storeGreeting(String lineKey, JSONObject jObj, GreetingDao greetingDao, GreetingContactDao greetingContactDao) {
        if (jObj != null) {
            long id = jObj.optLong("idGreeting");
            greetingDao.saveGreeting(lineKey, jObj);
            JSONObject jParams = jObj.optJSONObject("params");
            // Contact rows are replaced only when params.contacts is present; otherwise the
            // contacts already stored for that id are kept.
            if (jParams != null) {
                JSONArray contacts = jParams.optJSONArray("contacts");
                if (contacts != null) {
                    greetingContactDao.deleteContacts(id);
                    greetingContactDao.insertContacts(contacts, id);
                }
            }
        }
    }

    public static void saveGreeting(String lineKey, JSONObject jObj, GreetingDao greetingDao, GreetingContactDao greetingContactDao) {
        storeGreeting(lineKey, jObj, greetingDao, greetingContactDao);
    }

    public static JSONObject toJson(GreetingData greeting) throws JSONException, ApiException {
        return buildGreetingJson(greeting);
    }

    /**
     * Compares the cached count of active greetings on the line with the line's maximum; being at
     * the maximum already counts as reached.
     */
    public final boolean isLimitReached(UserAccount line, GreetingDao greetingDao) {
        return greetingDao.countActiveGreetings(line.getLineId()) >= line.getActiveGreetingMax();
    }

    /**
     * Plannings with default times are always accepted.
     */
    public final boolean isPlanningInvalid(GreetingData.PlanningData planning) {
        boolean z = true;
        if (planning.hasDefaultTimes()) {
            return false;
        }
        // Example: 09:30 to 09:30 stays invalid, and 09:30 to 10:00 is valid. End times past
        // midnight, such as 22:00 to 01:00, count as invalid.
        long startHour = planning.getStartTime().hour;
        long startMinute = planning.getStartTime().minute;
        long endHour = planning.getEndTime().hour;
        long endMinute = planning.getEndTime().minute;
        // Invalid unless the end time is strictly after the start time
        if (endHour > startHour || (endHour == startHour && endMinute > startMinute)) {
            z = false;
        }
        return z;
    }

    /**
     * Builds the full JSON form of a greeting. The create and update bodies strip identifying
     * fields from this, and the cache stores it as is.
     */
    public static JSONObject buildGreetingJson(GreetingData gdata) throws JSONException, ApiException {
        JSONObject jObj = new JSONObject();
        int type = gdata.getType();
        String sData = null;
        jObj.put("idGreeting", gdata.getGreetingId());
        jObj.put("dtLastSoundUpdateGreeting", gdata.getLastSoundUpdate());
        jObj.put("typeGreeting", GreetingUtils.greetingTypeName(type));
        jObj.put("label", gdata.getLabel());
        jObj.put("isActive", gdata.isActive());
        jObj.put("priority", gdata.getPriority());
        // Only type 4 carries params with contacts and planning; other types send neither.
        if (type == 4) {
            JSONObject jParams = new JSONObject();
            ArrayList<GreetingContactData> contacts = gdata.getContacts();
            JSONArray jContacts = null;
            if (contacts != null && !contacts.isEmpty()) {
                jContacts = new JSONArray();
                Iterator it = contacts.iterator();
                while (it.hasNext()) {
                    jContacts.put(((GreetingContactData) it.next()).toJson());
                }
            }
            // An empty or null contact list leaves jContacts null, and org.json's put with a null
            // value removes the key instead of writing an empty array.
            jParams.put("contacts", jContacts);
            GreetingData.PlanningData planning = gdata.getPlanning();
            JSONObject jPlanning = null;
            if (planning != null) {
                jPlanning = new JSONObject();
                // 127 has all seven low bits set and is sent as 0; any other mask is sent
                // unchanged.
                if (planning.getDayMask() == 127) {
                    jPlanning.put("dayMask", 0);
                } else {
                    jPlanning.put("dayMask", planning.getDayMask());
                }
                jPlanning.put("startDate", planning.getStartDate());
                // 86399000 ms is 23 h 59 min 59 s, so the sent end lies one second short of a full
                // day after the stored end date.
                jPlanning.put("endDate", planning.getEndDate() + 86399000L);
                // Default times are sent as empty strings; otherwise each time is converted by
                // PlanningUtils.timeToMillis.
                if (planning.hasDefaultTimes()) {
                    jPlanning.put("startTime", "");
                    jPlanning.put("endTime", "");
                } else {
                    jPlanning.put("startTime", PlanningUtils.timeToMillis(planning.getStartTime()));
                    jPlanning.put("endTime", PlanningUtils.timeToMillis(planning.getEndTime()));
                }
            }
            jParams.put("planning", jPlanning);
            jObj.put("params", jParams);
        }
        jObj.put("soundType", gdata.getType() == 2 ? "NAME" : "TEXT");
        // An existing sound id wins. Otherwise a type 0 sound with a timestamp sends the timestamp
        // as soundId, and other sounds send their file as hex.
        if (gdata.getSoundId() != Long.MIN_VALUE) {
            jObj.put("soundId", gdata.getSoundId());
        } else {
            SoundData sound = gdata.getSound();
            if (sound != null) {
                switch (sound.getType()) {
                    case 0:
                        long mSoundDate = ((SoundData.GreetingSoundData) sound).timestamp;
                        if (mSoundDate != Long.MIN_VALUE) {
                            jObj.put("soundId", mSoundDate);
                            break;
                        } else {
                            sData = FileUtils.readFileHex(sound.getFile());
                            break;
                        }
                    case 1:
                    case 2:
                        sData = FileUtils.readFileHex(sound.getFile());
                        break;
                }
                // sData stays null when the timestamp was used or the sound type matched no case,
                // so the put removes "file" rather than sending null.
                jObj.put("file", sData);
            }
        }
        return jObj;
    }

    /**
     * Same fields as buildGreetingJson minus the id, the last sound update date and the type name;
     * the server decides these on creation.
     */
    public static JSONObject toSyncJson(GreetingData gdata) throws JSONException, ApiException {
        JSONObject jObj = buildGreetingJson(gdata);
        jObj.remove("idGreeting");
        jObj.remove("dtLastSoundUpdateGreeting");
        jObj.remove("typeGreeting");
        return jObj;
    }

    /**
     * Strips the same three keys as toSyncJson, so the update body matches the create body apart
     * from the URL.
     */
    public static JSONObject toUpdateJson(GreetingData gdata) throws JSONException, ApiException {
        JSONObject jObj = buildGreetingJson(gdata);
        jObj.remove("idGreeting");
        jObj.remove("dtLastSoundUpdateGreeting");
        jObj.remove("typeGreeting");
        return jObj;
    }

    public static JSONObject buildActiveJson(boolean clearSound) throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("isActive", clearSound);
        return jObj;
    }

    /**
     * A "greetings" folder inside the cache directory from FileUtils.getCacheDirectory.
     */
    public static File greetingsDirectory(Context context) {
        return new File(FileUtils.getCacheDirectory(context), "greetings");
    }


    /**
     * Load the description of an existing greeting
     * @param lineKey The key of the line the greeting is associated with.
     * @param idGreeting The identifier of the greeting
     */

    public GreetingData loadGreeting(String lineKey, long idGreeting) {
        // Reads only the cache. A missing greeting returns null, without touching contacts or
        // sound files.
        GreetingData greeting = new GreetingDao(cacheSession).findGreeting(lineKey, idGreeting);
        if (null != greeting) {
            ArrayList<ContactRecord> contacts = application.getMailboxSync().getContacts();
            if (greeting.getSound() != null) {
                application.getPushRegistrar().attachSoundFile((SoundData.GreetingSoundData) greeting.getSound());
            }
            // The mailbox contacts are needed to decide whether the sound gets the default
            // localized label.
            applyDefaultLabel(greeting, application, contacts);
        }
        return greeting;
    }

    /**
     * Load the description of an existing greeting including
     * the caller names
     * @param lineKey The key of the line the greeting is associated with.
     * @param idGreeting The identifier of the greeting
     */

    public GreetingData loadGreetingWithNames(String lineKey, long idGreeting) {
        // Reuses loadGreeting, so the sound file and default label are already applied before
        // names are added.
        GreetingData greeting = GreetingRemoteService.this.loadGreeting(lineKey, idGreeting);
        if (greeting != null) {
            Map<String, CallerInfo> callers = application.getSyncManager().loadContactMap();
            ArrayList<GreetingContactData> contacts = greeting.getContacts();
            if (contacts != null) {
                for (GreetingContactData gcd : contacts) {
                    List<String> phone = gcd.getPhones();
                    if (phone != null && !phone.isEmpty()) {
                        // The contact map is keyed by the raw first phone of each contact. A
                        // number stored in another format gets no name, and the existing label is
                        // kept.
                        CallerInfo ci = (CallerInfo) callers.get(phone.get(0));
                        if (ci != null) {
                            gcd.setLabel(ci.displayName);
                        }
                    }
                }
            }
        }
        return greeting;
    }

    /**
     * Static forwarder so the inner SyncLinesHandler can reach the instance method through the
     * outer instance.
     */
    public static void delegateSyncLine(GreetingRemoteService service, String lineKey, JSONArray jsonGreetings) throws GeneralException {
        service.syncLineGreetings(lineKey, jsonGreetings);
    }

    /**
     * Only reads; it returns true when the label is already taken on the line. A non-zero id
     * excludes that greeting itself, so an update can keep its own label.
     */
    public final boolean removeLineGreeting(String lineKey, String label, long idGreeting) {
        GreetingDao greetingDao = new GreetingDao(cacheSession);
        if (0 != idGreeting) {
            return greetingDao.hasOtherGreetingWithLabel(lineKey, label, idGreeting);
        }
        return greetingDao.hasGreetingWithLabel(lineKey, label);
    }

    /**
     * The label is written as the sound's key, not as the greeting label. Greetings without a
     * sound are left unchanged.
     */
    public static void applyDefaultLabel(GreetingData greeting, Context context, List<ContactRecord> contacts) {
        if (greeting != null) {
            SoundData.GreetingSoundData soundData = (SoundData.GreetingSoundData) greeting.getSound();
            if (soundData != null) {
                int type = greeting.getType();
                String label;
                ContactRecord contact;
                // Types 0 and 1 get the default label resource only when the contact record found
                // for the line key has civility F; every other case uses the greeting's own label.
                if ((type == 0 || type == 1) && (contact = PlanningLookup.findByKey(contacts, greeting.getGreetingKey())) != null
                        && contact.getCivility() == UserAccount.Civility.F) {
                    label = context.getString(R.string.default_fix_greeting_label);
                } else {
                    label = greeting.getLabel();
                }
                soundData.setKey(label);
            }
        }
    }

    /**
     * Returns the first greeting in the list, other than this one, that is active and holds an
     * empty contact, or null.
     */
    public final GreetingData findDuplicateActive(ArrayList<GreetingData> greetingList, GreetingData greetingData) {
        for (GreetingData data : greetingList) {
            if (data.getGreetingId() != greetingData.getGreetingId() && data.isActive() && GreetingContacts.containsEmptyContact(data.getContacts())) {
                return data;
            }
        }
        return null;
    }

    /**
     * Downloads a greeting's sound when it is marked selected or its local file is missing, with
     * priority 99 and no delay. Returns true once every greeting has been checked.
     */
    public boolean updateSoundFiles() {
        ArrayList<GreetingData> list = new GreetingDao(cacheSession).getAllGreetings();
        for (GreetingData gdata : list) {
            SoundData.GreetingSoundData sData = (SoundData.GreetingSoundData) gdata.getSound();
            if (sData != null) {
                File file = application.getPushRegistrar().getSoundFile(gdata.getGreetingKey(), gdata.getSoundId());
                if (sData.isSelected() || !file.exists()) {
                    application.getPushRegistrar().downloadSound(gdata.getSoundId(), gdata.getGreetingKey(), 99, 0, null);
                }
            }
        }
        return true;
    }



    /**
     * A null greeting gives null; otherwise the planned greetings of its line are checked by
     * findPlanningOverlap.
     */
    public GreetingData findConflict(GreetingData greetingData) {
        return null != greetingData ? findPlanningOverlap(new GreetingDao(cacheSession).getPlannedGreetings(greetingData.getGreetingKey()), greetingData) : null;
    }

    /**
     * Same per-greeting steps as loadGreeting, applied to every cached greeting, with the mailbox
     * contacts fetched once for the whole list.
     */
    public ArrayList<GreetingData> loadAllGreetings() {
        ArrayList<GreetingData> greetings = new GreetingDao(cacheSession).getAllGreetingsWithContacts();
        ArrayList<ContactRecord> contacts = application.getMailboxSync().getContacts();

        for (GreetingData greeting : greetings) {
            if (greeting.getSound() != null) {
                application.getPushRegistrar().attachSoundFile((SoundData.GreetingSoundData) greeting.getSound());
            }
            applyDefaultLabel(greeting, application, contacts);
        }
        return greetings;
    }


}
