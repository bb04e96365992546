/*
 * Decides, when triggered, whether to show the roaming alert or tell the manager that roaming can
 * be ignored. The decision uses a flag taken from the module's session when its action starts,
 * plus the current Wi-Fi state.
 */
package app.alert.checks;

import app.manager.ApplicationManager;
import app.module.Module;
import app.manager.module.RoamingDataModule;
import app.events.listeners.TriggerListener;
import app.alert.ViewStateListener;
import app.alert.StringIds;
import app.util.net.NetworkUtils;

import org.slf4j.LoggerFactory;

public class RoamingCheck extends TriggerListener {
    public final ViewStateListener alertService;
    public final ApplicationManager serviceContext;
    /**
     * Stays false until onActionStarted runs, so a trigger before that always posts the don't-care
     * event.
     */
    public boolean roamingDetected;

    static {
        LoggerFactory.getLogger(RoamingCheck.class);
    }

    public RoamingCheck(ViewStateListener alertService, ApplicationManager serviceContext) {
        this.alertService = alertService;
        this.serviceContext = serviceContext;
    }

    @Override
    public void onTriggered() {
        // Wi-Fi takes precedence: with the flag true but Wi-Fi connected, the don't-care event is
        // posted and no alert appears.
        if (!roamingDetected || NetworkUtils.isWifiConnected(serviceContext.getContext())) {
            serviceContext.postEvent(RoamingDataModule.roamingDataDisabledDontCare, new Object[0]);
        } else {
            alertService.onItemChanged(StringIds.application_manager_event_roaming, 0, StringIds.application_manager_btn_quit, null, true);
        }
    }

    @Override
    public void onActionStarted(Module module) {
        super.onActionStarted(module);
        roamingDetected = module.getSession().isSuspended();
    }
}
