package app.greeting.sound;

import org.slf4j.LoggerFactory;

import android.text.TextUtils;

import com.welvelia.android.vvm.VVMApplication;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

import app.accounts.util.AccountUtils;
import app.bridge.AppEvents;
import app.contacts.PlanningLookup;
import app.data.storage.GreetingDao;
import app.data.storage.LineDao;
import app.data.storage.LineSettingsStore;
import app.data.storage.MessageDao;
import app.data.storage.RoutingStore;
import app.diagnostics.CacheKeyBuilder;
import app.error.ApiException;
import app.line.model.ContactRecord;
import app.line.model.Session;
import app.line.model.UserAccount;
import app.net.http.HttpResponseReader.RequestOptions;
import app.net.http.HttpRequest;
import app.net.http.HttpRequester;
import app.net.task.LegacyRequestTask;
import app.notify.MessageNotifier;
import app.strings.StringDecoder;
import app.task.queue.Cancelable;
import app.util.exec.ExecutorPool;
import app.vvm.error.GeneralException;
import app.vvm.error.LoadException;
import app.vvm.error.MultiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service for handling all line related ws requests
 */
public class LineSyncService extends BaseApiClient {

    public static final String baseUrl;

    static {
        LoggerFactory.getLogger(LineSyncService.class);
        baseUrl = StringDecoder.decode("UMUR2") + "/mobile/";
    }

    /**
     * Instantiates a new Line sync service.
     *
     * @param application the application
     */
    public LineSyncService(VVMApplication application) {
        super(application);
    }

    /**
     * Joins the tokens of all sessions with "~#~" in the X_TOKENS header; two sessions with tokens
     * a and b give "a~#~b". A null array yields no header, an empty one an empty header.
     */
    public final HashMap<String, String> buildTokenHeaders(Session... session) {
        HashMap<String, String> headers = new HashMap<>();
        if (session != null) {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (Session s : session) {
                if (first) {
                    first = false;
                } else {
                    sb.append("~#~");
                }
                sb.append(s.getToken());
            }

            headers.put("X_TOKENS", sb.toString());
        }
        return headers;
    }

    /**
     * Sets line.
     *
     * @param lineId  the line id
     * @param lineId2 the line id 2
     * @param delay   the delay
     * @param period  the period
     * @param cb      the cb
     * @param user    the user
     * @return the line
     */
    public Cancelable validateCredentials(final String lineId, final String lineId2, int delay, int period, ActionCallback cb, Object... user) {
        LegacyRequestTask task = new LegacyRequestTask(cb, user) {

            @Override
            public boolean execute() throws Exception {
                // The result is the activated line id; the broadcast then refreshes everything for
                // that line with reason 0x63.
                result = switchActiveLine(lineId, lineId2);
                requestSync(lineId, 0x63, 0, null, new Object[0]);
                return true;
            }
        };
        application.getSettings().execute(task, delay, period);
        return task;
    }

    /**
     * Adds a line, fetches the lines again and broadcasts the change.
     *
     * @param vvmnum     the vvmnum
     * @param voiceNum   the voice num
     * @param stayLogged the stay logged
     * @param delay      the delay
     * @param period     the period
     * @param cb         the cb
     * @param user       the user
     * @return the line
     */
    public Cancelable validateCredentials(final String vvmnum, final String voiceNum, final boolean stayLogged, int delay, int period, ActionCallback cb, Object... user) {
        LegacyRequestTask task = new LegacyRequestTask(cb, user) {

            @Override
            public boolean execute() throws Exception {
                // Lines are fetched again after adding so the broadcast sees the new line in the
                // cache.
                addLine(vvmnum, voiceNum);
                application.getMessageStore().fetchLines();
                requestSync(vvmnum, 0x63, 0, null, new Object[0]);
                return true;
            }
        };
        application.getSettings().execute(task, delay, period);
        return task;
    }

