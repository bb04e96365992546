/*
 * Init module that reads the stored init response, records the server's update status and then
 * continues, asks for an upgrade or reports a communication failure. perform drives the flow:
 * checkInitResponse fills InitState through applyResponse; sendInitData and onInitSuccess schedule
 * events that lead to dialogs; onEvent reacts to the dialog tags by updating AppManagerStore,
 * opening the store or stopping execution. init must run before perform, because every step reads
 * or writes initState. closePending, set on the upgrade and some error paths, makes perform end
 * with waitFor(0).
 */
package app.manager.module;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.module.Module;
import app.module.ModuleEventListener;
import app.module.ModuleException;
import app.module.ModuleTag;
import app.manager2.AppManagerStore;
import app.api.InitAppVersion;
import app.api.StorePreferencesHelper;
import app.init.model.InitAppParams;
import app.init.model.UpdateAppResponse;

import com.welvelia.android.sea.common.StaticStoreFactory;

import java.util.Collections;
import java.util.List;

public class AppVersionModule extends AbstractInitModule {

    public InitState initState = null;
    /**
     * Set by onInitSuccess when an upgrade event is scheduled, and by handleError when the session
     * is suspended and exitOnFailure is false.
     */
    public boolean closePending = false;

    /**
     * The constructor always sets this to true, so perform always checks the clock skew after a
     * valid response.
     */
    public final boolean checkTime;

    public final boolean exitOnFailure;

    static {
        LoggerFactory.getLogger(AppVersionModule.class);
    }

    public AppVersionModule(String str, boolean exitOnFailure, ModuleEventListener moduleEventListener) {
        super(Module.ModuleType.APP_MANAGER_COMPATIBILITY_AND_VERSION_MODULE, 2, str, moduleEventListener);
        this.checkTime = true;
        this.exitOnFailure = exitOnFailure;
    }

    /**
     * Runs sendInitData, the NPS update and the clock check only when the response is valid; any
     * Throwable from those steps goes to handleError. The closePending check runs after both
     * paths.
     */
    @Override
    public void perform() {
        try {
            if (checkInitResponse()) {
                sendInitData();
                sendNpsRatings();
                if (checkTime) {
                    checkClockSkew();
                }
            } else {
                handleError(null);
            }
        } catch (Throwable error) {
            handleError(error);
        }
        if (this.closePending) {
            super.waitFor(0L);
        }
    }

