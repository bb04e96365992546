/*
 * Handles airplane mode during the first-launch check by posting PlaneModeModule events through
 * serviceContext. The alternative is showing a dialog through alertService.
 */
package app.startup.modules.events;

import app.alert.ViewStateListener;
import app.alert.checks.FirstLaunchCheck;
import app.manager.ApplicationManager;
import app.manager.module.PlaneModeModule;

import org.slf4j.LoggerFactory;

import com.welvelia.android.vvm.R;

/**
 * Class to handle airplane mode (only if first launch)
 */
public class PlaneModeHandler extends FirstLaunchCheck {

    static {
        LoggerFactory.getLogger(PlaneModeHandler.class);
    }

    public PlaneModeHandler(ViewStateListener dialogs, ApplicationManager controller) {
        super(dialogs, controller);
    }

    @Override
    public void onResumed() {
        this.serviceContext.postEvent(PlaneModeModule.notGsmBearerDontCare);
    }

    @Override
    public void onPaused() {
        // While suspended, the dialog has no positive label (0) and no callbacks, leaving only
        // quit. Otherwise no dialog appears and planeModeDontCare is posted instead.
        if (this.serviceContext.isSuspended()) {
            alertService.onItemChanged(R.string.application_manager_event_plane_mode_first_launch,
                    0,
                    R.string.theme_dialog_quit,
                    null,
                    true);
        } else {
            this.serviceContext.postEvent(PlaneModeModule.planeModeDontCare);
        }
    }
}
