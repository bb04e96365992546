/*
 * Checks, on devices with the telephony feature, whether airplane mode is on or, optionally,
 * whether there is no network operator. In either case it tracks the event, schedules planeMode or
 * notGsmBearer, and calls waitFor(0L). A later tag arriving in onEvent always calls wakeUp. When
 * neither condition holds, perform returns without scheduling or waiting.
 */
package app.manager.module;

import android.content.pm.PackageManager;

import app.module.Module;
import app.module.ModuleEventListener;
import app.module.ModuleException;
import app.module.ModuleId;
import app.module.ModuleTag;
import app.util.net.NetworkUtils;
import org.slf4j.LoggerFactory;

public class PlaneModeModule extends Module {

    static {
        LoggerFactory.getLogger(PlaneModeModule.class);
    }

    public static final ModuleId planeMode = new ModuleId("IS_PLANE_MODE");
    public static final ModuleId notGsmBearer = new ModuleId("IS_NOT_GSM_BEARER");
    public static final ModuleTag planeModeDontCare = new ModuleTag("PLANE_MODE_BUT_DON_T_CARE_AND_CONTINUE");
    public static final ModuleTag notGsmBearerDontCare = new ModuleTag("NOT_GSM_BEARER_BUT_DON_T_CARE_AND_CONTINUE");

    /**
     * Set by the constructor; false skips the network operator check entirely.
     */
    public boolean checkGsmBearer = true;

    public PlaneModeModule(String moduleName, boolean checkBearer, ModuleEventListener eventListener) {
        super(ModuleType.APP_MANAGER_NETWORK_MODULE, 1, moduleName, eventListener);
        checkGsmBearer = checkBearer;
    }

    @Override
    public void init() {

    }

    @Override
    public boolean checkPrecondition() throws ModuleException {
        PackageManager packageManager = getSession().getContext().getPackageManager();
        // Devices without FEATURE_TELEPHONY fail the precondition.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    @Override
    public void perform() {
        // Airplane mode is tested first, so when both conditions hold only planeMode is scheduled.
        // Both branches send the same tracking label.
        if (NetworkUtils.isAirplaneModeOn(getSession().getContext())) {
            //tracker
            getSession().getTracker().trackEvent("app_mgr", "plane_mode", null);
            scheduleEvent(planeMode);
        } else if (checkGsmBearer && !NetworkUtils.hasNetworkOperator(getSession().getContext())) {
            //tracker
            getSession().getTracker().trackEvent("app_mgr", "plane_mode", null);
            scheduleEvent(notGsmBearer);
        } else {
            // Returning here skips waitFor, so no answer is expected.
            return;
        }
        waitFor(0L);
    }

    @Override
    public void onEvent(ModuleTag tag, Object... args) {
        super.onEvent(tag, args);
        // Both branches are empty, so every tag, known or not, ends in the same wakeUp.
        if (tag == planeModeDontCare) {

        } else if (tag == notGsmBearerDontCare) {

        }
        wakeUp();
    }

    @Override
    public void onCompleted() {

    }
}
