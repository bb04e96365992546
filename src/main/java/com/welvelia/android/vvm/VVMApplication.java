/*
 * Acts as the Android application object. During onCreate it wires the HTTP clients and
 * notification services; in the main process only, it also creates the tracker, external database
 * storage, config connector, database helper and worker pool, then starts the initial
 * synchronization. Most other collaborators are built lazily by getters on first use and cached in
 * public fields that stay null until then. Database opening goes through openOrCreateDatabase,
 * which prefers the path from the storage object and falls back to internal storage. restartApp
 * tears these pieces down, resets preferences and the database, and kills the process, optionally
 * scheduling a relaunch.
 */
package com.welvelia.android.vvm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import app.auth.token.HttpClientProvider;
import app.account.auth2.ServiceLocator;
import auth.task.callback.TaskProvider;
import app.account.api.AccountManagerFactory;
import app.accounts.store.AccountRepository;
import app.base.BaseApplication;
import app.manager2.AppManagerStore;
import app.dalrera.services.PlatformServices;
import app.alert.notify.ManagerProvider;
import app.theme.navigation.ProcessUtils;
import app.net.hotspot.HotspotClient;
import app.util.log.LogController;
import app.device.identity.DevicePrefs;
import app.storage.DatabaseStorage;
import app.task.queue.ErrorHandler;
import app.task.queue.TaskExecutor;
import app.task.queue.TaskPool;
import app.net.retry.HttpConnector;
import app.net.retry.ThrottledConnector;
import app.data.storage.DatabaseHelper;
import com.example.app.voicemail.data.database.DefaultDatabaseHelper;
import app.greeting.sound.BitmapCache;
import app.greeting.sound.ContactPhotoLoader;
import com.example.app.voicemail.data.manager.ContactStore;
import app.greeting.sound.GreetingRemoteService;
import app.greeting.sound.GreetingSoundManager;
import app.greeting.sound.LineSyncService;
import app.greeting.sound.MessageRepository;
import app.greeting.sound.RecoApiClient;
import app.greeting.sound.RoamingManager;
import app.greeting.sound.RoutingService;
import app.greeting.sound.SyncManager;
import app.greeting.sound.TokenManager;
import app.greeting.sound.VoicemailWebService;
import app.notify.MessageNotifier;
import app.net.http.HttpResponseReader;
import app.util2.BaseHelper;
import app.util2.ListenerHelper;
import app.inbox.VoicemailHandler;
import app.audio.CallAudioController;
import app.strings.StringDecoder;
import app.greeting.recording.ActivationLoginScreen;

import com.welvelia.android.theme.widget.LoginAccountProvider;

import org.slf4j.LoggerFactory;

import okhttp3.OkHttpClient;

import java.io.File;

/**
 * Application extension for additional management and notifications.
 */
public class VVMApplication extends BaseApplication {

    /**
     * Set in onCreate only in the main process and replaced in restartApp. It stays null in any
     * other process, where getDatabase returns null and releaseResources cannot run.
     */
    public DatabaseHelper database = null;

    /**
     * Must exist before the database is first opened, because openOrCreateDatabase reads it to
     * choose the file path and external or internal storage.
     */
    public DatabaseStorage encryptedDatabase = null;

    /**
     * Created by startWorkerThread and exposed through getSettings; null until that method runs.
     */
    public TaskPool workerThread = null;

    /**
     * Returned by createTracker; only the main-process branch of onCreate creates it.
     */
    public HotspotClient hotspotClient = null;

    public HttpConnector configStore = null;

    /**
     * Created once with the application object and never replaced, unlike the lazily built fields.
     */
    public final HttpResponseReader.RequestOptions stateHolder = new HttpResponseReader.RequestOptions();

    public SyncManager mailboxSync = null;

    public ContactStore contactStore = null;

    public CallAudioController voicemailPlayer = null;

    /**
     * Field name and type differ: getSyncManager and startInitialSync both use the
     * ContactPhotoLoader stored here.
     */
    public ContactPhotoLoader syncManager = null;

    public TokenManager syncHelper = null;

    public GreetingRemoteService cacheManager = null;

    public LineSyncService messageStore = null;

    public MessageRepository contactsLoader = null;

    public BitmapCache syncToolBox = null;

    public RoutingService mailboxStore = null;

    public RecoApiClient smsSender = null;

    public GreetingSoundManager pushRegistrar = null;

    public VoicemailWebService voicemailSync = null;

    public RoamingManager greetingManager = null;

    public AccountManagerFactory notifier = null;

