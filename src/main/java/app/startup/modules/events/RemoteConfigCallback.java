/*
 * Receives the call that RemoteConfigModule makes after a successful fetch and activation. Both
 * the constructor and onConfigFetched have empty bodies, so no state is kept.
 */
package app.startup.modules.events;

import app.alert.ViewStateListener;
import app.events.listeners.EventListenerAdapter;
import app.manager.ApplicationManager;

import org.slf4j.LoggerFactory;

/**
 * Firebase callback
 */
public class RemoteConfigCallback extends EventListenerAdapter {

    static {
        LoggerFactory.getLogger(RemoteConfigCallback.class);
    }

    public RemoteConfigCallback(ViewStateListener dialogs, ApplicationManager moduleController) {

    }

    public void onConfigFetched(boolean updated) {
    }

}
