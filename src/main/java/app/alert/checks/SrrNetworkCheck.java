/*
 * Chooses between two network alerts and a don't-care event for the SIM check. The choice combines
 * three inputs: a flag read from the module session at action start, a fixed constructor setting,
 * and the value passed with each state change.
 */
package app.alert.checks;

import app.manager.ApplicationManager;
import app.module.Module;
import app.manager.module.SimCardCheckModule;
import app.events.listeners.StateListener;
import app.alert.ViewStateListener;
import app.alert.StringIds;

import org.slf4j.LoggerFactory;

public class SrrNetworkCheck extends StateListener {
    public final ViewStateListener alertService;
    public final ApplicationManager serviceContext;
    public final boolean srrRequired;
    public boolean networkChecked;

    static {
        LoggerFactory.getLogger(SrrNetworkCheck.class);
    }

    public SrrNetworkCheck(ViewStateListener alertService, ApplicationManager serviceContext, boolean srrRequired) {
        this.alertService = alertService;
        this.serviceContext = serviceContext;
        this.srrRequired = srrRequired;
    }

    @Override
    public void onStateChanged(boolean srr) {
        // Example: with networkChecked true, srrRequired false and srr false, the don't-care event
        // is posted. With srrRequired true and srr false, the no-network alert below is shown.
        // With srr true, the SRR alert is shown whatever srrRequired is.
        if (!networkChecked || !(srrRequired || srr)) {
            serviceContext.postEvent(SimCardCheckModule.notHomeOperatorSimDontCare, new Object[0]);
        } else if (srr) {
            alertService.onItemChanged(StringIds.application_manager_event_srr_network, 0, StringIds.application_manager_btn_quit, null, true);
        } else {
            alertService.onItemChanged(StringIds.application_manager_event_no_sfr_network, 0, StringIds.application_manager_btn_quit, null, true);
        }
    }

    @Override
    public void onActionStarted(Module module) {
        super.onActionStarted(module);
        networkChecked = module.getSession().isSuspended();
    }
}
