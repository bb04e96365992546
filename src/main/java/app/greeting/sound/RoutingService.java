/*
 * Manages call-routing rules for a user's lines in two ways: synchronous checks that build a
 * RoutingState from stored routings, and Retrofit/RxJava pipelines that read or change routings on
 * a remote web service and copy the results into local stores. A remote pipeline defers a contact
 * lookup and may split the contacts by Civility. It then turns each contact into an HTTP call
 * authenticated with the contact's note, and checks the response with ResponseMapper or
 * ResponseChecker. Pipelines that write locally zip that result with a fresh subscription to the
 * same contacts, so that a Func2 handler can write it to the database inside a transaction. After
 * a routing write, event 21 goes out through MessageNotifier, and for Civility.M contacts
 * updateRoutingState refreshes the routing notification. Work runs on the io scheduler, results
 * reach the subscriber on the Android main thread, and every request uses the Retrofit instance
 * cached by createRetrofit.
 */
package app.greeting.sound;

import org.slf4j.LoggerFactory;

import android.text.TextUtils;
import app.line.model.ContactRecord;
import app.line.model.UserAccount;
import app.notify.MessageNotifier;
import app.greeting.sound.LineSyncService.LineTypeFilter;
import app.greeting.sound.LineSyncService.ListToObservable;
import app.data.storage.DatabaseHelper;
import app.data.storage.MobileProfileStore;
import app.data.storage.RoutingContactStore;
import app.data.storage.RoutingStore;
import app.net.http.routing.CallForwardingList;
import app.net.http.routing.RoutingResponse;
import app.net.http.routing.RoutingRule;
import app.net.http.routing.RoutingSettings;
import app.net.http.routing.RuleList;
import app.net.http.routing.ServiceStatus;
import app.vvm.error.RuleException;
import app.strings.StringDecoder;
import app.util2.BaseHelper;
import app.util2.RoutingNotifications;
import app.net.hotspot.HotspotException;
import app.bridge.AppEvents;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.RoutingData;
import com.welvelia.android.vvm.data.webservice.psw.data.Contact;
import java.util.List;
import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class RoutingService {
    /**
     * Base URL for every RoutingApi call; the trailing "/" is added because Retrofit requires a
     * base URL that ends in a slash before it can resolve relative paths such as "mobile/profile".
     */
    public static final String basePath;
    /**
     * Taken from the application once in the constructor and used by updateRoutingState; the other
     * methods call app.getDatabase() again each time.
     */
    public DatabaseHelper database;
    public VVMApplication app = null;
    /**
     * Built lazily by createRetrofit and then reused; null until the first request.
     */
    public Retrofit retrofit = null;

    static {
        LoggerFactory.getLogger(RoutingService.class);
        basePath = StringDecoder.decode("URW") + "/";
    }

    public RoutingService(VVMApplication application) {
        this.app = application;
        this.database = application.getDatabase();
    }

    /**
     * Synchronous check behind mergeRoutingAsync. It decides whether the routing can be routed
     * automatically and, if so, lets RoutingState compare it with every stored routing of the
     * account.
     */
    public RoutingState addRouting(String accountNumber, RoutingData mRoutingData) {
        RoutingState result = new RoutingState();
        result.reset();
        // With no subscriber id, notifyEnabled is forced to false, so the applyRouting step below
        // is skipped whatever autoRoute holds.
        if (mRoutingData.getSubscriberId() == null) {
            result.notifyEnabled = false;
        } else {
            result.autoRoute = true;
            // Routing type 0 with no routing number turns autoRoute back off. For example, type 0
            // with number "123" keeps autoRoute true, but type 0 with a null number does not.
            if (mRoutingData.getRoutingType() == 0 && mRoutingData.getRoutingNumber() == null) {
                result.autoRoute = false;
            }
        }
        // Stored routings are loaded only when both flags survive the checks above, so the
        // database is not read for cases that cannot apply.
        if (result.notifyEnabled && result.autoRoute) {
            result.applyRouting(mRoutingData, new RoutingStore(this.app.getDatabase()).loadAllRoutings(accountNumber));
        }
        return result;
    }

    /**
     * Synchronous check behind replaceRoutingAsync and the four-argument addRoutingAsync; it
     * compares the contacts of two routings without touching the database.
     */
    public RoutingState replaceRouting(String accountNumber, RoutingData oldRoutingData, RoutingData newRoutingData) {
        RoutingState result = new RoutingState();
        result.reset();
        result.matchContacts(oldRoutingData, newRoutingData);
        return result;
    }

    /**
     * Synchronous check behind submitRouting. The forwarding check and then the check against
     * other routes both run against the same list of stored routings for the account.
     */
    public RoutingState mergeRouting(String accountNumber, RoutingData mRoutingData) {
        List<RoutingData> routingDataList = new RoutingStore(this.app.getDatabase()).loadAllRoutings(accountNumber);
        RoutingState result = new RoutingState();
        result.reset();
        result.applyForwarding(mRoutingData, routingDataList);
        result.matchOtherRoutes(mRoutingData, routingDataList);
        return result;
    }

    /**
     * Synchronous check behind removeRoutingAsync. It checks the routing's planning for overlap
     * with stored routings, then applies that planning to the result.
     */
    public RoutingState removeRouting(String accountNumber, RoutingData mRoutingData) {
        List<RoutingData> routingDataList = new RoutingStore(this.app.getDatabase()).loadAllRoutings(accountNumber);
        RoutingState result = new RoutingState();
        result.reset();
        result.checkPlanningOverlap(mRoutingData, routingDataList);
        result.applyPlanning(mRoutingData);
        return result;
    }

    /**
     * Not synchronized; the first caller builds the client and later calls return the cached
     * instance.
     */
    public final Retrofit createRetrofit() {
        if (this.retrofit == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // BaseHelper gets the OkHttp builder before build(), so whatever it attaches is part
            // of every request made through this Retrofit.
            BaseHelper.attachListener(clientBuilder);
            OkHttpClient httpClient = clientBuilder.build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(basePath);
            retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            // With this adapter, every RoutingApi Observable subscribes its HTTP call on the io
            // scheduler, even before the outer subscribeOn applies.
            retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()));
            retrofitBuilder.client(httpClient);
            this.retrofit = retrofitBuilder.build();
        }
        return this.retrofit;
    }

    /**
     * Fills the error_format_ws string resource with the error code and the operation argument;
     * buildErrorResponse passes the shortened account number as the second argument.
     */
    public String formatError(String errorCode, String operation) {
        return this.app.getString(R.string.error_format_ws, new Object[]{errorCode, operation});
    }

    /**
     * Logs a failed HTTP response and turns it into a RuleException. Status 400, 401 and 403
     * become fixed codes, and any other status carries the parsed error body.
     */
    public final RuleException buildErrorResponse(String accountNumber, Response<?> httpResponse, String operation) {
        int responseCode = httpResponse.code();
        String obfuscatedAccountNumber = "";
        if (accountNumber != null) {
            // Only the first four characters of the account go into the log line. For example,
            // "12345678" is logged as "1234", and a shorter value such as "12" is kept whole by
            // the Math.min bound.
            obfuscatedAccountNumber = accountNumber.substring(0, Math.min(4, accountNumber.length()));
        }
        this.app.getSessionManager2().logTriple(operation, "error", formatError(Integer.toString(responseCode), obfuscatedAccountNumber));
        // Status 400 maps to -200, 401 to -201 and 403 to -202. All other codes, including 5xx,
        // fall through to parsing the body.
        switch (responseCode) {
            case 400:
                return new RuleException(-200);
            case 401:
                return new RuleException(-201);
            case 403:
                return new RuleException(-202);
            default:
                // The body is converted with the same Retrofit instance, so its Gson converter
                // decides how the error JSON is read.
                RoutingResponse errorInfo = RoutingResponse.fromBody(createRetrofit(), httpResponse);
                // The error body lists identifiers that already exist. These are resolved to
                // stored routings only when the list is not empty and an account number was given,
                // because the lookup needs that account.
                List<String> existingNumbers = errorInfo.getExists();
                if (!(existingNumbers.isEmpty() || accountNumber == null)) {
                    List<RoutingData> routingRules = errorInfo.getRoutingRules();
                    List<RoutingData> zoneStores = new RoutingStore(this.app.getDatabase()).loadAllRoutings(accountNumber);
                    for (String existingNumber : existingNumbers) {
                        if (existingNumber != null) {
                            // Removes the ":all" marker before comparing. For example, "42:all"
                            // becomes "42" and matches a stored routing whose mailbox number is
                            // "42".
                            String formattedNumber = existingNumber.replaceAll(":all", "");
                            for (RoutingData store : zoneStores) {
                                // Each stored routing whose mailbox number equals a listed
                                // identifier is added to the list returned by getRoutingRules, so
                                // the caller can see which existing routings the request clashed
                                // with.
                                if (formattedNumber.equals(store.getMailboxNumber())) {
                                    routingRules.add(store);
                                }
                            }
                        }
                    }
                }
                return new RuleException(errorInfo);
        }
    }

    /**
     * First stage of fetchProfile: it turns a contact into the GET mobile/profile call. A null
     * contact or an empty note fails the stream with RuleException(-3) instead of sending a
     * request.
     */
    public class ProfileFetcher implements Func1<ContactRecord, Observable<Response<ServiceStatus>>> {
        public ProfileFetcher() {
            LoggerFactory.getLogger(ProfileFetcher.class);
        }

        @Override
        public Observable<Response<ServiceStatus>> call(ContactRecord contact) {
            if (contact == null || TextUtils.isEmpty(contact.getNote())) {
                return Observable.error(new RuleException(-3));
            }
            return createRetrofit().create(RoutingApi.class).getMobileProfile(contact.getNote());
        }
    }

    /**
     * Zip stage of fetchProfile. It pairs the mapped ServiceStatus with a contact and stores that
     * status as the local mobile profile.
     */
    public class ProfileSync implements Func2 {
        public ProfileSync() {
            LoggerFactory.getLogger(ProfileSync.class);
        }

        @Override
        public Object call(Object param, Object p2) {
            return syncProfile((ServiceStatus) param, (ContactRecord) p2);
        }

        /**
         * Clears the stored profiles before saving, inside one transaction, so the store ends up
         * holding this status instead of adding to older ones. The contact argument is not used.
         */
        public ServiceStatus syncProfile(ServiceStatus status, ContactRecord contact) {
            DatabaseHelper database = app.getDatabase();
            MobileProfileStore store = new MobileProfileStore(database);
            database.beginTransaction3();
            store.clearProfiles();
            store.saveProfile(status);
            database.commitTransaction();
            return status;
        }
    }

    /**
     * First stage of fetchRuleset. It sends GET mobile/ruleset with the contact's note as the
     * token, and fails with RuleException(-3) when there is no contact or the note is empty.
     */
    public class RulesetFetcher implements Func1<ContactRecord, Observable<Response<RuleList>>> {
        public RulesetFetcher() {
            LoggerFactory.getLogger(RulesetFetcher.class);
        }

        @Override
        public Observable<Response<RuleList>> call(ContactRecord contact) {
            if (contact == null || TextUtils.isEmpty(contact.getNote())) {
                return Observable.error(new RuleException(-3));
            }
            return createRetrofit().create(RoutingApi.class).getMobileRuleset(contact.getNote());
        }
    }

    public class RulesetSync implements Func2 {
        public RulesetSync() {
            LoggerFactory.getLogger(RulesetSync.class);
        }

        @Override
        public Object call(Object param, Object p2) {
            return syncRuleset((RuleList) param, (ContactRecord) p2);
        }

        /**
         * Writes the fetched rules into the routing and contact stores for the contact's mailbox,
         * removes routings older than this pass, records the update date and notifies listeners. A
         * null rule list or contact is passed through unchanged with no writes.
         */
        public RuleList syncRuleset(RuleList ruleList, ContactRecord contact) {
            if (ruleList != null && contact != null) {
                // Captured before any save, so the cutoff given to deleteOlderRoutings comes
                // before every write made in this loop.
                long currentTimeMillis = System.currentTimeMillis();
                List<RoutingRule> rules = ruleList.getRules();
                if (rules != null) {
                    DatabaseHelper database = app.getDatabase();
                    RoutingStore routingStore = new RoutingStore(database);
                    RoutingContactStore contactStore = new RoutingContactStore(database);
                    database.beginTransaction3();
                    try {
                        for (RoutingRule rule : rules) {
                            saveMobileRouting(routingStore, contactStore, contact, rule);
                        }
                        // Runs inside the same transaction as the saves, so a failure rolls back
                        // both the new rules and the deletion.
                        routingStore.deleteOlderRoutings(contact.getDisplayName(), currentTimeMillis);
                        database.commitTransaction();
                    } catch (RuntimeException e) {
                        // The rollback undoes the partial writes, and the exception is rethrown so
                        // that the Rx chain delivers it to the subscriber's onError.
                        database.rollbackTransaction();
                        throw e;
                    }
                    // Reached only after a successful commit; when the rule list is null, neither
                    // the date nor event 21 is written.
                    VvmPreferences.setRoutingUpdateDate(app, contact.getDisplayName(), System.currentTimeMillis());
                    MessageNotifier.getInstance().sendEvent(21);
                }
                // Runs even when the rule list held no rules, so the notification state is
                // rechecked for Civility.M contacts after every sync that gets this far.
                if (contact.getCivility() == UserAccount.Civility.M) {
                    updateRoutingState(contact.getDisplayName());
                }
            }
            return ruleList;
        }
    }

    /**
     * Mobile branch of createRouting. Contacts that are null or not Civility.M complete empty,
     * which leaves only the other branch of the merge to emit.
     */
    public class MobileCreator implements Func1<ContactRecord, Observable<Response<RoutingRule>>> {
        public final RoutingData routingData;

        public MobileCreator(RoutingData routingData) {
            LoggerFactory.getLogger(RulesetFetcher.class);
            this.routingData = routingData;
        }

        @Override
        public Observable<Response<RoutingRule>> call(ContactRecord contact) {
            // Observable.empty() completes without an item, so the zip that follows produces
            // nothing for this contact.
            if (contact == null || contact.getCivility() != UserAccount.Civility.M) {
                return Observable.empty();
            }
            // Checked after the civility test, so an empty note only causes an error for
            // Civility.M contacts.
            if (TextUtils.isEmpty(contact.getNote())) {
                return Observable.error(new RuleException(-3));
            }
            RoutingRule rule = new RoutingRule(this.routingData);
            return createRetrofit().create(RoutingApi.class).createMobileRouting(contact.getNote(), rule);
        }
    }

    /**
     * Mobile branch of the three-argument addRoutingAsync. It posts the routing's activation state
     * to mobile/activate using the routing's mailbox number as the path id.
     */
    public class MobileActivator implements Func1<ContactRecord, Observable<Response<Void>>> {
        public final RoutingData routingData;

        public MobileActivator(RoutingData routingData) {
            LoggerFactory.getLogger(RulesetFetcher.class);
            this.routingData = routingData;
        }

        @Override
        public Observable<Response<Void>> call(ContactRecord contact) {
            if (contact == null || contact.getCivility() != UserAccount.Civility.M) {
                return Observable.empty();
            }
            if (TextUtils.isEmpty(contact.getNote())) {
                return Observable.error(new RuleException(-3));
            }
            RoutingApi api = createRetrofit().create(RoutingApi.class);
            // Fully qualified because this class's own RoutingState type shares the simple name;
            // this is the request body built from the routing data.
            app.net.http.routing.RoutingState activation = new app.net.http.routing.RoutingState(this.routingData);
            String accountNumber = contact.getNote();
            // The contact's note is sent as the token header and the mailbox number as the {id}
            // path segment.
            return api.activateMobileRouting(accountNumber, activation, this.routingData.getMailboxNumber());
        }
    }

    /**
     * Mobile branch of updateRouting. Unlike the creator, activator and deleter, it does not check
     * civility itself; it relies on the filter in updateRouting.
     */
    public class MobileUpdater implements Func1<ContactRecord, Observable<Response<Void>>> {
        public final RoutingData routingData;

        public MobileUpdater(RoutingData routingData) {
            LoggerFactory.getLogger(MobileUpdater.class);
            this.routingData = routingData;
        }

        @Override
        public Observable<Response<Void>> call(ContactRecord contact) {
            // No request is sent without a note; the stream fails with RuleException(-3) instead.
            if (contact == null || TextUtils.isEmpty(contact.getNote())) {
                return Observable.error(new RuleException(-3));
            }
            RoutingRule rule = new RoutingRule(this.routingData);
            return createRetrofit().create(RoutingApi.class).updateMobileRouting(contact.getNote(), rule, this.routingData.getMailboxNumber());
        }
    }

    /**
     * Mobile branch of deleteRouting. It deletes the remote rule identified by the routing's
     * mailbox number, and skips contacts that are null or not Civility.M.
     */
    public class MobileDeleter implements Func1<ContactRecord, Observable<Response<Void>>> {
        public final RoutingData routingData;

        public MobileDeleter(RoutingData routingData) {
            LoggerFactory.getLogger(RulesetFetcher.class);
            this.routingData = routingData;
        }

        @Override
        public Observable<Response<Void>> call(ContactRecord contact) {
            if (contact == null || contact.getCivility() != UserAccount.Civility.M) {
                return Observable.empty();
            }
            if (TextUtils.isEmpty(contact.getNote())) {
                return Observable.error(new RuleException(-3));
            }
            return createRetrofit().create(RoutingApi.class).deleteMobileRouting(contact.getNote(), this.routingData.getMailboxNumber());
        }
    }

    /**
     * Fixed-line branch shared by the add, create, update and delete pipelines. Every change is
     * sent as a fixe/modification post of a forwarding list.
     */
    public class FixRoutingSaver implements Func1<ContactRecord, Observable<Response<Void>>> {
        public final RoutingData routingData;

        public FixRoutingSaver(RoutingData routingData) {
            LoggerFactory.getLogger(MobileUpdater.class);
            this.routingData = routingData;
        }

        @Override
        public Observable<Response<Void>> call(ContactRecord contact) {
            if (contact == null || TextUtils.isEmpty(contact.getNote())) {
                return Observable.error(new RuleException(-3));
            }
            // The list carries exactly one RoutingSettings built from this routing. For deletion,
            // deleteRouting has already cleared the number, type and flags in the data passed
            // here.
            CallForwardingList forwardingList = new CallForwardingList();
            forwardingList.getCallForwarding().add(new RoutingSettings(this.routingData));
            return createRetrofit().create(RoutingApi.class).updateFixRouting(contact.getNote(), forwardingList);
        }
    }

    public class SubscriptionRequester implements Func1<ContactRecord, Observable<Response<Void>>> {
        public SubscriptionRequester() {
            LoggerFactory.getLogger(SubscriptionRequester.class);
        }

        @Override
        public Observable<Response<Void>> call(ContactRecord contact) {
            if (contact == null || contact.getCivility() != UserAccount.Civility.M) {
                return Observable.empty();
            }
            if (TextUtils.isEmpty(contact.getNote())) {
                return Observable.error(new RuleException(-3));
            }
            return createRetrofit().create(RoutingApi.class).requestMobileSubscription(contact.getNote());
        }
    }

    /**
     * Zip stage of createRouting's mobile branch. It receives the rule returned by the server and
     * stores it, then copies the server-assigned id and active flag back into the routing data
     * handed to the subscriber.
     */
    public class MobileCreateResult implements Func2<RoutingRule, ContactRecord, RoutingData> {
        public final RoutingData routingData;

        public MobileCreateResult(RoutingData routingData) {
            LoggerFactory.getLogger(MobileCreateResult.class);
            this.routingData = routingData;
        }

        @Override
        public RoutingData call(RoutingRule rule, ContactRecord contact) {
            // Save, commit and rollback follow the same pattern as RulesetSync, so a failed save
            // leaves the stores unchanged and reaches onError.
            DatabaseHelper database = app.getDatabase();
            RoutingStore routingStore = new RoutingStore(database);
            RoutingContactStore contactStore = new RoutingContactStore(database);
            database.beginTransaction3();
            try {
                saveMobileRouting(routingStore, contactStore, contact, rule);
                database.commitTransaction();
            } catch (RuntimeException e) {
                database.rollbackTransaction();
                throw e;
            }
            MessageNotifier.getInstance().sendEvent(21);
            // After this, routingData.getMailboxNumber() holds the rule id from the server, and
            // later update or delete calls use that id as their path segment.
            this.routingData.setMailboxNumber(rule.getRuleId());
            this.routingData.setRedirectEnabled(rule.getActive().booleanValue());
            if (contact.getCivility() == UserAccount.Civility.M) {
                updateRoutingState(contact.getDisplayName());
            }
            return this.routingData;
        }
    }

    /**
     * Zip stage for activate, fixed-line create, update and delete. The HTTP response has already
     * been checked upstream, so only the routing data and contact are used to update the local
     * stores.
     */
    public class RoutingResultHandler implements Func2<Response<Void>, ContactRecord, RoutingData> {
        public final RoutingData routingData;
        public boolean removal;

        public RoutingResultHandler(RoutingData routingData, boolean removal) {
            LoggerFactory.getLogger(RoutingResultHandler.class);
            this.routingData = routingData;
            this.removal = removal;
        }

        @Override
        public RoutingData call(Response<Void> response, ContactRecord contact) {
            DatabaseHelper database = app.getDatabase();
            RoutingStore routingStore = new RoutingStore(database);
            RoutingContactStore contactStore = new RoutingContactStore(database);
            database.beginTransaction3();
            try {
                // removal is true only from deleteRouting. There the stored routing and its
                // contacts are deleted; in every other case the routing is saved.
                if (this.removal) {
                    deleteStoredRouting(routingStore, contactStore, contact, this.routingData);
                } else {
                    saveRouting(routingStore, contactStore, contact, this.routingData);
                }
                database.commitTransaction();
            } catch (RuntimeException e) {
                database.rollbackTransaction();
                throw e;
            }
            // Sent after the transaction commits, so listeners that reload on event 21 read the
            // committed rows.
            MessageNotifier.getInstance().sendEvent(21);
            if (contact.getCivility() == UserAccount.Civility.M) {
                updateRoutingState(contact.getDisplayName());
            }
            return this.routingData;
        }
    }

    /**
     * First stage of fetchFixRouting. It sends GET fixe/consultation with the contact's note as
     * the token, and fails with RuleException(-3) when the contact or note is missing.
     */
    public class FixRoutingFetcher implements Func1<ContactRecord, Observable<Response<CallForwardingList>>> {
        public FixRoutingFetcher() {
            LoggerFactory.getLogger(FixRoutingFetcher.class);
        }

        @Override
        public Observable<Response<CallForwardingList>> call(ContactRecord contact) {
            if (contact == null || TextUtils.isEmpty(contact.getNote())) {
                return Observable.error(new RuleException(-3));
            }
            return createRetrofit().create(RoutingApi.class).fetchFixConsultation(contact.getNote());
        }
    }

    /**
     * Zip stage of fetchFixRouting. It mirrors the fetched forwardings into the routing store the
     * same way RulesetSync mirrors mobile rules.
     */
    public class FixRoutingSync implements Func2 {
        public FixRoutingSync() {
            LoggerFactory.getLogger(FixRoutingSync.class);
        }

        @Override
        public Object call(Object param, Object p2) {
            return syncFixRouting((CallForwardingList) param, (ContactRecord) p2);
        }

        public CallForwardingList syncFixRouting(CallForwardingList forwardingList, ContactRecord contact) {
            if (!(forwardingList == null || contact == null)) {
                // Taken before the saves so that deleteOlderRoutings removes only rows this pass
                // did not write, as in syncRuleset.
                long currentTimeMillis = System.currentTimeMillis();
                List<RoutingSettings> list = forwardingList.getCallForwarding();
                if (list != null) {
                    DatabaseHelper database = app.getDatabase();
                    RoutingStore routingStore = new RoutingStore(database);
                    RoutingContactStore contactStore = new RoutingContactStore(database);
                    database.beginTransaction3();
                    try {
                        for (RoutingSettings forwarding : list) {
                            // Each forwarding is wrapped in a RoutingData keyed by the contact's
                            // display name before saving, so saveRouting can treat fixed and
                            // mobile data the same way.
                            saveRouting(routingStore, contactStore, contact, new RoutingData(contact.getDisplayName(), forwarding));
                        }
                        routingStore.deleteOlderRoutings(contact.getDisplayName(), currentTimeMillis);
                        database.commitTransaction();
                    } catch (RuntimeException e) {
                        database.rollbackTransaction();
                        throw e;
                    }
                    VvmPreferences.setRoutingUpdateDate(app, contact.getDisplayName(), System.currentTimeMillis());
                    MessageNotifier.getInstance().sendEvent(21);
                }
            }
            return forwardingList;
        }
    }

    /**
     * Unwraps a successful Response into its body for the next stage and logs an "ok" event. A
     * failed response becomes a RuleException through buildErrorResponse.
     */
    public class ResponseMapper<T> implements Func1<Response<T>, Observable<T>> {
        public final String lineId;
        public final String operation;

        /**
         * The one-argument form is used by the fetch pipelines; a null lineId makes
         * buildErrorResponse log an empty account prefix and skip the existing-routing lookup.
         */
        public ResponseMapper(String operation) {
            this.lineId = null;
            this.operation = operation;
        }

        public ResponseMapper(String lineId, String operation) {
            this.lineId = lineId;
            this.operation = operation;
        }

        @Override
        public Observable<T> call(Response<T> response) {
            try {
                // Any 2xx status counts as success; the body is emitted as is, and the sync stages
                // downstream check it for null.
                if (response.isSuccessful()) {
                    AppEvents.sendDetailed(app, operation, "ok", null);
                    return Observable.just(response.body());
                }
                return Observable.error(buildErrorResponse(lineId, response, this.operation));
            } catch (RuntimeException e) {
                // A RuntimeException raised while building the error, for example while parsing
                // the body, is wrapped so that the subscriber still gets a RuleException.
                return Observable.error(new RuleException(e));
            }
        }
    }

    /**
     * Same checks as ResponseMapper, but for calls with no body: it passes the whole Response on,
     * so the zip stage downstream receives it.
     */
    public class ResponseChecker implements Func1<Response<Void>, Observable<Response<Void>>> {
        public final String lineId;
        public final String operation;

        public ResponseChecker(String lineId, String operation) {
            this.lineId = lineId;
            this.operation = operation;
        }

        @Override
        public Observable<Response<Void>> call(Response<Void> response) {
            try {
                if (response.isSuccessful()) {
                    AppEvents.sendDetailed(app, operation, "ok", null);
                    return Observable.just(response);
                }
                return Observable.error(buildErrorResponse(lineId, response, this.operation));
            } catch (RuntimeException e) {
                return Observable.error(new RuleException(e));
            }
        }
    }

    /**
     * Retrofit interface for the routing web service. Every method sends the caller's token in the
     * casauthenticationtoken header and asks for JSON.
     */
    public interface RoutingApi {
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("mobile/activate/{id}")
        Observable<Response<Void>> activateMobileRouting(@Header("casauthenticationtoken") String token, @Body app.net.http.routing.RoutingState activation, @Path("id") String id);

        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("mobile/create")
        Observable<Response<RoutingRule>> createMobileRouting(@Header("casauthenticationtoken") String token, @Body RoutingRule routingRule);

        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("mobile/delete/{id}")
        Observable<Response<Void>> deleteMobileRouting(@Header("casauthenticationtoken") String token, @Path("id") String id);

        @GET("fixe/consultation")
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Observable<Response<CallForwardingList>> fetchFixConsultation(@Header("casauthenticationtoken") String token);

        @GET("mobile/profile")
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Observable<Response<ServiceStatus>> getMobileProfile(@Header("casauthenticationtoken") String token);

        @GET("mobile/ruleset")
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Observable<Response<RuleList>> getMobileRuleset(@Header("casauthenticationtoken") String token);

        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("mobile/subscription")
        Observable<Response<Void>> requestMobileSubscription(@Header("casauthenticationtoken") String token);

        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("fixe/modification")
        Observable<Response<Void>> updateFixRouting(@Header("casauthenticationtoken") String token, @Body CallForwardingList callForwardingList);

        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("mobile/update/{id}")
        Observable<Response<Void>> updateMobileRouting(@Header("casauthenticationtoken") String token, @Body RoutingRule routingRule, @Path("id") String id);
    }

    public static void reportError(Throwable error) {
        // The result of this check is not used.
        boolean isHotspotError = error instanceof HotspotException;
    }

    /**
     * Fallback used when a fetch method gets a null subscriber. It ignores items and completion
     * and passes errors to reportError.
     */
    public static class ResultSubscriber<T> extends Subscriber<T> {
        @Override
        public void onNext(T result) {
        }

        @Override
        public void onError(Throwable error) {
            RoutingService.reportError(error);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Fetches the mobile profile for the contacts returned by Task(1, true) and stores it. A null
     * subscriber is replaced with ResultSubscriber, so the pipeline still runs.
     */
    public void fetchProfile(Subscriber<ServiceStatus> subscriber) {
        if (subscriber == null) {
            subscriber = new ResultSubscriber<>();
        }
        // Deferred, so each subscription runs Task again; flatMap with ListToObservable turns the
        // returned list into one emission per contact.
        Observable contacts = Observable.defer(this.app.getMessageStore().new Task(1, true)).flatMap(new ListToObservable());
        // zipWith subscribes to contacts a second time and pairs the n-th mapped result with the
        // n-th contact, so ProfileSync gets a contact alongside each status.
        contacts.flatMap(new ProfileFetcher()).flatMap(new ResponseMapper<>("ws_psw_routing_mobile_profile")).zipWith(contacts, new ProfileSync()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void fetchRuleset(Subscriber<RuleList> subscriber) {
        if (subscriber == null) {
            subscriber = new ResultSubscriber<>();
        }
        // Same contact source as fetchProfile. Each contact's ruleset goes through RulesetFetcher,
        // ResponseMapper and RulesetSync in that order.
        Observable contacts = Observable.defer(this.app.getMessageStore().new Task(1, true)).flatMap(new ListToObservable());
        contacts.flatMap(new RulesetFetcher()).flatMap(new ResponseMapper<>("ws_psw_routing_mobile_ruleset")).zipWith(contacts, new RulesetSync()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Activates a routing on the remote service and saves it locally. Both the Civility.M and
     * Civility.F branches act on one copy of the caller's data, so the caller's object is not
     * changed.
     */
    public void addRoutingAsync(String accountNumber, RoutingData mRoutingData, Subscriber<RoutingData> subscriber) {
        RoutingData routingData = new RoutingData(mRoutingData);
        // Deferred lookup of the account's contacts. Each filter and the zip subscribe to it
        // separately, so the lookup runs once per subscription.
        Observable contacts = Observable.defer(this.app.getMailboxSync().new Lookup(accountNumber, true));
        // Combines the mobile-line request with the fixed-line request.
        Observable.merge(contacts.filter(new LineTypeFilter(UserAccount.Civility.M)).flatMap(new MobileActivator(routingData)), contacts.filter(new LineTypeFilter(UserAccount.Civility.F)).flatMap(new FixRoutingSaver(routingData))).flatMap(new ResponseChecker(accountNumber, "ws_psw_routing_activate")).zipWith(contacts, new RoutingResultHandler(routingData, false)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Creates a routing remotely and stores the result. The mobile branch gets the created rule
     * back and records its id, while the fixed-line branch sends the routing keyed by the account
     * number.
     */
    public void createRouting(String accountNumber, RoutingData mRoutingData, Subscriber<RoutingData> subscriber) {
        RoutingData mobileRoutingData = new RoutingData(mRoutingData);
        RoutingData fixRoutingData = new RoutingData(mRoutingData);
        // Only the fixed-line copy gets the account number as its mailbox number; the mobile copy
        // keeps its own until MobileCreateResult writes the server's rule id into it.
        fixRoutingData.setMailboxNumber(accountNumber);
        Observable contacts = Observable.defer(this.app.getMailboxSync().new Lookup(accountNumber, true));
        // Each branch zips with its own subscription to contacts before the merge, so each handler
        // is paired with a contact from its own branch's lookup.
        Observable.merge(contacts.filter(new LineTypeFilter(UserAccount.Civility.M)).flatMap(new MobileCreator(mobileRoutingData)).flatMap(new ResponseMapper<>(accountNumber, "ws_psw_routing_mobile_create")).zipWith(contacts, new MobileCreateResult(mobileRoutingData)), contacts.filter(new LineTypeFilter(UserAccount.Civility.F)).flatMap(new FixRoutingSaver(fixRoutingData)).flatMap(new ResponseChecker(accountNumber, "ws_psw_routing_fix_create")).zipWith(contacts, new RoutingResultHandler(fixRoutingData, false))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Runs replaceRouting off the main thread. Observable.defer makes the check run at
     * subscription time, on the io scheduler.
     */
    public void replaceRoutingAsync(String accountNumber, RoutingData oldRoutingData, RoutingData newRoutingData, Subscriber<RoutingState> subscriber) {
        Observable.defer(new Func0<Observable<RoutingState>>() {
            @Override
            public Observable<RoutingState> call() {
                return Observable.just(replaceRouting(accountNumber, oldRoutingData, newRoutingData));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Same check as replaceRoutingAsync, for the routing being saved and the routing it conflicts
     * with.
     */
    public void addRoutingAsync(String accountNumber, RoutingData routingData, RoutingData conflictingRoutingData, Subscriber<RoutingState> subscriber) {
        replaceRoutingAsync(accountNumber, routingData, conflictingRoutingData, subscriber);
    }

    /**
     * Despite its name, this runs addRouting, the auto-routing check, on the io scheduler.
     */
    public void mergeRoutingAsync(String accountNumber, RoutingData mRoutingData, Subscriber<RoutingState> subscriber) {
        Observable.defer(new Func0<Observable<RoutingState>>() {
            @Override
            public Observable<RoutingState> call() {
                return Observable.just(addRouting(accountNumber, mRoutingData));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Runs mergeRouting on a copy of the caller's data, so the check cannot change the caller's
     * object.
     */
    public void submitRouting(String accountNumber, RoutingData mRoutingData, Subscriber<RoutingState> subscriber) {
        final RoutingData routingData = new RoutingData(mRoutingData);
        final String lineNumber = accountNumber;
        Observable.defer(new Func0<Observable<RoutingState>>() {
            @Override
            public Observable<RoutingState> call() {
                return Observable.just(mergeRouting(lineNumber, routingData));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Runs removeRouting on a copy of the routing data on the io scheduler and delivers the
     * resulting RoutingState on the main thread.
     */
    public void removeRoutingAsync(String accountNumber, RoutingData mRoutingData, Subscriber<RoutingState> subscriber) {
        final RoutingData routingData = new RoutingData(mRoutingData);
        final String lineNumber = accountNumber;
        Observable.defer(new Func0<Observable<RoutingState>>() {
            @Override
            public Observable<RoutingState> call() {
                return Observable.just(removeRouting(lineNumber, routingData));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Updates a routing remotely and then in the local store. The mobile branch sends
     * mobile/update with the routing's own id, while the fixed-line branch posts a forwarding list
     * keyed by the account number.
     */
    public void updateRouting(String accountNumber, RoutingData mRoutingData, Subscriber<RoutingData> subscriber) {
        RoutingData mobileRoutingData = new RoutingData(mRoutingData);
        RoutingData fixRoutingData = new RoutingData(mRoutingData);
        // Same split as createRouting: only the fixed-line copy is keyed by the account number.
        fixRoutingData.setMailboxNumber(accountNumber);
        Observable contacts = Observable.defer(this.app.getMailboxSync().new Lookup(accountNumber, true));
        Observable.merge(contacts.filter(new LineTypeFilter(UserAccount.Civility.M)).flatMap(new MobileUpdater(mobileRoutingData)).flatMap(new ResponseChecker(accountNumber, "ws_psw_routing_mobile_update")).zipWith(contacts, new RoutingResultHandler(mobileRoutingData, false)), contacts.filter(new LineTypeFilter(UserAccount.Civility.F)).flatMap(new FixRoutingSaver(fixRoutingData)).flatMap(new ResponseChecker(accountNumber, "ws_psw_routing_fix_update")).zipWith(contacts, new RoutingResultHandler(fixRoutingData, false))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Derives whether the account has an active routing, true when loadActiveRoutings returns any
     * row, and keeps the preference and the status-bar notification in step with it.
     */
    public void updateRoutingState(String accountNumber) {
        boolean currentState = !new RoutingStore(this.database).loadActiveRoutings(accountNumber).isEmpty();
        // The preference is written and the notification shown or removed only when the state changes.
        if (currentState != VvmPreferences.isRoutingNotificationActive(this.app)) {
            VvmPreferences.setRoutingNotification(this.app, accountNumber, currentState);
            RoutingNotifications.updateNotification(this.app);
        }
    }

    /**
     * Removes a routing remotely and locally. The mobile branch deletes the remote rule, the
     * fixed-line branch posts a cleared forwarding, and both handlers run with removal set to
     * true.
     */
    public void deleteRouting(String accountNumber, RoutingData mRoutingData, Subscriber<RoutingData> subscriber) {
        RoutingData mobileRoutingData = new RoutingData(mRoutingData);
        RoutingData fixRoutingData = new RoutingData(mRoutingData);
        // These four settings clear the forwarding on the fixed line: an empty number, type 0, and
        // the fallback and no-reply options off.
        fixRoutingData.setRoutingNumber("");
        fixRoutingData.setRoutingType(0);
        fixRoutingData.setFallbackEnabled(false);
        fixRoutingData.setNoReplyEnabled(false);
        Observable contacts = Observable.defer(this.app.getMailboxSync().new Lookup(accountNumber, true));
        // Unlike the other branches, the fixed-line branch here uses RoutingResultHandler with
        // removal true, so after the server accepts the cleared forwarding the stored row is
        // deleted, not saved.
        Observable.merge(contacts.filter(new LineTypeFilter(UserAccount.Civility.M)).flatMap(new MobileDeleter(mobileRoutingData)).flatMap(new ResponseChecker(accountNumber, "ws_psw_routing_mobile_delete")).zipWith(contacts, new RoutingResultHandler(mobileRoutingData, true)), contacts.filter(new LineTypeFilter(UserAccount.Civility.F)).flatMap(new FixRoutingSaver(fixRoutingData)).flatMap(new ResponseChecker(accountNumber, "ws_psw_routing_fix_delete")).zipWith(contacts, new RoutingResultHandler(fixRoutingData, true))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Reads every stored routing of the account on the io scheduler. toList gathers them into a
     * single List, which is empty when none are stored.
     */
    public void fetchRoutingsAsync(String accountNumber, Subscriber<List<RoutingData>> subscriber) {
        Observable.defer(new Func0<Observable<RoutingData>>() {
            @Override
            public Observable<RoutingData> call() {
                return Observable.from(new RoutingStore(app.getDatabase()).loadAllRoutings(accountNumber));
            }
        }).subscribeOn(Schedulers.io()).toList().observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Like fetchProfile, but the contacts come from Task(2, true), and each contact's forwardings
     * are fetched from fixe/consultation and mirrored by FixRoutingSync.
     */
    public void fetchFixRouting(Subscriber<CallForwardingList> subscriber) {
        if (subscriber == null) {
            subscriber = new ResultSubscriber<>();
        }
        Observable contacts = Observable.defer(this.app.getMessageStore().new Task(2, true)).flatMap(new ListToObservable());
        contacts.flatMap(new FixRoutingFetcher()).flatMap(new ResponseMapper<>("ws_psw_routing_fix_get")).zipWith(contacts, new FixRoutingSync()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Sends the mobile subscription request for each Civility.M contact of the account. There is
     * no local write or zip, so the subscriber receives the checked Response; for other contacts
     * it only sees completion.
     */
    public void subscribeRouting(String accountNumber, Subscriber<Response<Void>> subscriber) {
        Observable.defer(this.app.getMailboxSync().new Lookup(accountNumber, true)).flatMap(new SubscriptionRequester()).flatMap(new ResponseChecker(accountNumber, "ws_psw_routing_mobile_subscription")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Reads the stored profile written by ProfileSync, without any network call, and delivers it
     * on the main thread.
     */
    public void loadProfile(Subscriber<ServiceStatus> subscriber) {
        Observable.defer(new Func0<Observable<ServiceStatus>>() {
            @Override
            public Observable<ServiceStatus> call() {
                return Observable.just(new MobileProfileStore(app.getDatabase()).loadProfile());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Writes a server rule for the mailbox. When the rule has contacts, the stored contacts for
     * that rule id are deleted first, so the saved set replaces the old one instead of growing.
     */
    public final void saveMobileRouting(RoutingStore routingDao, RoutingContactStore contactDao, ContactRecord mailbox, RoutingRule rule) {
        List<Contact> contacts;
        routingDao.saveRouting(mailbox.getDisplayName(), rule);
        if (rule.getContacts() != null) {
            contacts = rule.getContacts().getItems();
            // Keyed by the rule id, which MobileCreateResult also copies into the routing's
            // mailbox number, so later saves and deletes of the same routing use the same key.
            contactDao.deleteContact(mailbox.getDisplayName(), rule.getRuleId());
            for (Contact contact : contacts) {
                contactDao.saveContact(mailbox.getDisplayName(), rule.getRuleId(), contact);
            }
        }
    }

    /**
     * Same replace-then-save pattern as saveMobileRouting, keyed by the routing's mailbox number.
     * A contacts wrapper with a null item list clears the stored contacts and saves none.
     */
    public final void saveRouting(RoutingStore routingDao, RoutingContactStore contactDao, ContactRecord mailbox, RoutingData data) {
        List<Contact> contacts;
        routingDao.saveRouting(mailbox.getDisplayName(), data);
        if (data.getContacts() != null) {
            contacts = data.getContacts().getItems();
            contactDao.deleteContact(mailbox.getDisplayName(), data.getMailboxNumber());
            if (contacts != null) {
                for (Contact contact : contacts) {
                    contactDao.saveContact(mailbox.getDisplayName(), data.getMailboxNumber(), contact);
                }
            }
        }
    }

    /**
     * Deletes the stored routing and, only when the data carries a contacts wrapper, the contacts
     * stored under the same mailbox number.
     */
    public final void deleteStoredRouting(RoutingStore routingDao, RoutingContactStore contactDao, ContactRecord mailbox, RoutingData data) {
        routingDao.deleteRouting(mailbox.getDisplayName(), data.getMailboxNumber());
        if (data.getContacts() != null) {
            contactDao.deleteContact(mailbox.getDisplayName(), data.getMailboxNumber());
        }
    }
}