    /**
     * Add line.
     *
     * @param vvmnum   the vvmnum
     * @param voiceNum the voice num
     * @return the string
     */
    public String addLine(String vvmnum, String voiceNum) throws ApiException {
        JSONObject jsonResultRequest = application.getSyncHelper().requestToken(vvmnum, voiceNum, true);
        Session session = application.getMailboxSync().createSession(jsonResultRequest);
        LineSyncService lineService = application.getMessageStore();
        // A token failure is ignored, so the line is reported as added even when its tokens could
        // not be fetched.
        try {
            lineService.fetchTokens(session);
        } catch (ApiException ex) {
            // do nothing
        }

        return vvmnum;
    }

    /**
     * Schedule load local lines.
     *
     * @param delay  the delay
     * @param period the period
     * @param cb     the cb
     * @param user   the user
     * @return the line
     */
    public Cancelable request(int delay, int period, ActionCallback cb, Object... user) {
        LegacyRequestTask task = new LegacyRequestTask(cb, user) {

            @Override
            public boolean execute() throws ApiException {
                result = getLocalLines();
                return true;
            }
        };
        application.getSettings().execute(task, delay, period);
        return task;
    }

    /**
     * Schedule load cached lines.
     *
     * @param delay  the delay
     * @param period the period
     * @param cb     the cb
     * @param user   the user
     * @return the cached lines
     */
    public Cancelable loadAccounts(int delay, int period, ActionCallback cb, Object... user) {
        LegacyRequestTask task = new LegacyRequestTask(cb, user) {

            @Override
            public boolean execute() throws ApiException {
                result = getCachedLines();
                return true;
            }
        };
        application.getSettings().execute(task, delay, period);
        return task;
    }

    /**
     * Same load of the cached lines, for the subscription screen.
     */
    public Cancelable fetch(int delay, int period, ActionCallback cb, Object... user) {
        return loadAccounts(delay, period, cb, user);
    }
    /**
     * Schedule delete line.
     *
     * @param lineId the line id
     * @param delay  the delay
     * @param period the period
     * @param cb     the cb
     * @param user   the user
     * @return the line
     */
    public Cancelable logoutLine(final String lineId, int delay, int period, ActionCallback cb, Object... user) {
        LegacyRequestTask task = new LegacyRequestTask(cb, user) {

            @Override
            public boolean execute() throws Exception {
                return deleteLine(lineId);
            }
        };
        application.getSettings().execute(task, delay, period);
        return task;
    }

    /**
     * Registers a line and broadcasts the change.
     *
     * @param vvmNum   number of the VMM to add
     * @param voiceNum number of the VoiceNum to add
     * @param delay    the delay
     * @param period   the period
     * @param cb       the cb
     * @param user     optional user object
     * @return the line
     */
    public Cancelable validateFixCredentials(final String vvmNum, final String voiceNum, int delay, int period, ActionCallback cb, Object... user) {
        LegacyRequestTask task = new LegacyRequestTask(cb, user) {

            @Override
            public boolean execute() throws Exception {
                String idNewLine = registerLine(vvmNum, voiceNum);
                requestSync(idNewLine, 0x63, 0, null, new Object[0]);
                return true;
            }
        };
        application.getSettings().execute(task, delay, period);
        return task;
    }

    /**
     * Release line async.
     *
     * @param lineId the line id
     */
    public void releaseLineAsync(final String lineId) {
        ExecutorPool.SINGLE_EXECUTOR.execute(new Runnable() {
            {
                LoggerFactory.getLogger(getClass());
            }

            @Override
            public void run() {
                try {
                    // Activation runs without substitution on a single thread executor; failures
                    // are dropped.
                    application.getMessageStore().activateLine(lineId, null);
                } catch (ApiException ex) {
                    // do nothing
                }
            }
        });
    }

