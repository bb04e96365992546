/*
 * Obtains and renews access tokens, either with stored user credentials or, without them, over a
 * cellular network, and reports each outcome as an analytics event. The cellular path is
 * requestCellularNetwork, which registers a TokenNetworkCallback and waits up to five seconds on
 * the shared lock while the callback fetches a token on another thread and notifies it;
 * obtainNetworkToken adds an optional fallback, and refreshIfNeeded adds an expiry check and a
 * doubling retry backoff kept in preferences. The credential path runs requestToken under
 * pushToken or renewToken, which store the resulting JSON; rx and task helpers run this work off
 * the main thread.
 */
package app.greeting.sound;

import org.slf4j.LoggerFactory;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import com.welvelia.android.accounts.v3.api.AccountManagerInstance;
import com.welvelia.android.accounts.v3.api.SFRBaseAccount;
import com.welvelia.android.accounts.v3.api.SFRBaseToken;
import com.welvelia.android.theme.widget.LoginAccountProvider;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.service.NetworkService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.api.AccountManagerFactory;
import app.account.api.AccountManagerFactory.AccountManagerException;
import app.account.api.AccountManager2;
import app.account.api.AccountManager2.AccountLoginException;
import app.account.api.AccountManager2.AccountOperationException;
import app.account.api.AccountManager2.AccountStorageException;
import app.account.api.TokenAccountResolver.TokenResolveException;
import app.account.api.TokenManager.TokenCreationException;
import app.account.api.TokenManager.TokenNotFoundException;
import app.account.api.TokenManager.TokenRevokeException;
import app.accounts.store.TokenCache;
import app.accounts.store.TokenInfoProvider;
import app.accounts.util.AccountUtils;
import app.bridge.AppEvents;
import app.error.ApiException;
import app.greeting.recording.ActivationLoginScreen;
import app.data.storage.LineSettingsStore;
import app.net.hotspot.HotspotException;
import app.line.model.Session;
import app.login.cas.CasTokenProvider;
import app.login.cas.model.CasLoginConfig;
import app.net.http.HttpRequester;
import app.net.http.HttpResponseReader;
import app.net.task.LegacyRequestTask;
import app.notify.MessageNotifier;
import app.strings.StringDecoder;
import app.util.net.AppPrefs;
import app.util.net.NetworkUtils;
import app.task.queue.Cancelable;
import app.vvm.error.GeneralException;
import app.vvm.error.LoadException;
import app.vvm.error.StatusResult;

