/*
 * Turns two lifecycle callbacks into first-launch alerts through the shared alert service. A
 * resume shows the not-GSM message and a pause shows the plane-mode message. Each passes the quit
 * button label along with the same 0, null and true arguments.
 */
package app.alert.checks;

import app.manager.ApplicationManager;
import app.events.listeners.ResumePauseListener;
import app.alert.ViewStateListener;
import app.alert.StringIds;

import org.slf4j.LoggerFactory;

public class FirstLaunchCheck extends ResumePauseListener {
    public final ViewStateListener alertService;
    public final ApplicationManager serviceContext;

    static {
        LoggerFactory.getLogger(FirstLaunchCheck.class);
    }

    public FirstLaunchCheck(ViewStateListener alertService, ApplicationManager serviceContext) {
        this.alertService = alertService;
        this.serviceContext = serviceContext;
    }

    @Override
    public void onResumed() {
        alertService.onItemChanged(StringIds.application_manager_event_not_gsm_first_launch, 0, StringIds.application_manager_btn_quit, null, true);
    }

    @Override
    public void onPaused() {
        alertService.onItemChanged(StringIds.application_manager_event_plane_mode_first_launch, 0, StringIds.application_manager_btn_quit, null, true);
    }
}