    /**
     * Contacts, cache and, when a line id is given, voicemail are refreshed with the given reason;
     * profile, ruleset, routing, SMS and push registration are then downloaded again with no
     * callback.
     */
    public void requestSync(String lineId, int sendReason, int delay, ActionCallback cb, Object... user) {
        // force a refresh
        application.getContactsLoader().fetchMessagesAsync(sendReason, delay, cb, user);
        application.getCacheManager().refreshGreetings(sendReason, delay, cb, user);
        if (lineId != null) {
            application.getVoicemailSync().getVoicemailTask(lineId, sendReason, delay, cb, user);
        }
        // force download
        RoutingService mailboxStore = application.getMailboxStore();
        mailboxStore.fetchProfile((rx.Subscriber) null);
        mailboxStore.fetchRuleset((rx.Subscriber) null);
        mailboxStore.fetchFixRouting(null);

        application.getSmsSender().refresh((rx.Subscriber) null);
        application.getPushRegistrar().syncPurchases((rx.Subscriber) null);
    }

    /**
     * Filter lines.
     *
     * @param vvmTypeStringInt the vvm type string int
     * @param includeToken     the include token
     * @return the list
     */
    public List<ContactRecord> filterLines(int vvmTypeStringInt, boolean includeToken) {

        ArrayList<ContactRecord> candidates = new ArrayList<>();
        // A record is kept when it is F and the type is not 1, or M and the type is not 2; any
        // other type value keeps both F and M, and other civilities are always dropped.
        for (ContactRecord l : application.getMailboxSync().getContacts()) {
            // only F and M lines are kept, each unless excluded by the requested type
            if ((UserAccount.Civility.F == l.getCivility() && vvmTypeStringInt != 1)
                    || (UserAccount.Civility.M == l.getCivility() && vvmTypeStringInt != 2)) {
                candidates.add(l);
                // The token is written into the record's note, changing the shared contact
                // objects, not copies.
                if (includeToken) {
                    l.setNote(VvmPreferences.getCasToken(application, l.getPhoneNumber()));
                }
            }
        }

        return candidates;

    }

    /**
     * Supplies the filtered lines as an observable.
     */
    public class Task implements Func0<Observable<List<ContactRecord>>> {

        public final int lineType;
        public final boolean filterForLine;

        /**
         * Instantiates a new Lines callable.
         *
         * @param accountType   the account type
         * @param filterForLine the filter for line
         */
		public Task(int accountType, boolean filterForLine) {

            this.lineType = accountType;
            this.filterForLine = filterForLine;
        }

        @Override
        public Observable<List<ContactRecord>> call() {
            List<ContactRecord> result = application.getMessageStore().filterLines(lineType, filterForLine);
            return Observable.just(result);
        }
    }

    /**
     * The type Line type filter.
     */
    public static class LineTypeFilter implements Func1<ContactRecord, Boolean> {

        public final UserAccount.Civility type;

        /**
         * Instantiates a new Line type filter.
         *
         * @param type the type
         */
		public LineTypeFilter(UserAccount.Civility type) {
            this.type = type;
        }

        @Override
        public Boolean call(ContactRecord l) {
            return l.getCivility() == this.type;
        }
    }

    /**
     * The type List observable.
     */
    public static class ListToObservable implements Func1<List<ContactRecord>, Observable<ContactRecord>> {

        @Override
        public Observable<ContactRecord> call(List<ContactRecord> t) {
            return Observable.from(t);
        }
    }

