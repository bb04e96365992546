/*
 * Maps update and clock status callbacks onto alert-service calls. The optional and mandatory
 * update paths each show a two-button text dialog whose callbacks post the matching positive or
 * negative event to the application manager. The clock path shows the formatted current time.
 * onToggle uses the optionalUpdate flag, fixed at construction, to pick between a default-text
 * alert and a reset.
 */
package app.alert.checks;

import app.init.model.InitAppParams;
import app.manager.ApplicationManager;
import app.module.Module;
import app.manager.module.AbstractInitModule;
import app.events.listeners.StatusListener;
import app.alert.ViewStateListener;
import app.alert.StringIds;
import app.theme.stubs.EmptyScreenCallbacks;

import org.slf4j.LoggerFactory;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class UpdateDialogHandler extends StatusListener {
    public final ViewStateListener alertService;
    public final ApplicationManager serviceContext;
    public final boolean optionalUpdate;

    static {
        LoggerFactory.getLogger(UpdateDialogHandler.class);
    }

    public UpdateDialogHandler(ViewStateListener alertService, ApplicationManager serviceContext, boolean showOptionnal) {
        this.alertService = alertService;
        this.serviceContext = serviceContext;
        this.optionalUpdate = showOptionnal;
    }

    @Override
    public void onClear() {
        alertService.onDismiss();
    }

    @Override
    public void onPreconditionFailed(Module module) {
    }

    /**
     * A non-null str becomes the message unchanged. A null str falls back to the optional-update
     * resource string, filled with the alert service's current text.
     */
    @Override
    public void onNotice(boolean availNotified, String str) {
        // onShow2 posts the optional-positive event and onHide2 posts the optional-negative one.
        // These events are the only way this dialog reports its outcome.
        EmptyScreenCallbacks callbacks = new EmptyScreenCallbacks() {
            @Override
            public void onShow2() {
                serviceContext.postEvent(AbstractInitModule.dialogUpgradeOptionalPositive, new Object[0]);
            }

            @Override
            public void onHide2() {
                serviceContext.postEvent(AbstractInitModule.dialogUpgradeOptionalNegative, new Object[0]);
            }
        };
        alertService.onTextChanged(serviceContext.getContext().getString(StringIds.application_manager_event_init_update_title), str == null ? serviceContext.getContext().getString(StringIds.application_manager_update_message_optional, new Object[]{alertService.getText()}) : str, StringIds.application_manager_btn_install, StringIds.theme_btn_cancel, callbacks, false);
    }

    @Override
    public void onReset() {
        alertService.onHide();
    }

    @Override
    public void onMessage(InitAppParams initParams) {
        HashMap params = initParams.getParams();
        for (String str : (Set<String>) params.keySet()) {
            String str2 = (String) params.get(str);
        }
    }

    @Override
    public void onStatus(boolean mandatoryUpdate, String str) {
        // Same shape as onNotice, but it uses the mandatory events and a quit button in place of
        // cancel.
        EmptyScreenCallbacks callbacks = new EmptyScreenCallbacks() {
            @Override
            public void onShow2() {
                serviceContext.postEvent(AbstractInitModule.dialogUpgradeMandatoryPositive, new Object[0]);
            }

            @Override
            public void onHide2() {
                serviceContext.postEvent(AbstractInitModule.dialogUpgradeMandatoryNegative, new Object[0]);
            }
        };
        alertService.onTextChanged(serviceContext.getContext().getString(StringIds.application_manager_event_init_update_title), str == null ? serviceContext.getContext().getString(StringIds.application_manager_update_message_mandatory, new Object[]{alertService.getText()}) : str, StringIds.application_manager_btn_install, StringIds.application_manager_btn_quit, callbacks, false);
    }

    @Override
    public void onToggle(boolean mandatoryED, boolean availED) {
        // Example: with mandatoryED false, availED true and optionalUpdate false, the default-text
        // alert is shown. If optionalUpdate is true, or either of the other flags flips, the alert
        // service is reset instead.
        if (!mandatoryED && availED && !optionalUpdate) {
            alertService.onItemChanged(StringIds.application_manager_event_default_text, 0, StringIds.application_manager_btn_quit, null, true);
        } else {
            alertService.onReset();
        }
    }

    @Override
    public void onRefresh() {
        // Formats the current time in the device's default locale, so day and month names follow
        // the user's language. The result is inserted into the bad-time message together with the
        // alert service's text.
        String format = new SimpleDateFormat("EEE dd MMM yyyy HH:mm:ss", Locale.getDefault()).format(Long.valueOf(System.currentTimeMillis()));
        // Only onShow2 is overridden, so the other callback keeps the EmptyScreenCallbacks
        // behaviour. Unlike the update dialogs, this one passes a null title and true as the final
        // flag.
        EmptyScreenCallbacks callbacks = new EmptyScreenCallbacks() {
            @Override
            public void onShow2() {
                serviceContext.postEvent(AbstractInitModule.badTimeDontCare, new Object[0]);
            }
        };
        alertService.onTextChanged(null, serviceContext.getContext().getString(StringIds.application_manager_event_bad_time, new Object[]{format, alertService.getText()}), StringIds.application_manager_btn_continue, StringIds.application_manager_btn_quit, callbacks, true);
    }
}