    @Override
    public void onEvent(ModuleTag moduleTag, Object... args) {
        Context context = getSession().getContext();
        super.onEvent(moduleTag, args);
        // The positive answer on either upgrade dialog marks the app blocked and then opens the
        // store; openStore stops execution when it is done.
        if (moduleTag == AbstractInitModule.dialogUpgradeMandatoryPositive || moduleTag == AbstractInitModule.dialogUpgradeOptionalPositive) {
            AppManagerStore.setBlocked(context, true);
            openStore();
        } else if (moduleTag == AbstractInitModule.dialogUpgradeMandatoryNegative || moduleTag == AbstractInitModule.dialogBlackListedNegative) {
            AppManagerStore.setBlocked(context, true);
            notifyDone2();
        } else if (moduleTag == AbstractInitModule.dialogUpgradeOptionalNegative) {
            AppManagerStore.setBlocked(context, false);
            AppManagerStore.incrementPopupCount(context);
            scheduleEvent(AbstractInitModule.upgradeContinueExecution, null);
            wakeUp();
        } else if (moduleTag == AbstractInitModule.dialogGreyListedUsagePositive) {
            // Accepting grey-listed usage enables reporting and re-enters onInitSuccess with the
            // current initState.
            getSession().setReportEnabled(true);
            onInitSuccess();
        } else if (moduleTag == AbstractInitModule.dialogGreyListedUsageNegative) {
            AppManagerStore.setActive(context, false);
            notifyDone2();
        } else {
            ModuleTag ignoredTag = AbstractInitModule.badTimeDontCare;
            wakeUp();
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void init() {
        this.initState = new InitState();
    }

    @Override
    public boolean checkPrecondition() throws ModuleException {
        return true;
    }

    /**
     * The failure is tracked only when the context is an Activity. A session that is not suspended
     * returns at once and leaves closePending as it was. A suspended session with exitOnFailure
     * enables reporting and clears closePending; otherwise closePending is set so perform waits.
     */
    public void handleError(Throwable error) {
        if (getSession().getContext() instanceof Activity) {
            getSession().getAnalytics().trackEvent("init_app_v3", "failure", AbstractInitModule.communicationFailed.toString());
        }
        scheduleEvent(AbstractInitModule.communicationFailed, Boolean.valueOf(getSession().isSuspended()));
        if (!getSession().isSuspended()) {
            return;
        }
        if (this.exitOnFailure) {
            this.closePending = false;
            getSession().setReportEnabled(true);
            return;
        }
        this.closePending = true;
    }

    /**
     * Valid only when the status is not ERROR, the init version is V4 and a status block is
     * present. Other versions, or an ERROR status, set initState.error and return false. A missing
     * status returns false before the error flag is set.
     */
    public final boolean checkInitResponse() {
        UpdateAppResponse.UpdateStatus updateStatus = getSession().getConfigStore().getInitResult(Collections.emptyMap()).getUpdateStatus();
        if (!updateStatus.equals(UpdateAppResponse.UpdateStatus.ERROR)) {
            boolean applied;
            if (getSession().getConfigStore().getInitVersion() == InitAppVersion.INIT_APP_V4) {
                UpdateAppResponse.StatusInfo statusInfo = getSession().getConfigStore().getInitResponse().status;
                if (statusInfo == null) {
                    return false;
                }
                applied = applyResponse(statusInfo);
            } else {
                applied = false;
            }
            if (applied) {
                return true;
            }
        }
        this.initState.error = true;
        return false;
    }

    public StorePreferencesHelper getPreferencesHelper() {
        return StaticStoreFactory.getInstance().getStorePreferencesHelper();
    }

    /**
     * A mandatory upgrade always schedules its event. An optional one does so only if
     * AppManagerStore allows the popup for this detail; otherwise it returns with no event, no
     * wakeUp and closePending unchanged. Without an upgrade the app is unblocked and the module
     * wakes up.
     */
    public void onInitSuccess() {
        if (this.initState.upgradeRequired) {
            if (this.initState.mustUpgrade) {
                if (getSession().getContext() instanceof Activity) {
                    getSession().getAnalytics().trackEvent("init_app_v3", "success", AbstractInitModule.newVersionMandatory.toString());
                }
                scheduleEvent(AbstractInitModule.newVersionMandatory, this.initState.mustUpgradeMessage, Boolean.valueOf(getSession().isSuspended()));
            } else {
                if (getSession().getContext() instanceof Activity) {
                    getSession().getAnalytics().trackEvent("init_app_v3", "success", AbstractInitModule.newVersionOptional.toString());
                }
                if (!AppManagerStore.shouldShowPopup(getSession().getContext(), this.initState.shouldUpgradeDetail)) {
                    return;
                }
                scheduleEvent(AbstractInitModule.newVersionOptional, this.initState.shouldUpgradeMessage, Boolean.valueOf(getSession().isSuspended()));
            }
            this.closePending = true;
            return;
        }
        AppManagerStore.setBlocked(getSession().getContext(), false);
        if (getSession().getContext() instanceof Activity) {
            getSession().getAnalytics().trackEvent("init_app_v3", "success", null);
        }
        wakeUp();
    }

    public void notifyDone2() {
        scheduleEvent(AbstractInitModule.upgradeStopExecution, null);
    }

    /**
     * Always returns true. Example: code "SHOULD_UPGRADE" leaves ok false, sets upgradeRequired,
     * clears mustUpgrade and stores the message and detail. Any code other than the two upgrade
     * codes clears upgradeRequired.
     */
    public final boolean applyResponse(UpdateAppResponse.StatusInfo statusInfo) {
        if (statusInfo.code.equals("OK")) {
            this.initState.ok = true;
            this.initState.token = statusInfo.message;
        } else {
            this.initState.ok = false;
        }
        if (statusInfo.code.equals("MUST_UPGRADE") || statusInfo.code.equals("SHOULD_UPGRADE")) {
            this.initState.upgradeRequired = true;
            this.initState.upgradeUrl = statusInfo.url;
            if (statusInfo.code.equals("MUST_UPGRADE")) {
                this.initState.mustUpgrade = true;
                this.initState.mustUpgradeMessage = statusInfo.message;
            } else {
                this.initState.mustUpgrade = false;
                this.initState.shouldUpgradeMessage = statusInfo.message;
                this.initState.shouldUpgradeDetail = statusInfo.detail;
            }
        } else {
            this.initState.upgradeRequired = false;
        }
        return true;
    }

    /**
     * The configuration event is scheduled only when at least one entry exists. Reporting is
     * enabled only for an "OK" status, so an upgrade status leaves it off.
     */
    public void sendInitData() {
        scheduleEvent(AbstractInitModule.communicationOk, Boolean.valueOf(getSession().isSuspended()));
        List<UpdateAppResponse.KeyValue> list = getSession().getConfigStore().getInitResponse().entries;
        if (list.size() >= 1) {
            scheduleEvent(AbstractInitModule.configurationReceived, new InitAppParams(list));
        }
        if (this.initState.ok) {
            getSession().setReportEnabled(true);
        }
        onInitSuccess();
    }

    /**
     * Without a URL from the response, a store details URI is built from the module provider's
     * URL. Launch failures are swallowed, and notifyDone2 runs in every case.
     */
    public void openStore() {
        try {
            if (this.initState.upgradeUrl == null) {
                this.initState.upgradeUrl = String.format("market://details?id=%1$s", getSession().getModuleProvider().getUrl());
            }
            Uri uri = Uri.parse(this.initState.upgradeUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(268435456);
            getSession().getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
        notifyDone2();
    }

    /**
     * The offset is stored even when it is small. Example: serverTime 1000 and clientTime 100 give
     * an offset of 900; 900 is over 600, so the badTime event is scheduled with 900 and the module
     * waits. A serverTime of 0 never counts as bad.
     */
    public final void checkClockSkew() {
        long serverTime = getSession().getConfigStore().getInitResponse().serverTime;
        long offset = serverTime - getSession().getConfigStore().getInitResponse().clientTime;
        getPreferencesHelper().setTimeOffset(getSession().getContext(), offset);
        boolean badTime = Math.abs(offset) > 600L && serverTime != 0L;
        if (badTime) {
            getSession().getAnalytics().trackEvent("app_mgr", "bad_time", String.valueOf(offset));
            scheduleEvent(AbstractInitModule.badTime, Long.valueOf(Math.abs(offset)));
            waitFor(0L);
        }
    }

    /**
     * Keeps the positions of the first two NPS-type entries, in list order. Example: positions 3,
     * 5 and 7 save 3 and 5. A position of 0 counts as unset, so a later entry can take that slot.
     * Fewer entries save zeros, and a null list saves nothing.
     */
    public final void sendNpsRatings() {
        List<UpdateAppResponse.NpsInfo> list = getSession().getConfigStore().getInitResponse().nps;
        if (list != null) {
            int first = 0;
            int second = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).type == UpdateAppResponse.NpsType.NPS) {
                    if (first == 0) {
                        first = list.get(i).position;
                    } else if (second == 0) {
                        second = list.get(i).position;
                    }
                }
            }
            AppManagerStore.saveNpsPosition(getSession().getContext(), first, second);
        }
    }

    /**
     * Mutable result of the last applyResponse, read by onInitSuccess, sendInitData and openStore.
     */
    public static final class InitState {
        public String token;
        public boolean ok = false;
        public boolean upgradeRequired = false;
        public boolean mustUpgrade = false;
        public String mustUpgradeMessage = null;
        public String shouldUpgradeMessage = null;
        public String shouldUpgradeDetail = null;
        public String upgradeUrl = null;
        public boolean error;
    }
}
