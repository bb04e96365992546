package app.alert.checks;

import app.manager.ApplicationManager;
import app.events.listeners.ResumePauseListener;
import app.ui.alert.AlertPresenter;
import app.alert.StringIds;

import org.slf4j.LoggerFactory;

/**
 * Shows a first-launch quit dialog: the not-GSM message on resume, the plane-mode message on
 * pause.
 */
public class FirstLaunchCheck extends ResumePauseListener {
    public final AlertPresenter alertService;
    public final ApplicationManager serviceContext;

    static {
        LoggerFactory.getLogger(FirstLaunchCheck.class);
    }

    public FirstLaunchCheck(AlertPresenter alertService, ApplicationManager serviceContext) {
        this.alertService = alertService;
        this.serviceContext = serviceContext;
    }

    @Override
    public void onResumed() {
        alertService.showDialog(StringIds.application_manager_event_not_gsm_first_launch, 0, StringIds.application_manager_btn_quit, null, true);
    }

    @Override
    public void onPaused() {
        alertService.showDialog(StringIds.application_manager_event_plane_mode_first_launch, 0, StringIds.application_manager_btn_quit, null, true);
    }
}