    /**
     * Switch active line and Notify
     *
     * @param phoneNum      the phone num
     * @param phoneNumToSub the phone num to substitute
     * @return string
     * @throws ApiException the api exception
     */
    public String switchActiveLine(String phoneNum, String phoneNumToSub) throws ApiException {
        application.getMailboxSync().updateLine(phoneNumToSub, phoneNum);
        LineSyncService messageStore = application.getMessageStore();
        ArrayList<UserAccount> lines = messageStore.getCachedLines();
        UserAccount activeLine = PlanningLookup.findActiveF(lines);
        final String currentlyActive = activeLine != null ? activeLine.getLineId() : null;
        try {
            // If the requested line is already active no PUT is sent, but event 10 is still fired
            // so listeners refresh.
            if (phoneNum.equals(currentlyActive)) {
                // notify anyway
                MessageNotifier.getInstance().sendEvent(10);
                return phoneNum;
            }
            // The currently active line is passed as the number to substitute, so the server swaps
            // it for the new one instead of adding a second active line.
            messageStore.activateLine(phoneNum, currentlyActive);
            // A failed refresh keeps the earlier cached list, so the lookup below may miss the new
            // line and report it through the fix status notice.
            try {
                messageStore.fetchLines();
                lines = messageStore.getCachedLines();
            } catch (ApiException any) {
                // do nothing
            }
            activeLine = PlanningLookup.findByIdentifier(lines, phoneNum);
            // A notice is sent when the new line is missing from the cache or its customer path is
            // ERROR; the key is built from the line and the requested number.
            if (activeLine == null || activeLine.getCustomerPath() == UserAccount.CustomerPath.ERROR) {
                AppEvents.sendNotice(application, "app_line_fix_status", CacheKeyBuilder.buildStateKey(activeLine, phoneNum));
            }
            // Greetings and messages tied to lines no longer active are purged after the switch.
            new GreetingDao(cacheSession).deleteInactiveLines();
            new MessageDao(cacheSession).deleteInactiveLines();
            return phoneNum;
        } catch (ApiException ae) {
            throw ae;
        }
    }

    /**
     * Registers a line and makes the single line returned for it the active one.
     *
     * @param vvmnum   vvm number
     * @param voiceNum voiceNum number
     * @return string line id
     * @throws ApiException the api exception
     */
    public String registerLine(String vvmnum, String voiceNum) throws ApiException {

        JSONObject jsonResultRequest = application.getSyncHelper().requestToken(vvmnum, voiceNum, false);
        LineSettingsStore settingsStore = new LineSettingsStore(application);
        Session session = settingsStore.saveLineEntry(jsonResultRequest);
        LineSyncService lineService = application.getMessageStore();

        String[] tokens = null;
        try {
            tokens = lineService.fetchTokens(session);
        } catch (ApiException ex) {
            settingsStore.retainSilentEntries();
            throw ex;
        }

        // Exactly one line must come back: several raise a MultiException carrying all of them so
        // the caller can choose, none raises -216.
        if (tokens.length > 1) {
            throw new MultiException(-301, tokens);
        } else if (tokens.length == 1) {
            String lineId = tokens[0];
            // make the registered line the active one
            switchActiveLine(lineId, vvmnum);
            return lineId;
        } else {
            throw new LoadException(-216);
        }
    }

    /**
     * Delete line boolean.
     *
     * @param lineId the line id
     * @return the boolean
     * @throws ApiException the api request exception
     */
    public boolean deleteLine(String lineId) throws ApiException {
        // The server delete is best effort: its failure is swallowed and local cleanup always
        // runs, so the method always returns true unless the cleanup itself throws.
        try {
            String uid = application.getContactStore().getUserId();
            String wsUrl = baseUrl + uid + "/line/" + lineId;
            HttpRequest request = new HttpRequest(wsUrl);
            request.setMethod(HttpRequester.HttpMethod.DELETE);
            request.setBody("ws_middle_line_delete");
            execute2(request, null, null);
        } catch (ApiException ex) {
            // the local cleanup below runs even if the request failed
        }

        LineSettingsStore settingsStore = new LineSettingsStore(application);
        settingsStore.retainSilentEntries();

        // Local state is cleared for F contacts, the line row, inactive greetings and messages and
        // all routings, and the routing update date for the line is reset to 0 to force a later
        // download.
        application.getMailboxSync().deleteMessagesByType(UserAccount.Civility.F);
        // delete line from local database
        LineDao lineCacheDAO = new LineDao(application.getDatabase());
        lineCacheDAO.deleteById(lineId);

        new GreetingDao(cacheSession).deleteInactiveLines();
        new MessageDao(cacheSession).deleteInactiveLines();
        new RoutingStore(cacheSession).clearRoutings();
        VvmPreferences.setRoutingUpdateDate(application, lineId, 0);

        // Events 10, 5, 21 and 28 are fired so every view depending on lines, messages or routing
        // reloads.
        MessageNotifier.getInstance().sendEvent(10);
        MessageNotifier.getInstance().sendEvent(5);
        MessageNotifier.getInstance().sendEvent(21);
        MessageNotifier.getInstance().sendEvent(28);
        return true;
    }

