package app.alert.checks;

import app.api.NpsAxis;
import app.manager.ApplicationManager;
import app.events.listeners.DelayedListener;
import app.alert.ViewStateListener;

import org.slf4j.LoggerFactory;

public class NpsSurveyCheck extends DelayedListener {
    public final ViewStateListener alertService;

    static {
        LoggerFactory.getLogger(NpsSurveyCheck.class);
    }

    public NpsSurveyCheck(ViewStateListener alertService, ApplicationManager serviceContext, long delay) {
        super(delay);
        this.alertService = alertService;
    }

    @Override
    public void onNpsAxis(NpsAxis npsAxis) {
        // Parsing the literal "false" always yields false, so this branch always runs.
        if (!Boolean.parseBoolean("false")) {
            // Only the NPS_X axis (the "nps" position) shows the survey; NPS_Y (the "redirectToStore"
            // position) shows the store rating prompt.
            if (npsAxis == null || npsAxis != NpsAxis.NPS_X) {
                alertService.onRefresh();
            } else {
                alertService.onShow();
            }
        }
    }
}
