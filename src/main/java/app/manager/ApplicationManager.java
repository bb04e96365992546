/*
 * Runs a fixed sequence of modules on its own thread, reporting percentage progress to an optional
 * listener and saving the configuration at the end. The constructor asks the registry for the
 * modules and registers each one, giving it this manager as its session. run walks a snapshot of
 * the list in order, executing each module and, when awaitingNotify is set, blocking on the shared
 * lock until wakeUp or notifyWaiters releases it. Events posted from other threads reach one
 * module on a short-delay timer thread, and destroy empties the list so later events are dropped
 * and lookups fail.
 */
package app.manager;

import android.content.Context;

import app.init2.InitAppManager;
import app.report.logger.ReportLogger;
import app.module.Module;
import app.module.ModuleException;
import app.module.ModuleListener;
import app.module.ModuleRegistry;
import app.module.ModuleTag;
import app.manager.module.InitialCheckState;
import app.manager2.AppManagerStore;
import app.net.hotspot.HotspotClient;

import org.slf4j.LoggerFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ApplicationManager extends Thread {
    static {
        // The returned logger is not kept, so this call leaves no state in the class.
        LoggerFactory.getLogger(ApplicationManager.class);
        // When true, each module waits for wakeUp after it runs once resetWaitFlag has copied this
        // value; the start activity's resume copies it and only its stop wakes the run, so it is off.
        waitByDefault = false;
    }

    public static boolean waitByDefault;

    final public List<Module> modules;
    final public Context context;
    final public ModuleRegistry moduleProvider;
    final public HotspotClient serviceRegistry;
    final public InitAppManager configStore;
    final public ReportLogger analytics;
    /**
     * Monitor used only by awaitNotify and notifyWaiters to park and release the run thread
     * between modules.
     */
    final public Object lock = new Object();
    public ModuleListener progressListener = null;

    public InitialCheckState config = null;
    public boolean reportEnabled = false;
    public boolean suspended = false;
    /**
     * Stays -1 until run starts, then holds the wall-clock start time in milliseconds.
     */
    public long startTime = -1;
    public boolean destroyed = false;
    /**
     * Checked after each module executes; while it is true the run thread blocks until it is
     * woken.
     */
    public boolean awaitingNotify = false;

    /**
     * Must be non-null whenever skipUntilResume is true, because run compares its canonical name.
     */
    public Class<? extends Module> resumeModuleClass;
    /**
     * While true, run skips modules until it reaches the one of resumeModuleClass, then clears
     * this flag so all later modules run; if no module matches, every module is skipped.
     */
    public boolean skipUntilResume = false;

    public ApplicationManager(Context context, ModuleRegistry moduleRegistry, HotspotClient guardSubscribeManager, ReportLogger analytics, InitAppManager configStore) {
        super();
        // The millisecond suffix only makes thread names differ between instances.
        this.setName("ApplicationManager_" + System.currentTimeMillis());
        this.context = context;
        this.configStore = configStore;
        this.moduleProvider = moduleRegistry;
        this.serviceRegistry = guardSubscribeManager;
        this.analytics = analytics;
        this.modules = new ArrayList<>(1);
        // The registry receives this manager before construction ends; a null result leaves the
        // list empty.
        List<Module> modules = moduleRegistry.findModules(this);
        if (modules != null) {
            for (Module module : modules) {
                this.registerModule(module);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later registrations and the clearing done
     * by destroy.
     */
    public static List getModules(ApplicationManager manager) {
        return manager.modules;
    }

    public void postEvent(final ModuleTag moduleTag, final Object... args) {
        // After destroy the event is dropped silently.
        if (this.destroyed)
            return;

        // Delivers the event to the first module that declares this tag as a public field
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                for (Module module : modules) {
                    Field[] fields = module.getClass().getFields();
                    for (Field field : fields) {
                        if (field.getType() == ModuleTag.class) {
                            try {
                                // The field is read statically, so only static ModuleTag fields
                                // can match; only the first matching module gets the event, and
                                // with no match the event is dropped.
                                if (field.get(null).equals(moduleTag)) {
                                    module.onEvent(moduleTag, args);
                                    return;
                                }
                            } catch (IllegalArgumentException | IllegalAccessException ignored) {
                            }
                        }
                    }
                }
            }
        };
        // Each call starts a new timer thread, and the 5 ms delay delivers the event
        // asynchronously, after postEvent has returned.
        Timer timer = new Timer("OuterModuleEvent_" + moduleTag.getValue());
        timer.schedule(timerTask, 5);
    }

    public Module getModule(Class<? extends Module> moduleClass) throws NoClassDefFoundError, ModuleException {
        if (destroyed)
            throw new ModuleException("ApplicationManager isDestroyed=" + destroyed);
        for (Module module : modules) {
            // Matches by canonical class name; a missing module is reported as an Error rather
            // than a ModuleException.
            if (module.getClass().getCanonicalName().equals(moduleClass.getCanonicalName())) {
                return module;
            }
        }
        throw new NoClassDefFoundError("No module named : " + moduleClass.getCanonicalName());
    }

    public void finishProgress() {
        if (progressListener != null) {
            progressListener.onFinished();
        }
    }

    public void reportProgress(int progress, int total, Module.ModuleType moduleType, String statusText) {
        // Integer division truncates before Math.round sees the value, e.g. progress 4 of total 7
        // gives 400 / 7 = 57; total must not be zero.
        int percent = Math.round(((progress * 100) / total));
        if (progressListener != null) {
            progressListener.onModuleError(percent, moduleType, statusText);
        }
    }

    public void setProgressListener(ModuleListener progressListener) {
        this.progressListener = progressListener;
    }

    public final void registerModule(final Module module) {
        // The session is set even for a module that is already registered; contains uses equals,
        // so a duplicate is not added twice. This blocks while run holds the list's lock.
        module.setSession(this);
        synchronized (this.modules) {
            if (!this.modules.contains(module)) {
                this.modules.add(module);
            }
        }
    }

    public void setConfig(InitialCheckState combinedConfig) {
        this.config = combinedConfig;
    }

    /**
     * Marks the application as launched; the run's end stores it (saveSimState).
     */
    public void setFirstTimeLaunch(boolean launched) {
        // config must already be set through setConfig, otherwise this throws
        // NullPointerException; the modified flag marks the state as changed.
        this.config.active = launched;
        this.config.modified = true;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (this.progressListener != null) {
            progressListener.onAvailabilityChanged(suspended);
        }
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setReportEnabled(boolean b) {
        this.reportEnabled = b;
    }

    public ModuleRegistry getModuleProvider() {
        return moduleProvider;
    }

    public Context getContext() {
        return context;
    }

    public HotspotClient getServiceRegistry() {
        return serviceRegistry;
    }

    public InitAppManager getConfigStore() {
        return configStore;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public ReportLogger getAnalytics() {
        return analytics;
    }

    public ReportLogger getTracker() {
        return analytics;
    }

    public InitialCheckState getConfig() {
        return config;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void destroy() {
        this.modules.clear();
        this.destroyed = true;
    }

    public void resetWaitFlag() {
        // wakeUp later sets this flag back to false.
        this.awaitingNotify = ApplicationManager.waitByDefault;
    }

    public final void notifyWaiters() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    public final void awaitNotify() {
        synchronized (this.lock) {
            try {
                // Returns on notifyAll, on an interrupt (which is swallowed) or on a spurious
                // wakeup, as no condition is re-checked in a loop.
                this.lock.wait();
            } catch (InterruptedException ignored) {
            }
        }
    }

    public void wakeUp() {
        // Clearing the flag before notifying means later modules in the run no longer wait.
        this.awaitingNotify = false;
        this.notifyWaiters();
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void run() {
        this.startTime = System.currentTimeMillis();
        // The list's lock is held for the whole run, so registerModule from another thread blocks
        // until every module has executed.
        synchronized (this.modules) {
            Module[] modules = this.modules.toArray(new Module[this.modules.size()]);
            // Total is 2 plus all priorities: one unit before the first module and one after the
            // last. E.g. priorities 3 and 5 give total 10, and reports of 0%, 40% (1+3), 90%
            // (4+5), then 100%.
            int total = 2;
            for (Module module : modules) {
                total += module.getPriority();
            }
            int progress = 0;
            this.reportProgress(progress, total, Module.ModuleType.APP_MANAGER_INITIAL_CHECK_MODULE, "Initialisation ...");
            progress = 1;
            for (Module module : modules) {
                // When resuming, modules before the resume module are skipped
                boolean canExecuteSkipCheckWithResume = true;
                if (this.skipUntilResume) {
                    if (!module.getClass().getCanonicalName().equals(this.resumeModuleClass.getCanonicalName())) {
                        canExecuteSkipCheckWithResume = false;
                    } else {
                        this.skipUntilResume = false;
                    }
                }
                if (canExecuteSkipCheckWithResume) {
                    // Skipped modules add no progress, so after a resume the percentage jumps
                    // straight to 100 at the end.
                    progress += module.getPriority();
                    this.reportProgress(progress, total, module.getListener(), module.getTitle());
                    module.execute();
                    // Checked after execute, so a flag set before or during the module's execution
                    // holds the thread until it is woken.
                    if (this.awaitingNotify) {
                        this.awaitNotify();
                    }
                }
            }
            progress = total;
            this.reportProgress(progress, total, Module.ModuleType.APP_MANAGER_FINAL_CHECK_MODULE, "...");
        }
        // Logged on every completed run, before the optional save and the listener's onFinished.
        this.analytics.logTriple("app_mgr", "app_mgr_exit_status", "END_OK");
        if (this.isReportEnabled()) {
            // The configuration is stored only when reports are enabled.
            AppManagerStore.saveSimState(this.context, this.getConfig());
        }
        this.finishProgress();
    }
}