    /**
     * Fetch lines boolean.
     *
     * @return true
     * @throws ApiException the api exception
     */
    public boolean fetchLines() throws ApiException {
        String uid = application.getContactStore().getUserId();
        String wsUrl = baseUrl + uid + "/lines";
        HttpRequest request = new HttpRequest(wsUrl);
        request.setMethod(HttpRequester.HttpMethod.GET);
        request.setBody("ws_middle_lines_get");

        execute2(request, null, new LinesHandler());

        return true;
    }

    public class LinesHandler implements JsonCallback {

        /**
         * Instantiates a new Lines handler.
         */
		public LinesHandler() {
            LoggerFactory.getLogger(LinesHandler.class);
        }

        @Override
        public void onResult(JSONObject object) throws ApiException {
            JSONObject jsa = object.optJSONObject("result");
            // A response without a "result" object fails with -3 before any cache write starts.
            if (jsa == null) {
                throw new LoadException(-3);
            }
            LineDao lineCacheDAO = new LineDao(cacheSession);
            cacheSession.beginTransaction();
            JSONArray lines = jsa.optJSONArray("lines");
            if (lines != null && lines.length() != 0) {
                for (int i = 0, n = lines.length(); i < n; ++i) {
                    JSONObject line = lines.optJSONObject(i);
                    // Entries carrying an "error" key are not saved; the rest are written inside
                    // one cache transaction, and an empty or absent list still sends event 10.
                    if(!line.has("error")) {
                        lineCacheDAO.save(line);
                    }
                }

            }
            cacheSession.commitTransaction();
            MessageNotifier.getInstance().sendEvent(10);
        }
    }

    /**
     * Has active line boolean.
     *
     * @return the boolean
     */
    public boolean hasActiveLine() {
        Session session = findActiveLine();

        // Active means a stay-logged-in session exists and the account holds a non empty password
        // for its user.
        return session != null && !TextUtils.isEmpty(AccountUtils.getPassword(application.getNotifier(), session.getUserId()));
    }

    /**
     * Schedule has active line cancelable.
     *
     * @param delay  the delay
     * @param period the period
     * @param cb     the cb
     * @param user   the user
     * @return the cancelable
     */
    public Cancelable loadNotifyState(int delay, int period, ActionCallback cb, Object... user) {
        LegacyRequestTask task = new LegacyRequestTask(cb, user) {

            @Override
            public boolean execute() throws ApiException {
                result = hasActiveLine();
                return true;
            }
        };
        application.getSettings().execute(task, delay, period);
        return task;
    }

    /**
     * Find active line line.
     *
     * @return the line
     */
    public Session findActiveLine() {
        LineSettingsStore settingsStore = new LineSettingsStore(application);
        List<Session> lines = settingsStore.loadEntries();
        // The first stay-logged-in session in stored order wins; null when none is.
        for (final Session session : lines) {
            if (session.isStayLoggedIn()) {
                return session;
            }
        }
        return null;
    }

    /**
     * Gets local lines.
     *
     * @return the local lines
     */
    public ArrayList<UserAccount> getLocalLines() {
        return new LineDao(cacheSession).findActive();
    }

    /**
     * Gets cached lines.
     *
     * @return the cached lines
     */
    public ArrayList<UserAccount> getCachedLines() {
        return new LineDao(cacheSession).findAll();
    }

    /**
     * Schedule refresh lines cancelable.
     *
     * @param delay    the delay
     * @param period   the period
     * @param callback the callback
     * @param user     the user
     * @return the cancelable
     */
    public Cancelable refreshAsync(int delay, int period, ActionCallback callback, Object... user) {
        LegacyRequestTask task = new LegacyRequestTask(callback, user) {

            @Override
            public boolean execute() throws Exception {
                // Lines are fetched only when syncing is allowed; fetch errors are swallowed so
                // the task always reports success.
                if (application.getSyncHelper().pollSync(false)) {
                    try {
                        fetchLines();
                    } catch (ApiException ex) {
                        // do nothing
                    }
                }
                return true;
            }
        };
        application.getSettings().execute(task, delay, period);
        return task;
    }

