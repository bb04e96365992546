/*
 * Reacts to an alert error by posting the channel-registration-failed event to the application
 * manager with an empty argument array. The error's contents are never inspected, so every error
 * produces the same event.
 */
package app.alert.checks;

import app.manager.ApplicationManager;
import app.manager.module.AlertModule;
import app.events.listeners.ObjectEventListener;
import app.alert.ViewStateListener;

import org.slf4j.LoggerFactory;

public class ForwardingEventListener extends ObjectEventListener {

    public final ApplicationManager serviceContext;

    static {
        LoggerFactory.getLogger(ForwardingEventListener.class);
    }

    public ForwardingEventListener(ViewStateListener alertService, ApplicationManager serviceContext) {
        this.serviceContext = serviceContext;
    }

    @Override
    public void onData(AlertModule.AlertError alertError) {
        serviceContext.postEvent(AlertModule.CHANNELS_REGISTRATION_FAILED_TAG, new Object[0]);
    }
}
