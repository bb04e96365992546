/*
 * Reads the server's stored init response to decide whether the app may run, then tells listeners
 * through scheduled events. init creates a fresh InitState, and it must run before perform because
 * every path through perform reads or writes state. In perform, checkConnectivity accepts a
 * non-ERROR response and, for INIT_APP_V4, applyVersionInfo maps the status code into InitState.
 * onServerResponse then chooses among black-list, grey-list and upgrade events, and
 * reportNpsScores stores up to two NPS positions. The user's dialog answers come back through
 * onEvent. It updates AppManagerStore flags and then either resumes the module or schedules
 * upgradeStopExecution.
 */
package app.manager.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Collections;
import java.util.List;

import app.init.model.InitAppParams;
import app.init.model.UpdateAppResponse;
import app.api.InitAppVersion;
import app.module.Module;
import app.module.ModuleException;
import app.module.ModuleId;
import app.module.ModuleStatusHolder;
import app.module.ModuleTag;
import app.manager2.AppManagerStore;
import org.slf4j.LoggerFactory;

public class InitAppModule extends Module {

    static {
        LoggerFactory.getLogger(InitAppModule.class);
    }

    /**
     * The events this module schedules. connectivityOk and writeFirstTimeLaunch exist only in this
     * class.
     */
    public static final ModuleId connectivityOk = new ModuleId("CONNECTIVITY_OK");
    public static final ModuleId communicationOk = new ModuleId("COMMUNICATION_WITH_SERVER_COMPLETED_OK");
    public static final ModuleId communicationFailed = new ModuleId("COMMUNICATION_WITH_SERVER_COMPLETED_KO");
    public static final ModuleId configurationReceived = new ModuleId("CONFIGURATION_DATA_RECEIVED");

    static {
        new ModuleId("MESSAGES_RECEIVED");
    }

    public static final ModuleId deviceBlackListed = new ModuleId("DEVICE_IN_BLACK_LIST");
    public static final ModuleId deviceGreyListed = new ModuleId("DEVICE_IN_GREY_LIST");
    public static final ModuleId writeFirstTimeLaunch = new ModuleId("WRITE_FIRST_TIME_LAUNCH");
    public static final ModuleId newVersionMandatory = new ModuleId("NEW_VERSION_MANDATORY");
    public static final ModuleId newVersionOptional = new ModuleId("NEW_VERSION_OPTIONAL");
    public static final ModuleId upgradeContinueExecution = new ModuleId("UPGRADE_CONTINUE_EXECUTION");
    public static final ModuleId upgradeStopExecution = new ModuleId("UPGRADE_STOP_EXECUTION");

    /**
     * onEvent compares with ==, so a caller must send back these exact instances. A tag built
     * elsewhere with the same string falls through to the final else and only calls wakeUp.
     */
    public static final ModuleTag dialogUpgradeMandatoryPositive = new ModuleTag("DIALOG_TYPE_UPGRADE_MANDATORY_POSITIVE");
    public static final ModuleTag dialogUpgradeMandatoryNegative = new ModuleTag("DIALOG_TYPE_UPGRADE_MANDATORY_NEGATIVE");
    public static final ModuleTag dialogUpgradeOptionalPositive = new ModuleTag("DIALOG_TYPE_UPGRADE_OPTIONAL_POSITIVE");
    public static final ModuleTag dialogUpgradeOptionalNegative = new ModuleTag("DIALOG_TYPE_UPGRADE_OPTIONAL_NEGATIVE");
    public static final ModuleTag dialogBlackListedNegative = new ModuleTag("DIALOG_TYPE_BLACK_LISTED_NEGATIVE");
    public static final ModuleTag dialogGreyListedUsagePositive = new ModuleTag("DIALOG_TYPE_GREY_LISTED_USAGE_POSITIVE");
    public static final ModuleTag dialogGreyListedUsageNegative = new ModuleTag("DIALOG_TYPE_GREY_LISTED_USAGE_NEGATIVE");
    public static final ModuleTag dialogNoNetworkExit = new ModuleTag("DIALOG_TYPE_NO_NETWORK_AVAILABLE_EXIT");