    /**
     * Fetch tokens string [ ].
     *
     * @param session the session
     * @return the string [ ]
     * @throws ApiException the api exception
     */
    public String[] fetchTokens(Session session) throws ApiException {
        String wsUrl = StringDecoder.decode("UMUR2") + "/tokens";
        HttpRequest request = new HttpRequest(wsUrl);
        // Redirects are not followed so a redirect reaches the handler as an error instead of
        // being chased.
        request.setFollowRedirects(false);
        request.setMethod(HttpRequester.HttpMethod.GET);
        request.setBody("ws_middle_tokens_get");
        request.setHeaders(buildTokenHeaders(new Session[]{session}));

        PhoneNumbersHandler handler = new PhoneNumbersHandler();
        executeWithRetry(request, null, handler, null);
        return handler.getTokens();
    }

    /**
     * Fetch tokens for lines.
     *
     * @throws ApiException the api exception
     */
    public boolean refresh() throws ApiException {
        LineSettingsStore settingsStore = new LineSettingsStore(application);
        List<Session> li = settingsStore.loadEntries();
        final String wsUrl = StringDecoder.decode("UMUR2") + "/tokens";
        final HttpRequest request = new HttpRequest(wsUrl);
        request.setFollowRedirects(false);
        request.setMethod(HttpRequester.HttpMethod.GET);
        request.setBody("ws_middle_tokens_get");
        // All stored sessions share one request, their tokens joined in a single header.
        request.setHeaders(buildTokenHeaders(li.toArray(new Session[li.size()])));
        executeWithRetry(request, null, new TokenStatusHandler(), null);
        return true;
    }

    public class PhoneNumbersHandler implements JsonCallback {

        public String[] tokens;

        /**
         * Instantiates a new Phone numbers handler.
         */
		public PhoneNumbersHandler() {
            LoggerFactory.getLogger(PhoneNumbersHandler.class);
            tokens = null;
        }

        @Override
        public void onResult(JSONObject object) throws ApiException {
            JSONObject jsa = object.optJSONObject("result");
            if (jsa == null) {
                throw new LoadException(-3);
            }
            JSONArray tokens = jsa.optJSONArray("tokens");
            // A result without a tokens array fails with -216, the same code registerLine uses
            // when no line comes back.
            if (tokens == null) {
                throw new LoadException(-216);
            }
            int n = tokens.length();
            this.tokens = new String[n];
            List<String> li = new ArrayList<String>();

            cacheSession.beginTransaction();
            for (int i = 0; i < n; i++) {

                JSONArray lines = tokens.optJSONObject(i).optJSONArray("lines");
                if (lines != null && lines.length() != 0) {
                    for (int j = 0; j < lines.length(); j++) {
                        JSONObject line = lines.optJSONObject(j);
                        // Lines missing a phoneNumber or holding JSON null are skipped, so a token
                        // with no usable numbers adds nothing.
                        if (line != null && !line.isNull("phoneNumber")) {
                            String phoneObj = line.optString("phoneNumber", null);

                            if (phoneObj != null) {
                                li.add(phoneObj);
                            }
                        }
                    }

                }
            }
            cacheSession.commitTransaction();
            // The array is rebuilt from the collected numbers, so its length is the count of phone
            // numbers found, not the count of tokens; the first allocation is overwritten.
            this.tokens = li.toArray(new String[li.size()]);
        }

        /**
         * Gets tokens.
         *
         * @return the tokens
         */
        public String[] getTokens() {
            // Returns an empty array when onResult never ran or failed, so callers can check
            // length without a null test.
            return this.tokens != null ? this.tokens : new String[0];
        }
    }

    public class TokenStatusHandler implements JsonCallback {

        /**
         * Instantiates a new Token status handler.
         */
		public TokenStatusHandler() {
            LoggerFactory.getLogger(TokenStatusHandler.class);
        }

