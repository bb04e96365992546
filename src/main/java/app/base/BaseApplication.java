/*
 * Abstract application base that counts started contexts, starts a session when the first one
 * starts and flushes the session logger when the count drops back to zero. Activity lifecycle
 * callbacks share two pieces of state, activeCount and currentActivityClass, which decide when the
 * ApplicationManager is woken, reset or destroyed. Subclasses supply the app identity through the
 * abstract getters, and the ReportInfo built in the constructor reads them on demand. onCreate
 * must run before any context callback, because those callbacks use the static useAppManager and
 * preferencesHelper that it sets. Collaborators obtained from StaticStoreFactory are created
 * lazily and then cached in fields.
 */
package app.base;

import org.slf4j.LoggerFactory;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import app.nav.forwarding.ForwardingController;
import app.nav.router.BackStack;
import app.nav.router.Navigator;
import app.push.AlertSettings;
import app.push.LogConfig;
import app.manager.ApplicationManager;
import app.alerting.AlertingSettings;
import app.module.ModuleListener;
import app.module.ModuleRegistry;
import app.net.hotspot.HotspotClient;
import app.push.message.PushMessage;
import app.api.StorePreferencesHelper;
import app.init2.InitAppManager;
import app.report.info.ReportInfo;
import app.report.logger.ReportLogger;
import session.sync.SyncStore;
import session.events.UpdateListener;
import app.storage.StorageListener;
import app.task.queue.TaskExecutor;