    /**
     * Set by handleError, onServerResponse and handleUpgradeResult. When it is true at the end of
     * perform, perform calls waitFor(0).
     */
    public boolean shouldStop;
    /**
     * Read only in handleError. Nothing in this class assigns it, so the creator must set it
     * before perform.
     */
    public boolean firstLaunch;
    /**
     * When true, checkConnectivity returns true without touching state, and onServerResponse
     * returns right after communicationOk. No list or upgrade check runs, but initialized still
     * becomes true.
     */
    public boolean skipNetwork;
    public InitState state;
    /**
     * True only once onServerResponse has returned without throwing; getResult maps it to OK or
     * ERROR.
     */
    public boolean initialized;

    /**
     * Passes null type, priority 0, null name and no listener to Module.
     */
    protected InitAppModule() {
        super(null, 0, null, null);
    }

    @Override
    public void init() {
        // A new InitState each run, so no flags or messages carry over from an earlier init.
        state = new InitState();
    }

    @Override
    public boolean checkPrecondition() throws ModuleException {
        return true;
    }

    @Override
    public void perform() {
        try {
            // Failing connectivity and any Throwable both end in handleError. If reportNpsScores
            // throws, initialized is already true, so getResult still reports OK even though
            // communicationFailed was scheduled.
            if (checkConnectivity()) {
                onServerResponse();
                initialized = true;

                // save NPS position
                reportNpsScores();

            } else {
                // connectivity issue (server not reachable)
                handleError(null);
            }
        } catch (Throwable t) {
            handleError(t);
        }
        // Checked after the try, so a stop requested on the success path or the error path both
        // lead to waitFor(0).
        if (shouldStop) {
            waitFor(0);
        }
    }

    @Override
    public void onEvent(ModuleTag tag, Object... args) {

        Context c = getSession().getContext();
        // The base handling runs first, then the tag picks the action.
        super.onEvent(tag, args);
        // Both positive upgrade answers block the app and open the store link, which itself ends
        // in stopExecution. The mandatory negative and black-list answers block and stop without
        // opening anything.
        if (tag == dialogUpgradeMandatoryPositive) {
            AppManagerStore.setBlocked(c, true);
            openUpgradeUrl();
        } else if (tag == dialogUpgradeMandatoryNegative) {
            AppManagerStore.setBlocked(c, true);
            stopExecution();
        } else if (tag == dialogUpgradeOptionalPositive) {
            AppManagerStore.setBlocked(c, true);
            openUpgradeUrl();
        } else if (tag == dialogUpgradeOptionalNegative) {
            // Declining an optional upgrade is the only answer that unblocks, counts the popup and
            // lets execution continue.
            AppManagerStore.setBlocked(c, false);
            // increment the count of displaying for optional version
            AppManagerStore.incrementPopupCount(c);
            scheduleEvent(upgradeContinueExecution, null);
            wakeUp();
        } else if (tag == dialogBlackListedNegative) {
            AppManagerStore.setBlocked(c, true);
            stopExecution();
        } else if (tag == dialogGreyListedUsagePositive) {
            // write first time launch in application store
            getSession().setFirstTimeLaunch(true);
            scheduleEvent(writeFirstTimeLaunch);
            // Accepting grey-listed use runs the same upgrade decision that onServerResponse would
            // have reached for a device that is not grey-listed.
            handleUpgradeResult();
        } else if (tag == dialogGreyListedUsageNegative) {
            // user decides to disconnect ...
            AppManagerStore.setActive(c, false);
            stopExecution();
        } else if (tag == dialogNoNetworkExit) {
            stopExecution();
        } else {
            // Any unknown tag only resumes the module.
            wakeUp();
        }
    }

    @Override
    public void onCompleted() {

    }

    public ModuleStatusHolder getResult() {
        if (initialized) {
            return new ModuleStatusHolder(ModuleStatusHolder.ModuleStatus.OK);
        } else {
            return new ModuleStatusHolder(ModuleStatusHolder.ModuleStatus.ERROR);
        }
    }

    public void handleError(Throwable t) {
        // Tracking happens only when the session context is an Activity; scheduling the event does
        // not depend on it.
        if (getSession().getContext() instanceof Activity) {
            getSession().getTracker().trackEvent("init_app_v3", "failure", communicationFailed.toString());
        }
        // rise event for ui
        scheduleEvent(communicationFailed, getSession().isSuspended());

        // handle un-reachable scenarios
        if (getSession().isSuspended()) {
            if (!firstLaunch) {
                shouldStop = true;
            } else { // firstTimeRun
                shouldStop = false;
                getSession().setFirstTimeLaunch(true);
                scheduleEvent(writeFirstTimeLaunch);
            }
        }
    }

