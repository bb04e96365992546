/*
 * Detects a device that is roaming while data roaming is disabled. Only in that case does it track
 * the event, schedule roamingDataDisabled and call waitFor(0L). Any tag then delivered to onEvent
 * calls wakeUp.
 */
package app.manager.module;

import app.module.Module;
import app.module.ModuleEventListener;
import app.module.ModuleException;
import app.module.ModuleId;
import app.module.ModuleTag;
import app.util.net.NetworkUtils;
import org.slf4j.LoggerFactory;

public class RoamingDataModule extends Module {

    static {
        LoggerFactory.getLogger(RoamingDataModule.class);
    }

    public static final ModuleId roamingDataDisabled = new ModuleId("IS_ON_ROAMING_AND_DATA_DISABLED");
    public static final ModuleTag roamingDataDisabledDontCare = new ModuleTag("IS_ON_ROAMING_AND_DATA_DISABLED_BUT_DON_T_CARE_AND_CONTINUE");

    public RoamingDataModule(String moduleName, ModuleEventListener eventListener) {
        super(ModuleType.APP_MANAGER_NETWORK_MODULE, 1, moduleName, eventListener);
    }

    /**
     * Public results of the latest perform, overwritten on each run.
     */
    public boolean isRoaming;
    public boolean dataEnabled;

    @Override
    public void init() {

    }

    @Override
    public boolean checkPrecondition() throws ModuleException {
        return true;
    }

    @Override
    public void perform() {
        isRoaming = NetworkUtils.isNetworkRoaming(getSession().getContext());
        dataEnabled = NetworkUtils.isDataRoamingEnabled(getSession().getContext());

        // Only roaming with data roaming off triggers the event; for example, roaming with data
        // enabled, or not roaming at all, lets perform return without waiting.
        if ((isRoaming == true) && (dataEnabled == false)) {
            //tracker
            getSession().getTracker().trackEvent("app_mgr", "roaming_with_data_disabled", null);

            scheduleEvent(roamingDataDisabled);
            waitFor(0L);
        }
    }

    @Override
    public void onEvent(ModuleTag tag, Object... args) {
        super.onEvent(tag, args);
        if (tag == roamingDataDisabledDontCare) {

        }
        // Runs for every tag, since the branch above is empty.
        wakeUp();
    }

    @Override
    public void onCompleted() {

    }
}