        @Override
        public void onResult(JSONObject object) throws ApiException {
            JSONObject jsa = object.optJSONObject("result");
            if (jsa == null) {
                throw new LoadException(-3);
            }

            JSONArray tokens = jsa.optJSONArray("tokens");

            // Without a tokens array the stored population is left untouched instead of being
            // reset to GP.
            if (tokens != null) {
                int n = tokens.length();
                Session.Platform pop = Session.Platform.GP;
                for (int i = 0; i < n; i++) {
                    JSONObject obj = tokens.optJSONObject(i);
                    JSONArray lines = obj.optJSONArray("lines");
                    if (lines == null || lines.length() == 0) {
                        continue;

                    } else {
                        for (int j = 0; j < lines.length(); j++) {
                            JSONObject line = lines.optJSONObject(j);
                            if (line != null) {
                                // any ENTR line makes the population ENTR
                                Session.Platform population = Session.Platform.parse(line.optString("population"), Session.Platform.GP);
                                // The population starts as GP and can only move to ENTR, never
                                // back, so a single ENTR line anywhere in any token wins
                                // regardless of order.
                                if (population != pop && population == Session.Platform.ENTR) {
                                    pop = population;
                                }
                            }
                        }
                    }
                }
                VvmPreferences.setPopulation(application, pop);
            }
        }
    }

    public class LinesPutHandler implements JsonCallback {
        /**
         * Instantiates a new Lines put handler.
         */
		public LinesPutHandler() {
            LoggerFactory.getLogger(LinesPutHandler.class);
        }

        @Override
        public void onResult(JSONObject object) throws ApiException {
            JSONObject jsa = object.optJSONObject("result");
            if (jsa != null) {
                AppEvents.sendDetailed(application, "ws_middle_lines_put", "ok", CacheKeyBuilder.buildTimedKey(jsa.optString("status"), jsa.optString("typeMailBox")));
            }
        }
    }

    /**
     * Activate line boolean.
     *
     * @param phoneNumber   the phone number
     * @param phoneNumToSub the phone number to substitute
     * @return true if the request was sent, false for an empty phone number
     * @throws ApiException the api request exception
     */
    public boolean activateLine(String phoneNumber, String phoneNumToSub) throws ApiException {
        // An empty or null number sends nothing and returns false, so callers cannot tell it apart
        // from a skipped request except by this value.
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        String lineListsUrl;
        String uid = application.getContactStore().getUserId();
        // With a number to substitute, the PUT asks the server to replace that line by the new one
        // through the query parameter; without it the new line is just activated.
        if(!TextUtils.isEmpty(phoneNumToSub)) {
            lineListsUrl = baseUrl + uid + "/lines?phoneNumberToSubstitute=" + phoneNumToSub;
        }
        else {
            lineListsUrl = baseUrl + uid + "/lines";
        }
        HttpRequest request = new HttpRequest(lineListsUrl);
        request.setMethod(HttpRequester.HttpMethod.PUT);
        // Connect and read timeouts are both 20000 ms with gzip encoding; cookies held by the
        // application state travel with the PUT so the server can tie it to the current login.
        RequestOptions requestOptions = new RequestOptions(20000, 20000, "gzip");
        requestOptions.copyCookiesFrom(application.getStateHolder());
        request.setPolicy(requestOptions);
        request.setBody("ws_middle_lines_put");
        try {
            JSONObject data = new JSONObject();
            data.put("phoneNumber", phoneNumber);
            data.put("status", UserAccount.CustomerPath.ACTIVE);

            execute2(request, RequestBody.create(MediaType.parse("application/json"), data.toString()), new LinesPutHandler());
            return true;

        } catch (JSONException e) {
            throw new GeneralException(-3, e);
        } catch (LoadException e) {
            // A LoadException carrying 506 is treated as a successful activation; any other load
            // error, and every other ApiException, reaches the caller.
            if (e.errorCode == 506) {
                return true; // 506 is accepted as success
            }
            throw e;
        }
    }
}