    public void openUpgradeUrl() {
        try {
            // Any exception from parsing the URL (which may be null when the status carried none)
            // or from starting the activity is ignored, and stopExecution runs in every case.
            Uri marketUri = Uri.parse(state.upgradeUrl);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a Context that is
            // not an Activity.
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getSession().getContext().startActivity(marketIntent);
        } catch (Exception ignore) {
        }
        stopExecution();
    }

    public void stopExecution() {
        // Only schedules the event; it does not set shouldStop or call wakeUp.
        scheduleEvent(upgradeStopExecution, null);
    }

    public void handleUpgradeResult() {
        // A mandatory upgrade always schedules its event. An optional upgrade schedules one only
        // if shouldShowPopup allows it for optionalUpgradeExtra; otherwise the method returns
        // without setting shouldStop or calling wakeUp.
        if (state.upgradeRequired) {
            if (state.mustUpgrade) {
                if (getSession().getContext() instanceof Activity) {
                    getSession().getTracker().trackEvent("init_app_v3", "success", newVersionMandatory.toString());
                }
                scheduleEvent(newVersionMandatory, state.mustUpgradeMessage, getSession().isSuspended());
            } else {
                if (getSession().getContext() instanceof Activity) {
                    getSession().getTracker().trackEvent("init_app_v3", "success", newVersionOptional.toString());
                }
                if (!AppManagerStore.shouldShowPopup(getSession().getContext(), state.optionalUpgradeExtra)) {
                    return;
                }
                scheduleEvent(newVersionOptional, state.optionalUpgradeMessage, getSession().isSuspended());
            }
            // Either upgrade dialog event leaves the module to stop at the end of perform.
            shouldStop = true;
        } else {
            // no upgrade needed: clear the blocked flag and continue
            AppManagerStore.setBlocked(getSession().getContext(), false);
            if (getSession().getContext() instanceof Activity) {
                getSession().getTracker().trackEvent("init_app_v3", "success", null);
            }
            wakeUp();
        }
    }

    public void onServerResponse() {
        // Scheduled before the skipNetwork check, so listeners get communicationOk in both cases.
        scheduleEvent(communicationOk, getSession().isSuspended());

        // if skipNetwork then do nothing ...
        if (skipNetwork) {
            return;
        }

        // update configuration params
        if (getSession().getConfigStore().getInitVersion() == InitAppVersion.INIT_APP_V3) {
            List<UpdateAppResponse.KeyValue> params = getSession().getConfigStore().getInitResponse().entries;
            // An empty entry list schedules no configuration event; the list itself must be
            // non-null.
            if (params.size() >= 1) {
                InitAppParams initAppParams = new InitAppParams(params);
                scheduleEvent(configurationReceived, initAppParams);
            }
        }

        // Precedence: okReceived first, then incompatible, then grey-listed, which needs both a
        // suspended session and shouldWork. okReceived has no return, so it also falls through to
        // the upgrade check. For example, SHOULD_WORK while the session is not suspended skips the
        // grey-list event and reaches handleUpgradeResult with upgradeRequired false, which
        // unblocks the app.
        if (state.okReceived) {
            // device accepted: write first time launch
            getSession().setFirstTimeLaunch(true);
            scheduleEvent(writeFirstTimeLaunch);

        } else {
            if (state.incompatible) {
                // incompatible device ...
                if (getSession().getContext() instanceof Activity) {
                    getSession().getTracker().trackEvent("init_app_v3", "success", deviceBlackListed.toString());
                }
                scheduleEvent(deviceBlackListed, state.incompatibleMessage, getSession().isSuspended());
                // stopExecution execution
                shouldStop = true;
                return;
            } else if (getSession().isSuspended() && state.shouldWork) {
                // grey listed device
                if (getSession().getContext() instanceof Activity) {
                    getSession().getTracker().trackEvent("init_app_v3", "success", deviceGreyListed.toString());
                }
                scheduleEvent(deviceGreyListed, state.shouldWorkMessage, getSession().isSuspended());
                shouldStop = true;
                return;
            }
        }
        // the device may run: check for upgrades
        handleUpgradeResult();
    }