    /**
     * Cached by accountFor and shared by every provider that is not one of the two fixed
     * providers.
     */
    public TaskProvider defaultAccountProvider;

    public TaskProvider alternateAccountProvider;

    static {
        LoggerFactory.getLogger(VVMApplication.class);
    }

    /**
     * @see HttpConnector
     */
    public HttpConnector getConfigStore() {
        // Unlike the lazy getters, this one never creates the connector, so it returns null until
        // onCreate has run in the main process.
        return configStore;
    }

    /**
     * @see SyncManager
     */
    public SyncManager getMailboxSync() {
        // Lazy creation: the first call builds the manager with this application as context, and
        // later calls return the same cached instance. The getters below follow the same pattern.
        if (mailboxSync == null) {
            mailboxSync = new SyncManager(this);
        }

        return mailboxSync;
    }

    /**
     * @see ContactStore
     */
    public ContactStore getContactStore() {
        if (contactStore == null) {
            contactStore = new ContactStore(this);
        }
        return contactStore;
    }

    /**
     * @see GreetingRemoteService
     */
    public GreetingRemoteService getCacheManager() {
        if (cacheManager == null) {
            cacheManager = new GreetingRemoteService(this);
        }
        return cacheManager;
    }

    /**
     * @see LineSyncService
     */
    public LineSyncService getMessageStore() {
        if (messageStore == null) {
            messageStore = new LineSyncService(this);
        }
        return messageStore;
    }

    /**
     * @see MessageRepository
     */
    public MessageRepository getContactsLoader() {
        if (contactsLoader == null) {
            contactsLoader = new MessageRepository(this);
        }
        return contactsLoader;
    }

    /**
     * @see RecoApiClient
     */
    public RecoApiClient getSmsSender() {
        if (smsSender == null) {
            smsSender = new RecoApiClient(this);
        }
        return smsSender;
    }

    /**
     * @see RoutingService
     */
    public RoutingService getMailboxStore() {
        if (mailboxStore == null) {
            mailboxStore = new RoutingService(this);
        }
        return mailboxStore;
    }

    /**
     * @see GreetingSoundManager
     */
    public GreetingSoundManager getPushRegistrar() {
        if (pushRegistrar == null) {
            pushRegistrar = new GreetingSoundManager(this);
        }
        return pushRegistrar;
    }

    /**
     * @see VoicemailWebService
     */
    public VoicemailWebService getVoicemailSync() {
        if (voicemailSync == null) {
            voicemailSync = new VoicemailWebService(this);
        }
        return voicemailSync;
    }

    /**
     * Start the initial synchronization.
     */
    public final void startInitialSync() {
        // Both requests go through the photo loader, which getSyncManager creates on its first
        // call if needed.
        getSyncManager().scheduleCheckPhotos(50, 0, null, new Object[0]);
        getSyncManager().scheduleGreetingUpdate(50, 0, null);
    }

    /**
     * Release the resources held by this application.
     */
    public void releaseResources() {
        // Database
        getDatabase().cleanDatabase();
        // Sounds
        GreetingSoundManager.clearGreetingFiles(this);
        // The database step before this requires database to be non-null, i.e. onCreate has run in
        // the main process. The two static clear methods take only the context, so they do not
        // need the lazily built instances.
        MessageRepository.clearMessageFiles(this);
    }

    /**
     * Retrieve the account provider.
     */
    public TaskProvider accountFor(final LoginAccountProvider provider) {

        // Providers are compared by identity with the two static instances, and those two share
        // the alternate ServiceLocator. Any other provider, including null, gets the default one.
        // Each ServiceLocator is built on first request for its account-type string and then
        // cached.
        if (provider == ActivationLoginScreen.mobileFixProvider
                || provider == ActivationLoginScreen.residentialFixProvider) {

            if (alternateAccountProvider == null) {
                alternateAccountProvider = new ServiceLocator(this, getString(R.string.account_type_red));
            }
            return alternateAccountProvider;

        } else {

            if (defaultAccountProvider == null) {
                defaultAccountProvider = new ServiceLocator(this, getString(R.string.account_type_sfr));
            }
            return defaultAccountProvider;
        }
    }


    /**
     * @see AccountManagerFactory
     */
    public AccountManagerFactory getNotifier() {
        if (notifier == null) {
            // The field is typed by the factory interface but holds an AccountRepository.
            notifier = new AccountRepository(this);
        }
        return notifier;
    }

    /**
     * @see CallAudioController
     */
    public CallAudioController getVoicemailPlayer() {
        if (voicemailPlayer == null) {
            voicemailPlayer = new CallAudioController(this);
        }
        return voicemailPlayer;
    }

