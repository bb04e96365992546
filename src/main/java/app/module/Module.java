/*
 * Abstract base for units of work. Subclasses supply the precondition, init, perform and
 * completion steps, and execute calls them and reports progress through the listener. A shared
 * lock object lets one thread block in waitFor until another calls wakeUp. scheduleEvent delivers
 * an event to the listener from a timer thread after 50 ms. Session, title, priority and type are
 * plain fields set through the constructor and setters.
 */
package app.module;

import java.util.Timer;
import java.util.TimerTask;

import app.manager.ApplicationManager;

import org.slf4j.LoggerFactory;

/**
 * Runs through precondition, init, perform and completion in execute. Events go to an optional
 * listener, and a null listener silences all notifications.
 */
public abstract class Module {
    public int priority;
    public String title;
    public final ModuleEventListener eventListener;
    public ApplicationManager session;
    public Object lock = new Object();
    /**
     * Holds the module's type despite its name; the constructor always replaces this default.
     */
    public ModuleType listener = ModuleType.APP_MANAGER_INITIAL_CHECK_MODULE;

    static {
        LoggerFactory.getLogger(Module.class);
    }

    /**
     * Static entry point the timer task uses to route an event through sendEvent.
     */
    public static void fireEvent(Module aModule, ModuleId aEventName, Object[] aParam) {
        aModule.sendEvent(aEventName, aParam);
    }
    /**
     * Blocks until wakeUp notifies the lock or the timeout in milliseconds passes; 0 waits with no
     * limit. An interrupt ends the wait early and is caught here.
     */
    public void waitFor(long timeout) {
        synchronized (lock) {
            try {
                if (timeout == 0) {
                    lock.wait();
                } else {
                    lock.wait(timeout);
                }
            } catch (InterruptedException e) {
                
            }
        }
    }
    public void setSession(ApplicationManager applicationManager) {
        this.session = applicationManager;
    }

    public final void sendEvent(ModuleId id, Object... args) {
        if (this.eventListener != null) {
            this.eventListener.onEvent(this, id, args);
        }
    }


    public void onEvent(ModuleTag moduleTag, Object... objArr) {
    }

    public void wakeUp() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }
    /**
     * Each call starts a new named Timer thread, and its task fires the event about 50 ms later on
     * that thread rather than the caller's.
     */
    public void scheduleEvent(final ModuleId moduleId, final Object... args) {
        long id = System.currentTimeMillis();
        new Timer("InnerModuleEvent_" + moduleId.getValue() + "_" + id).schedule(new TimerTask() {
            public void run() {
                Module.fireEvent(Module.this, moduleId, args);
            }
        }, 50);
    }

    public abstract boolean checkPrecondition() throws ModuleException;

    public abstract void init();

    public abstract void onCompleted();

    public abstract void perform();

    public final void notifyDone() {
        if (this.eventListener != null) {
            this.eventListener.onModuleDone(this);
        }
    }

    public final void notifyActionStarted() {
        if (this.eventListener != null) {
            this.eventListener.onActionStarted(this);
        }
    }

    public final void notifyPreconditionFailed() {
        if (this.eventListener != null) {
            this.eventListener.onPreconditionFailed(this);
        }
    }

    @Override
    public String toString() {
        return "";
    }

    public ModuleType getListener() {
        return this.listener;
    }

    public String getTitle() {
        return this.title;
    }

    public ApplicationManager getSession() {
        return this.session;
    }

    public int getPriority() {
        return this.priority;
    }

    public Module(ModuleType z, int i, String str, ModuleEventListener bVar) {
        this.listener = z;
        this.priority = i;
        this.title = str;
        this.eventListener = bVar;
    }

    /**
     * If the precondition is false, only notifyPreconditionFailed runs. If it is true, init,
     * notifyActionStarted, perform and onCompleted run in that order. A RuntimeException or
     * ModuleException at any step skips the rest. notifyDone is sent in every case, so the
     * listener always hears that the module finished.
     */
    public void execute() {
        ModuleState modulestate = ModuleState.WAITING;
        try {

            modulestate = ModuleState.PRECONDITION_STATE;
            if (checkPrecondition()) {
                modulestate = ModuleState.INIT_STATE;
                init();
                modulestate = ModuleState.ACTION_STATE;
                notifyActionStarted();
                perform();
                modulestate = ModuleState.COMPLETED_STATE;
                onCompleted();
            } else {
                notifyPreconditionFailed();
            }
        } catch (RuntimeException | ModuleException e) {
            modulestate = ModuleState.ERROR_STATE;
        }
        notifyDone();
    }

    /**
     * Steps that execute moves through; ERROR_STATE replaces whichever step was current when an
     * exception was caught.
     */
    public enum ModuleState {
        WAITING,
        PRECONDITION_STATE,
        INIT_STATE,
        ACTION_STATE,
        COMPLETED_STATE,
        ERROR_STATE
    }

    public enum ModuleType {
        APP_MANAGER_INITIAL_CHECK_MODULE,
        APP_MANAGER_NETWORK_MODULE,
        APP_MANAGER_TIME_AND_SETTINGS_MODULE,
        APP_MANAGER_COMPATIBILITY_AND_VERSION_MODULE,
        APP_MANAGER_WIFI_MODULE,
        APPLICATION_MODULE,
        APP_MANAGER_ALERT_MODULE,
        APP_MANAGER_FINAL_CHECK_MODULE
    }


}