    public final boolean checkConnectivity() {
        // Fetched before skipNetwork is checked, so the config store is queried even when the
        // result is not used.
        UpdateAppResponse response = getSession().getConfigStore().getInitResult(Collections.emptyMap());

        // if connectivity check is skipped ...
        if (skipNetwork) {
            return true;
        } else if (!response.getUpdateStatus().equals(UpdateAppResponse.UpdateStatus.ERROR)) {
            scheduleEvent(connectivityOk, null);
            // get response here ...
            boolean applied = false;
            InitAppVersion version = getSession().getConfigStore().getInitVersion();
            // Only INIT_APP_V4 can set applied. Any other version leaves it false and ends with
            // commFailed set and false returned. A missing status returns false without setting
            // commFailed.
            if (version == InitAppVersion.INIT_APP_V4) {

                UpdateAppResponse.StatusInfo statusInfo = getSession().getConfigStore().getInitResponse().status;
                if (statusInfo == null) {
                    return false;
                }
                applied = applyVersionInfo(statusInfo);

            }
            if (applied) {
                return true;
            }
        }
        state.commFailed = true;
        return false;
    }

    public final boolean applyVersionInfo(UpdateAppResponse.StatusInfo status) {

        // Each code is compared on its own and code must be non-null. An unknown code leaves every
        // flag false, and the method still returns true. A message field is written only when its
        // own code matches; others keep their earlier value.
        if (status.code.equals("OK")) {
            state.okReceived = true;
            state.okMessage = status.message;
        } else {
            state.okReceived = false;
        }
        if (status.code.equals("SHOULD_WORK")) {
            state.shouldWork = true;
            state.shouldWorkMessage = status.message;
        } else {
            state.shouldWork = false;
        }

        if (status.code.equals("NOT_COMPATIBLE")) {
            state.incompatible = true;
            state.incompatibleMessage = status.message;
        } else {
            state.incompatible = false;
        }

        if (status.code.equals("MUST_UPGRADE") || status.code.equals("SHOULD_UPGRADE")) {
            state.upgradeRequired = true;
            state.upgradeUrl = status.url;

            // MUST_UPGRADE fills only the mandatory message. SHOULD_UPGRADE fills the optional
            // message and extra. Both store the URL that openUpgradeUrl later opens.
            if (status.code.equals("MUST_UPGRADE")) {
                state.mustUpgrade = true;
                state.mustUpgradeMessage = status.message;
            } else {
                state.mustUpgrade = false;
                state.optionalUpgradeMessage = status.message;
                state.optionalUpgradeExtra = status.detail;
            }
        } else {
            state.upgradeRequired = false;
        }
        // The result is true on every path, so in checkConnectivity a V4 response with a non-null
        // status always counts as connected.
        return true;
    }

    public final void reportNpsScores() {

        // A null list saves nothing; otherwise a pair is always saved, possibly 0 and 0.
        List<UpdateAppResponse.NpsInfo> npsList = getSession().getConfigStore().getInitResponse().nps;

        if (npsList != null) {
            int npsX = 0;
            int npsY = 0;

            for (int i = 0; i < npsList.size(); i++) {
                if (npsList.get(i).type == UpdateAppResponse.NpsType.NPS) {
                    // A position of 0 counts as an empty slot, so only the first two non-zero NPS
                    // positions are kept. For example, positions 0, 5, 7 give npsX 5 and npsY 7,
                    // and any later NPS entries are ignored.
                    if (npsX == 0) {
                        npsX = npsList.get(i).position;
                    } else if (npsY == 0) {
                        npsY = npsList.get(i).position;
                    }
                }
            }

            // Save nps position if any
            AppManagerStore.saveNpsPosition(getSession().getContext(), npsX, npsY);
        }
    }

    /**
     * Filled by applyVersionInfo, plus commFailed by checkConnectivity. onServerResponse,
     * handleUpgradeResult and openUpgradeUrl read these values.
     */
    public static final class InitState {
        public boolean commFailed;
        public boolean okReceived = false;
        public String okMessage;
        public boolean incompatible = false;
        public String incompatibleMessage = null;
        public boolean shouldWork = false;
        public String shouldWorkMessage = null;
        public boolean upgradeRequired = false;
        public boolean mustUpgrade = false;
        public String mustUpgradeMessage = null;
        public String optionalUpgradeMessage = null;
        public String optionalUpgradeExtra = null;
        public String upgradeUrl = null;
    }
}