    /**
     * @see ContactPhotoLoader
     */
    public ContactPhotoLoader getSyncManager() {
        if (syncManager == null) {
            syncManager = new ContactPhotoLoader(this);
        }
        return syncManager;
    }

    /**
     * @see TokenManager
     */
    public TokenManager getSyncHelper() {
        if (syncHelper == null) {
            syncHelper = new TokenManager(this);
        }
        return syncHelper;
    }

    /**
     * @see DatabaseHelper
     */
    public DatabaseHelper getDatabase() {
        // No lazy creation here; the result is null outside the main process or after onTerminate.
        return database;
    }

    /**
     * @return state holder
     */
    public HttpResponseReader.RequestOptions getStateHolder() {
        return stateHolder;
    }

    /**
     * @return the lazily created {@link BitmapCache}
     */
    public BitmapCache getMailboxManager() {
        if (syncToolBox == null) {
            syncToolBox = new BitmapCache(this);
        }
        return syncToolBox;
    }

    /**
     * @return the lazily created {@link RoamingManager}
     */
    public RoamingManager getGreetingManager() {
        if (greetingManager == null) {
            greetingManager = new RoamingManager(this);
        }
        return greetingManager;
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onRelease() {
        // Nothing by default
    }

    @Override
    public void onAppStateChanged(final boolean appState) {
        // Every state change leads to a full restart, including a relaunch of the launcher
        // activity.
        restartApp(appState, true);
    }

    /**
     * Application restart : flush DB, some configurations, restart process
     * @param appState    state applied to the settings and the active server
     * @param startNewActivity true to start a new activity before exiting
     */
    public void restartApp(final boolean appState, final boolean startNewActivity) {

        // Stop thread
        if (workerThread != null) {
            // Pending tasks are dropped before shutdown, so queued work does not run while the
            // database is being reset.
            workerThread.clearQueue();
            workerThread.shutdown();
        }

        // release applications resources
        releaseResources();

        // Stop player if needed
        if (voicemailPlayer != null) {
            // Clearing the field means getVoicemailPlayer would build a new player if it were
            // called before the process exits.
            voicemailPlayer.release();
            voicemailPlayer = null;
        }

        // reset settings
        DevicePrefs.clearPersistentPreferences(this, appState);

        // flush DB
        database.getWritableDatabase().setVersion(1);
        // The stored schema version was just set to 1 on the open database. Closing it and
        // building a new DefaultDatabaseHelper means the next open starts from that stored
        // version. This step throws if database is null.
        database.close();
        database = new DefaultDatabaseHelper(this);

        // activate the correct server
        AppManagerStore.setActive(this, appState);

        // restart
        if (startNewActivity) {
            // Intent for the package's launch activity; it can be null when the package has none,
            // and then no flags are added.
            final Intent mStartActivity =
                    getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            if (mStartActivity != null) {
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            final int mPendingIntentId = 0;
            // FLAG_ONE_SHOT lets the pending intent be used once, so the alarm triggers a single
            // relaunch.
            final PendingIntent mPendingIntent = PendingIntent.getActivity(getBaseContext(),
                    mPendingIntentId, mStartActivity, PendingIntent.FLAG_ONE_SHOT);
            final AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (mgr != null) {
                // delayed restart
                final int restartDelay = 1000;
                // RTC uses wall-clock time and does not wake the device; the relaunch is due 1000
                // ms after this call, just after the exit below.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + restartDelay, mPendingIntent);
            }
        }

        // exit
        final int cto = 2;
        // Kills the process with status 2 whether or not a relaunch was scheduled. All in-memory
        // state, including lazily built objects, is discarded.
        System.exit(cto);
    }

    @Override
    public void attachBaseContext(final Context base) {

        // super must run first so the base context exists before MultiDex.install uses it; classes
        // in secondary dex files are usable only after the install.
        super.attachBaseContext(base);

        // Activate multidex
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {

        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Network initialization
        final OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
        // Both setup calls change the shared builder before any build, so all three clients built
        // below carry their configuration; each build() call returns a separate client.
        ListenerHelper.attachListener(httpClient);
        ThrottledConnector.setup(httpClient);
        HttpClientProvider.setHttpClient(httpClient.build());
        HttpClientProvider.getCachedClient(this).setClient(httpClient.build());
        HttpClientProvider.getNetworkClient(this).setClient(httpClient.build());

        super.onCreate();

        // Runs in every process, unlike the main-process block below.
        PlatformServices.builder(new VoicemailHandler(this, R.drawable.vvm_notif_message),
                new ManagerProvider(getApplicationContext())).build();

        final String currentProcess = ProcessUtils.getCurrentProcessName(this);

        // Only the process whose name equals the package name creates the tracker, storage,
        // connector, database and worker pool and starts sync. Other processes leave those fields
        // null.
        if (getPackageName().equals(currentProcess)) {

            MessageNotifier.getInstance();

            // Init Tracker
            if (hotspotClient == null) {
                hotspotClient = new HotspotClient(this);
            }

            // Init external storage
            if (encryptedDatabase == null) {
                // Created before the database, so openOrCreateDatabase can already resolve the
                // database file through it.
                encryptedDatabase = new DatabaseStorage(this, this);
                encryptedDatabase.registerMediaReceiver();
            }

            // Init config provider
            if (configStore == null) {
                configStore = new ThrottledConnector(this);
            }

            // Init DB
            if (database == null) {
                // The database and the worker pool are both created before the initial
                // synchronization is scheduled below.
                database = new DefaultDatabaseHelper(this);
            }

            // start worker
            startWorkerThread();

            // Start initial synchronization
            startInitialSync();

            // Restore logs state
            LogController.restoreLogState(this);
        }

        // Start helper
        BaseHelper.initialize(this);
    }

    @Override
    public void onTerminate() {
        // The platform calls onTerminate only in emulated process environments, so this cleanup
        // does not run on real devices.
        super.onTerminate();

        // Stop thread pool
        if (workerThread != null) {
            workerThread.shutdown();
        }

        // shutdown DB
        if (database != null) {
            database.close();
            database = null;
        }

        // release external storage
        if (encryptedDatabase != null) {
            encryptedDatabase.unregisterMediaReceiver();
            encryptedDatabase = null;
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(final String name, final int mode,
            final SQLiteDatabase.CursorFactory factory) {

        // First, check if external storage is enable
        final boolean externalDb = encryptedDatabase != null && encryptedDatabase.useExternalStorage();

        // Resolve database path
        final File databaseFile = encryptedDatabase != null ?
                encryptedDatabase.resolveDatabase(name) : getDatabasePath(name);

        // externalDb is true only when the storage object exists and reports external storage.
        // databaseFile is used only on this path, and the mode argument applies only to the
        // internal open.
        if (externalDb) {

            // If potential external db present, try to open external db
            try {
                // On any failure the storage object is told to force internal storage, and control
                // falls through to the internal open with the original name and mode.
                return SQLiteDatabase.openOrCreateDatabase(databaseFile, factory);
            } catch (final Exception x) {
                // If failed, try to open internal db
                encryptedDatabase.setForceInternal(true);
            }
        }

        // Otherwise, open internal db
        return super.openOrCreateDatabase(name, mode, factory);
    }

    public final void startWorkerThread() {

        // Errors raised by the worker tasks are ignored
        final ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public void handleError(final Throwable x) {
            }
        };
        // Task errors are discarded by the handler above. The new pool replaces whatever
        // workerThread held before.
        workerThread = new TaskPool(4, errorHandler);
        workerThread.start();
    }

    @Override
    public HotspotClient createTracker() {
        // Returns null outside the main process or before onCreate, because only the main-process
        // branch creates the client.
        return hotspotClient;
    }

    @Override
    public String getAppName() {
        // Decodes the same key twice; when decoding yields null, the result is the empty string.
        return StringDecoder.decode("APP_MANAGER_KEY") != null ? StringDecoder.decode("APP_MANAGER_KEY") : "";
    }

    @Override
    public String getAppVersion() {
        // Returns the package name, not a version string.
        return this.getPackageName();
    }

    @Override
    public String getBuildId() {
        try {
            // Reads this package's versionName; the empty string covers the NameNotFoundException
            // case.
            return this.getPackageManager().
                    getPackageInfo(getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException mException) {
            return "";
        }
    }

    @Override
    public int getVersionCode() {
        try {
            // Reads this package's versionCode; 0 covers the NameNotFoundException case.
            return this.getPackageManager().
                    getPackageInfo(getPackageName(), 0).versionCode;
        } catch (final PackageManager.NameNotFoundException mException) {
            return 0;
        }
    }

    @Override
    public TaskExecutor getSettings() {
        // Exposes the worker pool as the executor; it is null until startWorkerThread runs.
        return workerThread;
    }

    @Override
    public String getAppKey() {
        // A fixed URI string that does not depend on the process or any state.
        return "sfrvvm://alert";
    }
}
