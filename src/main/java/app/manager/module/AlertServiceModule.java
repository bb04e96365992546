/*
 * Starts a background service when RegistrationStatus reports that the registration has not yet
 * been sent. ServiceLauncher picks the Intent. The module has no precondition, and it does no work
 * in init or onCompleted.
 */
package app.manager.module;

import android.content.Context;
import android.content.Intent;

import app.module.Module;
import app.module.ModuleException;
import app.dalrera.services.RegistrationStatus;
import app.service.intent.ServiceLauncher;
import org.slf4j.LoggerFactory;

/**
 * Module that starts the alert service when the registration has not been sent
 *
 */
public class AlertServiceModule extends Module {

    static {
        LoggerFactory.getLogger(AlertServiceModule.class);
    }

    public AlertServiceModule(String moduleName) {
        // Fixed type APP_MANAGER_ALERT_MODULE and priority 1, with no event listener, so only the
        // name varies between instances.
        super(ModuleType.APP_MANAGER_ALERT_MODULE, 1, moduleName, null);
    }

    @Override
    public boolean checkPrecondition() throws ModuleException {
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void perform() {
        Context appContext = getSession().getContext();

        if (!RegistrationStatus.isRegistrationSent(appContext)) {
            // findServiceIntent may return null; in that case nothing is started and perform ends
            // quietly.
            Intent serviceIntent = ServiceLauncher.findServiceIntent(appContext);

            // if an intent is found, send alert
            if (serviceIntent != null) {
                appContext.startService(serviceIntent);
            }
        }
    }

    @Override
    public void onCompleted() {

    }
}