import com.welvelia.android.sea.common.StaticStoreFactory;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseApplication extends Application implements StorageListener {

    /**
     * Static, so one instance is shared across the process; it is set in onCreate and used by
     * onContextStarted.
     */
    public static UpdateListener useAppManager;
    /**
     * Field initializers run before the constructor body, so registry is already non-null when the
     * constructor links it to listeners.
     */
    public Navigator registry = new Navigator(this);
    public BackStack listeners = new BackStack();
    public final ForwardingController eventDispatcher = new ForwardingController();
    public ReportInfo appInfo;
    public ApplicationManager sessionController = null;
    public InitAppManager initManager = null;
    public SyncStore updateManager = null;
    public ReportLogger sessionManager = null;
    public static StorePreferencesHelper preferencesHelper;
    /**
     * Number of contexts started but not yet detached. Callbacks reset it to 0 whenever they see a
     * negative value.
     */
    public AtomicInteger activeCount = new AtomicInteger(0);
    /**
     * Class of the activity that became visible while activeCount was 0. Pause, resume and stop
     * callbacks act on the session only for activities of this class.
     */
    public Class currentActivityClass = null;

    /**
     * Intent extra keys; getTriggerMethod and isSkipped test them only for presence, not for their
     * values.
     */
    public static final String ACTION_SKIP_START = "com.welvelia.android.applicationmanager.trigger.method.skip";
    public static final String ACTION_FROM_ALERT = "com.welvelia.android.applicationmanager.trigger.method.from_alert";
    public static final String ACTION_FROM_XREF = "com.welvelia.android.applicationmanager.trigger.method.from_xref";
    public static final String ACTION_FROM_RESUME = "com.welvelia.android.applicationmanager.trigger.method.from_resume";

    static {
        LoggerFactory.getLogger(BaseApplication.class);
    }

    public BaseApplication() {
        super();
        if (registry != null) {
            registry.setBackStack(listeners);
        }
        // Each getter calls an abstract method at call time, so the values come from the subclass
        // once it is fully built: id is the version code, title the app name, summary the build id
        // and url the app version.
        appInfo = new ReportInfo() {

            @Override
            public int getId() {
                return BaseApplication.this.getVersionCode();
            }

            @Override
            public String getTitle() {
                return BaseApplication.this.getAppName();
            }

            @Override
            public String getSummary() {
                return BaseApplication.this.getBuildId();
            }

            @Override
            public String getUrl() {
                return BaseApplication.this.getAppVersion();
            }
        };
    }

    public abstract String getAppKey();

    public abstract String getAppName();

    public abstract String getAppVersion();

    public abstract String getBuildId();

    public abstract int getVersionCode();

    public abstract TaskExecutor getSettings();

    public abstract void onAppStateChanged(boolean active);

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set here before any session starts; startSession needs
        // preferencesHelper and onContextStarted needs useAppManager.
        useAppManager = StaticStoreFactory.getInstance().getUseAppManager(this, appInfo);
        preferencesHelper = StaticStoreFactory.getInstance().getStorePreferencesHelper();
        AlertSettings.LoggerBuilder builder = AlertSettings.builder();
        builder.setContext(getApplicationContext());
        builder.setConfig(new LogConfig(LogConfig.LogMode.AUTO));
        AlertSettings.init(builder);
    }

    public abstract HotspotClient createTracker();

    public Navigator getComponentRegistry() {
        return registry;
    }

    public boolean hasActiveContexts() {
        return activeCount.get() > 0;
    }

    public boolean shouldHandleAction(String str, Bundle bundle) {
        return true;
    }

    /**
     * The checks run in a fixed order, so the first extra found wins. For example, an intent
     * carrying both the resume and alert extras yields "resume". A context that is not an
     * Activity, or an intent with none of the extras, yields "manual".
     */
    public static String getTriggerMethod(Context context) {
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            if (intent.getStringExtra(ACTION_FROM_RESUME) != null) {
                return "resume";
            }
            if (intent.getStringExtra(ACTION_FROM_ALERT) != null) {
                return "alerting";
            }
            if (intent.getStringExtra(ACTION_FROM_XREF) != null) {
                return "crossref";
            }
            if (intent.getStringExtra(ACTION_SKIP_START) != null) {
                return "toskip";
            }
        }
        return "manual";
    }

    public final void startSession(Activity activity) {

        // Clearing the field first makes createSessionController build a new ApplicationManager,
        // since that method reuses an existing one.
        this.sessionController = null;
        this.sessionController = createSessionController();
        if (this.sessionController != null) {
            // Replaces any lazily created init manager with the controller's own config store, so
            // later calls to getInitManager return the store this session uses.
            this.initManager = this.sessionController.getConfigStore();
            preferencesHelper.setAlertingMode(this, AlertingSettings.isAlertingEnabled(this) ? "7" : "0");
            Intent intent = activity.getIntent();
            // The push id is taken from the alert bundle and that extra is then removed from the
            // activity intent, so a later start with the same intent does not set it again.
            PushMessage pushMessage = new PushMessage(intent.getBundleExtra("com.welvelia.android.applicationmanager.alert.data"));
            if (pushMessage.getPushId() != null) {
                this.initManager.setPushId(pushMessage.getPushId());
                intent.removeExtra("com.welvelia.android.applicationmanager.alert.data");
            }
            this.sessionController.start();
        }
    }

    /**
     * getAndIncrement returns the old value, so only the transition from 0 to 1 starts a session.
     * Example: the first activity sees 0 and starts it; a second activity sees 1 and does nothing.
     * An activity launched with the skip extra bumps the count but starts nothing.
     */
    public void onContextStarted(Context context) {
        context.getClass().getSimpleName();
        if (this.activeCount.getAndIncrement() == 0 && !isSkipped(context)) {
            String str = "auto";
            if (context instanceof Activity) {
                // Non-Activity contexts skip the tracker update and session start, and they log
                // the default "auto" trigger.
                useAppManager.onUpdate(createTracker(), getAppVersion(), getBuildId());
                startSession((Activity) context);
                str = getTriggerMethod(context);
            }
            getSessionManager2().logUser(str);
        }
    }

    public void onContextResumed(Context context) {
        context.getClass().getSimpleName();
        this.activeCount.get();
        // Only the activity class recorded by onContextVisible can reset the controller's wait
        // flag.
        if (context instanceof Activity && context.getClass() == this.currentActivityClass && this.sessionController != null) {
            this.sessionController.resetWaitFlag();
        }
    }

    /**
     * The count is read, not changed, so the controller is destroyed only when no context is
     * active and the recorded activity class is the one pausing.
     */
    public void onContextPaused(Context context) {
        context.getClass().getSimpleName();
        Integer count = this.activeCount.get();
        if (count == 0 && (context instanceof Activity) && context.getClass() == this.currentActivityClass && this.sessionController != null) {
            this.currentActivityClass = null;
            this.sessionController.destroy();
        }
        if (count < 0) {
            this.activeCount.set(0);
        }
    }

    /**
     * Mirrors onContextStarted. When the count drops to 0, the session logger is started and
     * flushed. The activity intent is tagged with the resume extra, so if that activity starts
     * again, getTriggerMethod reports "resume".
     */
    public void onContextDetached(Context context) {
        context.getClass().getSimpleName();
        Integer count = this.activeCount.decrementAndGet();
        if (count.intValue() == 0) {
            getSessionManager2().start();
            getSessionManager2().flush();
            if (context instanceof Activity) {
                ((Activity) context).getIntent().putExtra(ACTION_FROM_RESUME, "yes");
            }
        }
        // A detach without a matching start would push the count below zero. Clamping it back to 0
        // lets the next start still count as the first.
        if (count.intValue() < 0) {
            this.activeCount.set(0);
        }
    }

    /**
     * Records the visible activity class only while no context is counted, so this runs before the
     * onContextStarted that raises the count.
     */
    public void onContextVisible(Context context, boolean visible) {
        context.getClass().getSimpleName();
        Integer count = Integer.valueOf(this.activeCount.get());
        if (count.intValue() == 0 && (context instanceof Activity) && visible) {
            this.currentActivityClass = context.getClass();
        }
        if (count.intValue() < 0) {
            this.activeCount.set(0);
        }
    }

    public void onContextStopped(Context context) {
        context.getClass().getSimpleName();
        this.activeCount.get();
        // Wakes the controller only for the activity class recorded as current.
        if (context instanceof Activity && context.getClass() == this.currentActivityClass && this.sessionController != null) {
            this.sessionController.wakeUp();
        }
    }

    /**
     * eventDispatcher is also the controller's progress listener, so listeners attached here
     * receive the controller's events.
     */
    public final void dispatchEvent(ModuleRegistry reg, ModuleListener listener) {
        eventDispatcher.attach(listener, reg);
    }

    /**
     * Builds a controller only when none exists. It is wired to the shared eventDispatcher, a new
     * HotspotClient, the cached session logger and the init manager.
     */
    public ApplicationManager createSessionController() {
        if (this.sessionController == null) {
            InitAppManager initManager = getInitManager();
            this.sessionController = new ApplicationManager(this, eventDispatcher, new HotspotClient(this), getSessionManager2(), initManager);
            this.sessionController.setProgressListener(this.eventDispatcher);
        }
        return this.sessionController;
    }

    /**
     * Created once from StaticStoreFactory with appInfo, unless startSession has already replaced
     * it with the controller's config store.
     */
    public InitAppManager getInitManager() {
        if (this.initManager == null) {
            this.initManager = StaticStoreFactory.getInstance().getInitAppManager(this, this.appInfo);
        }
        return this.initManager;
    }

    public ReportLogger getSession() {
        return getSessionManager2();
    }

    /**
     * getSession and the context callbacks all go through this method, so one logger instance is
     * shared.
     */
    public ReportLogger getSessionManager2() {
        if (this.sessionManager == null) {
            this.sessionManager = StaticStoreFactory.getInstance().getSessionManager(this, this.appInfo);
        }
        return this.sessionManager;
    }

    /**
     * Created once on first call and cached in updateManager.
     */
    public SyncStore _getUpdateManager() {
        if (this.updateManager == null) {
            this.updateManager = StaticStoreFactory.getInstance().getUpdateAppManager(this, this.appInfo);
        }
        return this.updateManager;
    }

    public BackStack getListeners() {
        return this.listeners;
    }

    /**
     * Routes the four-argument overload to the three-argument one without passing the handler.
     */
    @Override
    @TargetApi(11)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler handler) {
        return openOrCreateDatabase(name, mode, factory);
    }

    /**
     * Only an Activity whose intent carries the skip extra counts as skipped; any other context
     * returns false.
     */
    public boolean isSkipped(Context context) {
        return (context instanceof Activity) && ((Activity) context).getIntent().getStringExtra(ACTION_SKIP_START) != null;
    }
}