public class TokenManager
        extends BaseApiClient {

    static {
        LoggerFactory.getLogger(TokenManager.class);
    }

    /**
     * Cached by getConnectivityManager on first use.
     */
    public ConnectivityManager connectivityManager;
    /**
     * Built on the first requestToken call and reused afterwards.
     */
    public app.account.api.TokenManager tokenService;
    /**
     * Set while requestCellularNetwork waits; releaseNetworkCallback unregisters it and sets it
     * back to null.
     */
    public TokenNetworkCallback networkCallback;

    /**
     * Monitor on which requestCellularNetwork waits and which TokenNetworkCallback notifies
     * through lockOf.
     */
    public final Object lock = new Object();

    public TokenManager(VVMApplication application) {
        super(application);
    }

    public final ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * Runs pushToken on the settings executor with the given flags and id 0; the returned task can
     * cancel it and the listener receives the outcome.
     */
    public Cancelable validateCredentials(final String userId, final String password, final boolean stayLoggedIn,
                                                int flags, ActionCallback listener, Object... userData) {

        LegacyRequestTask task = new LegacyRequestTask(listener, userData) {

            @Override
            public boolean execute() throws Exception {
                pushToken(userId, password, stayLoggedIn);
                return true;
            }
        };

        application.getSettings().execute(task, flags, 0);

        return task;
    }

    public Session obtainNetworkToken(boolean fallbackToPlainToken)
            throws ApiException {

        Session token = null;

        // Cellular requests need the NetworkRequest API, so older releases go straight to the
        // fallback below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                token = requestCellularNetwork();
            } catch (StatusResult e) {
                // -205 and -206 are what requestCellularNetwork throws for no token and for an
                // interrupted wait; both count as no token, as do exceptions other than
                // StatusResult, while any other StatusResult is rethrown.
                if (e.getErrorCode() == -205 || e.getErrorCode() == -206) {
                    token = null;
                } else {
                    throw e;
                }
            } catch (Exception e) {
                token = null;
            }
        }

        if (token == null) {
            // Without fallback a missing token fails with -201; with it, fetchToken is called with
            // a null network.
            if (!fallbackToPlainToken) {
                throw new StatusResult(-201);
            }
            token = fetchToken(null);
        }

        return token;
    }

    public List<String> listAccounts(LoginAccountProvider accountProvider) {

        AccountManagerInstance instance;
        AccountManagerFactory am = application.getNotifier();
        AccountManager2 accountManager = null;
        try {
            // Providers are compared by identity: the first two select the PRIMARY instance, the
            // fix variants SECONDARY, and any other provider leaves accountManager null, giving an
            // empty list.
            if (accountProvider == ActivationLoginScreen.residentialProvider || accountProvider == ActivationLoginScreen.mobileProvider) {
                instance = AccountManagerInstance.PRIMARY;
                accountManager = am.getManagerForInstance(instance);
            } else {
                if (accountProvider == ActivationLoginScreen.residentialFixProvider || accountProvider == ActivationLoginScreen.mobileFixProvider) {
                    instance = AccountManagerInstance.SECONDARY;
                    accountManager = am.getManagerForInstance(instance);
                }
            }
        } catch (AccountManagerFactory.AccountManagerException e) {

            // A factory failure is reported as no accounts rather than as an error.
            return new ArrayList<String>();
        }

        if (accountManager != null) {
            List<SFRBaseAccount> storedAccounts = accountManager.listAccounts();
            List<String> accounts = new ArrayList<String>();
            // Only the logins are returned, in the order the manager lists the accounts.
            for (SFRBaseAccount account : storedAccounts) {
                accounts.add(account.login);
            }
            return accounts;
        }

        return new ArrayList<String>();
    }

    /**
     * Request a CAS token over the given network
     */
    public final JSONObject requestTransparentToken(final Network network)
            throws ApiException {

        String requestUrl = StringDecoder.decode("UCAST") + "?duration=1296000";

        try {
            // Start time for the success event's detail in whole seconds, e.g. 2,700 ms elapsed
            // gives "2".
            long start = System.currentTimeMillis();
            // The request goes out over the given network, so a cellular network handed in by the
            // callback carries it.
            HttpURLConnection conn = HttpRequester.get(network, requestUrl, null, null);

            if (conn.getResponseCode() == 200) {
                JSONObject root = HttpResponseReader.readJson(conn.getInputStream(),
                        conn.getContentType(), conn.getContentEncoding());

                JSONObject obj = root.getJSONObject("createToken");

                // A code field inside createToken marks an error reply even with HTTP 200.
                if (!obj.has("code")) {
                    AppEvents.sendDetailed(application, "ws_cas_token_transparent_get", "ok", ((System.currentTimeMillis() - start) / 1000) + "");

                    JSONObject res = new JSONObject();
                    res.put("token", obj.optString("token"));
                    // Local expiry of now plus 15 × 24 × 3,600,000 = 1,296,000,000 ms; the keys
                    // token, tk_val, u and sl match those built by requestToken.
                    res.put("tk_val", System.currentTimeMillis() + (15 * 24 * 3600000L));
                    res.put("u", obj.optString("msisdn"));
                    res.put("sl", true);

                    return res;
                } else {
                    String errCode = obj.optString("code");
                    String errMsg = obj.optString("message");

                    AppEvents.sendDetailed(application, "ws_cas_token_transparent_get", "error", formatWsError(errCode, errMsg));

                    // The current APN name decides between -204 and -201.
                    if ("websfr".equalsIgnoreCase(AppPrefs.getCurrentApn(application))) {
                        throw new StatusResult(-204);
                    } else {
                        throw new StatusResult(-201);
                    }
                }
            } else {
                // Any non-200 status is reported through formatHttpError and fails with -201.
                AppEvents.sendDetailed(application, "ws_cas_token_transparent_get", "error", formatHttpError(conn.getResponseCode()));

                throw new StatusResult(-201);
            }
        } catch (JSONException e) {
            // Parse failures become GeneralException -3, and hotspot or IO failures become -1,
            // each after its own error event.
            AppEvents.sendDetailed(application, "ws_cas_token_transparent_get", "error", application.getString(R.string.error_format_app, e.getMessage()));
            throw new GeneralException(-3, e);
        } catch (HotspotException e) {
            AppEvents.sendDetailed(application, "ws_cas_token_transparent_get", "error", application.getString(R.string.error_format_net, String.valueOf(e.getCode())));
            throw new GeneralException(-1, e);
        } catch (IOException e) {
            AppEvents.sendDetailed(application, "ws_cas_token_transparent_get", "error", application.getString(R.string.error_format_net, e.getMessage()));
            throw new GeneralException(-1, e);
        }
    }

    public JSONObject requestToken(String userId, String password, boolean stayLoggedIn)
            throws ApiException {

        // Missing credentials fail with -203 before any network call, carrying userId and
        // stayLoggedIn.
        if (userId == null || password == null) {
            throw new StatusResult(-203, userId, stayLoggedIn);
        }

        SFRBaseAccount user = null;
        AccountManagerFactory am = application.getNotifier();

        // Stored account with this login, if any; it selects the account manager below and is
        // deleted if the credentials are rejected.
        for (SFRBaseAccount item : AccountUtils.listAccounts(am)) {
            if (userId.equals(item.login)) {
                user = item;
                break;
            }
        }

        // Created once, wrapping a provider whose own login and password come from decoded
        // strings.
        if (tokenService == null) {
            CasTokenProvider casProvider = new CasTokenProvider(application, new CasLoginConfig(0, 3) {

                @Override
                public String getLogin() {
                    return StringDecoder.decode("CSL");
                }

                @Override
                public String getPassword() {
                    return StringDecoder.decode("CSP");
                }
            }, null);

            tokenService = new TokenCache(casProvider, am);
        }

        try {
            // Revoke
            tokenService.revokeToken(userId);

            SFRBaseToken token = tokenService.createToken(userId, password);

            AccountManager2 accountManager;

            try {
                // A known account keeps its own manager instance; otherwise the manager is
                // resolved from the new token's profile, and if that fails the default manager is
                // used.
                if (user != null) {
                    accountManager = am.getManagerForInstance(user.getInstance());
                } else {
                    accountManager = am.getManagerForProfile(new TokenInfoProvider(application).resolveAccount(token));
                }
            } catch (TokenResolveException | AccountManagerException e) {
                accountManager = am.getDefaultManager();
            }

            JSONObject res = new JSONObject();
            res.put("token", token.token);
            // Tokens from credentials expire locally after 30 × 60 × 1000 = 1,800,000 ms.
            res.put("tk_val", System.currentTimeMillis() + (30 * 60 * 1000L));
            res.put("u", userId);
            res.put("sl", stayLoggedIn);

            // Saves the credentials; registerAccount reports its failures as events and does not
            // throw.
            registerAccount(accountManager, userId, password);

            AppEvents.sendDetailed(application, "ws_cas_token_get", "ok", null);

            return res;
        } catch (TokenNotFoundException e) {
            // Rejected credentials also delete the matching stored account, ignoring storage
            // errors, then fail with -203.
            AppEvents.sendDetailed(application, "ws_cas_token_get", "error", Integer.toString(-203));

            if (user != null) {
                try {
                    am.getManagerForAccount(user).removeAccount(user);
                } catch (AccountStorageException | AccountManagerException e2) {
                }
            }

            throw new StatusResult(-203, userId, stayLoggedIn);
        } catch (TokenRevokeException e) {
            AppEvents.sendDetailed(application, "ws_cas_token_get", "error", Integer.toString(-202));
            throw new StatusResult(-202, userId, stayLoggedIn);
        } catch (TokenCreationException | JSONException e) {
            // These errors become LoadException rather than StatusResult, so renewToken does not
            // remove the account for them.
            AppEvents.sendDetailed(application, "ws_cas_token_get", "error", Integer.toString(-3));
            throw new LoadException(-3);
        }
    }

    public final void registerAccount(AccountManager2 accountManager, String login, String password) {
        String errorLabel = null;

        try {
            SFRBaseAccount account = null;
            try {
                // An existing account gets the new password; a storage error from lookup or update
                // leads to findAccount with the same credentials instead.
                account = accountManager.getAccount(login);
                accountManager.updateAccount(account, password);
            } catch (AccountStorageException e) {
                // Acc not found
                if (account != null) {
                    // A non-null account here means getAccount succeeded and only the update
                    // failed, which gets its own event.
                    AppEvents.sendDetailed(application, "app_account_manager", "ignored", "set_account");
                }

                accountManager.findAccount(login, password);
            }
        } catch (AccountLoginException e) {
            // Login and operation errors only set the label for the event below; nothing is
            // rethrown.
            errorLabel = "add_account_exists";
        } catch (AccountOperationException e) {
            errorLabel = "add_account_error";
        }

        if (errorLabel != null) {
            AppEvents.sendDetailed(application, "app_account_manager", "ignored", errorLabel);
        }
    }

    public void loadAccounts(final LoginAccountProvider accountProvider, rx.Subscriber<List<String>> listener) {
        // listAccounts runs on the io scheduler and the list reaches the subscriber on the main
        // thread.
        rx.Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                return listAccounts(accountProvider);
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(listener);
    }


    public void fetchToken(final String userId, rx.Subscriber<String> listener) {
        // Emits the stored password for userId, looked up on the io scheduler and delivered on the
        // main thread.
        rx.Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                AccountManagerFactory am = application.getNotifier();
                String password = AccountUtils.getPassword(am, userId);

                return password;
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(listener);
    }

    /**
     * Tries to refresh a token silently
     */
    public synchronized boolean renewToken(Session account)
            throws ApiException {

        AccountManagerFactory am = application.getNotifier();
        String password = AccountUtils.getPassword(am, account.getUserId());
        // Only a stored, non-empty password allows a silent renewal; otherwise it fails with -203.
        if (!TextUtils.isEmpty(password)) {
            try {
                // Revokes the old token, creates a new one with the stored credentials and stores
                // the result.
                JSONObject root = requestToken(account.getUserId(), password, account.isStayLoggedIn());

                LineSettingsStore settings = new LineSettingsStore(application);

                settings.storeTokenFor(root);

                return true;
            } catch (ApiException e) {
                if (e instanceof StatusResult) {
                    int errCode = e.getErrorCode();
                    // Remove account if credentials are not valid
                    if (errCode == -203 || errCode == -202) {
                        // Credential failures (-203 or -202) delete the stored account, zero its
                        // saved validity and send event 28; every error is then rethrown
                        // unchanged.
                        AccountUtils.removeAccount(am, account.getUserId());
                        VvmPreferences.setCasValidity(application, account.getUserId(), 0L);
                        MessageNotifier.getInstance().sendEvent(28);
                    }
                }

                throw e;
            }
        } else {
            // Missing credentials
            throw new StatusResult(-203, account.getUserId(), account.isStayLoggedIn());
        }
    }

    public synchronized boolean refreshIfNeeded(Session token, boolean force)
            throws ApiException {

        // A null token skips the expiry check, so only backoff and network decide whether to
        // refresh.
        if (token != null) {
            // Token should still be valid if not enough than 14 days before expiration
            long timeLimit = System.currentTimeMillis() + (14 * 24 * 3600000L);
            long tokenExpiration = VvmPreferences.getCasValidity(application, token.getUserId());

            // With expiry 20 days away this returns false and nothing happens; with 10 days left
            // the method continues.
            if (tokenExpiration >= timeLimit) {
                return false;
            }
        }

        // Verify if we must make a new attempt or not
        long lastAttempt = VvmPreferences.getTransparentTokenLastAttempt(application);
        long backoffDuration = VvmPreferences.getTransparentTokenBackoff(application);
        long curTime = System.currentTimeMillis();
        // Inside the backoff window, without force, it sends event 4 and fails with -201 before
        // any network use.
        if (!force && (curTime - lastAttempt) <= backoffDuration) {
            MessageNotifier.getInstance().sendEvent(4);
            throw new StatusResult(-201);
        }

        boolean hasCellNetwork = NetworkUtils.isMobileConnected(application, true);

        // With no cellular connection, only releases that have the cellular request API can still
        // try.
        if (!hasCellNetwork && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MessageNotifier.getInstance().sendEvent(4);
            throw new StatusResult(-201);
        }

        // Register next backoff duration
        long nextBackoff = backoffDuration * 2;
        // Doubled and capped at one hour, e.g. 40 min becomes 80 min, then 60 min; it is saved
        // before the attempt so a failure keeps the longer backoff.
        if (nextBackoff > (60 * 60 * 1000L)) {
            nextBackoff = 60 * 60 * 1000L;
        }

        VvmPreferences.setTransparentTokenRetry(application, curTime, nextBackoff);

        // A missing cellular connection disables the fallback; a failure throws here, skipping the
        // backoff reset and the event below.
        obtainNetworkToken(hasCellNetwork);

        // Reached only after a token was obtained, so the backoff is reset.
        VvmPreferences.clearTransparentTokenBackoff(application);

        MessageNotifier.getInstance().sendEvent(4);

        return true;
    }


    public final Session fetchToken(Network network) throws ApiException {

        // The JSON from requestTransparentToken becomes a Session through the mailbox sync
        // component.
        JSONObject object = requestTransparentToken(network);

        return application.getMailboxSync().createSession(object);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void releaseNetworkCallback() {
        // Does nothing when no callback is registered, so both exits of requestCellularNetwork can
        // call it.
        if (networkCallback != null) {
            getConnectivityManager().unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    public void pushToken(String userId, String password, boolean stayLoggedIn)
            throws ApiException {

        // If requestToken throws, nothing is stored and no event is sent.
        JSONObject root = requestToken(userId, password, stayLoggedIn);

        new LineSettingsStore(application).storeTokenFor(root);

        MessageNotifier.getInstance().sendEvent(28);

    }

    public boolean pollSync(boolean force)
            throws ApiException {
        LineSettingsStore store = new LineSettingsStore(application);
        AccountManagerFactory am = application.getNotifier();
        Session sessionToRefresh = null;

        // Picks the first stay-logged-in session that has no stored password.
        for (Session session : store.loadEntries()) {
            String password = AccountUtils.getPassword(am, session.getUserId());
            if (session.isStayLoggedIn() && TextUtils.isEmpty(password)) {
                sessionToRefresh = session;
                break;
            }
        }

        // With no such session, refreshIfNeeded skips its expiry check.
        boolean tokenRefreshed = refreshIfNeeded(sessionToRefresh, force);
        // Only when no session was found first and a refresh happened are the entries scanned
        // again; a sync with 99 and 0 is requested for the first match.
        if (sessionToRefresh == null && tokenRefreshed) {
            for (Session session : store.loadEntries()) {
                String password = AccountUtils.getPassword(am, session.getUserId());
                if (session.isStayLoggedIn() && TextUtils.isEmpty(password)) {
                    sessionToRefresh = session;
                    break;
                }
            }

            if (sessionToRefresh != null) {
                application.getMessageStore().requestSync(sessionToRefresh.getUserId(), 99, 0, null, new Object[0]);
            }
        }

        return tokenRefreshed;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized Session requestCellularNetwork()
            throws ApiException {

        // Asks for a network with cellular transport and internet capability.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        Session res = null;

        // Obtain network
        networkCallback = new TokenNetworkCallback();

        ConnectivityManager cxManager = getConnectivityManager();
        // The callback is registered before waiting; its onAvailable fetches the token on a
        // separate thread.
        cxManager.requestNetwork(networkRequest, networkCallback);

        try {
            // Waits up to 5,000 ms; a notify from onAvailable or onLost, or the timeout, ends the
            // wait.
            synchronized (lock) {
                // Wait for network callback to arrive
                lock.wait(1000 * 5);
            }

            // The token is read after the wait; a timeout or a failed fetch leaves it null, which
            // gives -205.
            if (networkCallback != null) {
                res = networkCallback.token;
            }

            // The callback is unregistered on both exits, including the interrupted one that gives
            // -206.
            releaseNetworkCallback();

            if (res == null) {
                throw new StatusResult(-205);
            }

            return res;
        } catch (InterruptedException e) {

            releaseNetworkCallback();

            throw new StatusResult(-206);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public class TokenNetworkCallback
            extends ConnectivityManager.NetworkCallback {

        /**
         * Written by the fetch thread and read by requestCellularNetwork after it wakes.
         */
        public Session token;
        /**
         * Starts true and is cleared by the first onAvailable, so each callback starts at most one
         * fetch.
         */
        public AtomicBoolean pending;

        public TokenNetworkCallback() {
            LoggerFactory.getLogger(TokenNetworkCallback.class);
            pending = new AtomicBoolean(true);
        }

        @Override
        public void onAvailable(final Network network) {
            if (pending.get()) {
                pending.set(false);

                // The fetch runs on a new pool thread, keeping the HTTP request off the callback
                // thread.
                Executors.newCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A failed fetch leaves token null; the waiter is still notified and
                            // returns early.
                            token = fetchTokenFor(TokenManager.this, network);
                        } catch (ApiException e) {
                        }

                        // Notify caller that we've received the token
                        synchronized (lockOf(TokenManager.this)) {
                            lockOf(TokenManager.this).notifyAll();
                        }
                    }
                });
            }
        }

        @Override
        public void onLost(Network network) {
            // Notify caller that the operation has been aborted
            synchronized (lockOf(TokenManager.this)) {
                // Losing the network wakes the waiter at once; it then finds no token unless the
                // fetch already set one.
                lockOf(TokenManager.this).notifyAll();
            }
        }
    }

    /**
     * Static accessors through which the inner callback reaches the outer lock and fetchToken.
     */
    public static Object lockOf(TokenManager tm) {
        return tm.lock;
    }

    public static Session fetchTokenFor(TokenManager tm, Network network) throws ApiException {
        return tm.fetchToken(network);
    }

    public static JobInfo buildTokenJob(Context context, int refreshMode) {
        // Fixed job id 2000 for the service component; the job needs any network and persists
        // across reboots.
        JobInfo.Builder builder = new JobInfo.Builder(2000, new ComponentName(context, NetworkService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true);

        switch (refreshMode) {
            // Latency one day and deadline two days.
            case 0:
                // Set minimum delay for the job
                builder.setMinimumLatency(24 * 3600000L);
                // Set deadline to perform the job
                builder.setOverrideDeadline((24 * 3600000L) * 2);
                break;

            // Mode 1 falls through to mode 2, so both get (12 × 3,600,000) / 6 = 7,200,000 ms
            // minimum latency and twice that as deadline.
            case 1:
            // Latency two hours and deadline four hours. Other modes get no timing limits.
            case 2:
                // Set minimum delay for the job
                builder.setMinimumLatency((12 * 3600000L) / 6);
                // Set deadline to perform the job
                builder.setOverrideDeadline(((12 * 3600000L) / 6) * 2);
                break;
        }

        return builder.build();
    }
}
