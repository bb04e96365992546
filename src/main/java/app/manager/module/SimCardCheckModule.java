/*
 * Asks NetworkUtils two operator questions about the SIM. When isOperator20810 is false, perform
 * tracks the event, schedules notHomeOperatorSim carrying the isOperator64710 result, and calls
 * waitFor(0L). Any tag later delivered to onEvent calls wakeUp.
 */
package app.manager.module;

import app.module.Module;
import app.module.ModuleEventListener;
import app.module.ModuleException;
import app.module.ModuleId;
import app.module.ModuleTag;
import app.util.net.NetworkUtils;
import org.slf4j.LoggerFactory;

public class SimCardCheckModule extends Module {

    static {
        LoggerFactory.getLogger(SimCardCheckModule.class);
    }

    public static final ModuleId notHomeOperatorSim = new ModuleId("IS_NOT_SFR_SIM");
    public static final ModuleTag notHomeOperatorSimDontCare = new ModuleTag("IS_NOT_SFR_SIM_BUT_DON_T_CARE_AND_CONTINUE");

    /**
     * Listed in onEvent, but its branch is empty, so it behaves like any other tag.
     */
    public static final ModuleTag partnerOperatorSimDontCare = new ModuleTag("IS_SRR_SIM_BUT_DON_T_CARE_AND_CONTINUE");

    public SimCardCheckModule(String moduleName, ModuleEventListener eventListener) {
        super(ModuleType.APP_MANAGER_NETWORK_MODULE, 1, moduleName, eventListener);
    }

    public boolean isHomeOperatorSim;
    public boolean isPartnerOperatorSim;

    @Override
    public void init() {

    }

    @Override
    public boolean checkPrecondition() throws ModuleException {
        return true;
    }

    @Override
    public void perform() {

        // Both checks run on every perform, even when the first result alone decides that nothing
        // happens.
        isHomeOperatorSim = NetworkUtils.isOperator20810(getSession().getContext());
        isPartnerOperatorSim = NetworkUtils.isOperator64710(getSession().getContext());

        if (false == isHomeOperatorSim) {
            //tracker
            getSession().getTracker().trackEvent("app_mgr", "not_sfr_sim_card", null);

            // The event carries the second check's result as its argument.
            scheduleEvent(notHomeOperatorSim, isPartnerOperatorSim);
            waitFor(0L);
        }
    }

    @Override
    public void onEvent(ModuleTag tag, Object... args) {
        super.onEvent(tag, args);
        if (tag == notHomeOperatorSimDontCare) {

        } else if (tag == partnerOperatorSimDontCare) {

        }
        // Reached for every tag, whichever branch matched.
        wakeUp();
    }

    @Override
    public void onCompleted() {

    }
}
