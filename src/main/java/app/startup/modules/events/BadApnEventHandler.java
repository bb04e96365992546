/*
 * Turns BadApnModule's badApnError event into a dialog shown through ViewStateListener. The
 * continue callback posts badApnIgnore back through the ApplicationManager. BadApnModule wakes up
 * from its wait on any event it receives, so this is what lets startup proceed. A quit button is
 * offered only while the controller is suspended.
 */
package app.startup.modules.events;

import app.alert.ViewStateListener;
import app.events.listeners.EventListenerAdapter;
import app.manager.ApplicationManager;
import app.module.Module;
import app.module.ModuleId;
import app.startup.modules.BadApnModule;
import app.theme.stubs.EmptyScreenCallbacks;

import org.slf4j.LoggerFactory;

import com.welvelia.android.vvm.R;

/**
 * handler for the module event to declare a usable APN
 */
public class BadApnEventHandler extends EventListenerAdapter {

    public final ViewStateListener dialogs;
    public final ApplicationManager moduleController;

    static {
        LoggerFactory.getLogger(BadApnEventHandler.class);
    }

    public BadApnEventHandler(ViewStateListener dialogs, ApplicationManager moduleController) {
        this.dialogs = dialogs;
        this.moduleController = moduleController;
    }

    /**
     * The id is compared by reference with the shared static ModuleId, so every other event is
     * ignored.
     */
    @Override
    public final void onEvent(Module source, ModuleId id, Object... params) {
        // bad apn
        if (id == BadApnModule.badApnError) {
            EmptyScreenCallbacks callbacks = new EmptyScreenCallbacks() {
                @Override
                public void onShow2() {
                    // acknowledge and post
                    moduleController.postEvent(BadApnModule.badApnIgnore);
                }
            };
            // disable quit if not suspended
            int btnQuit = 0;
            // When not suspended, the label stays 0 and hasQuit stays false, so the dialog offers
            // only continue.
            boolean hasQuit = false;
            if (moduleController.isSuspended()) {
                btnQuit = R.string.application_manager_btn_quit;
                hasQuit = true;
            }
            dialogs.onItemChanged(R.string.application_manager_event_bad_apn, R.string.application_manager_btn_continue, btnQuit, callbacks, hasQuit);
        }
    }
}
