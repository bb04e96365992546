package app.alert.checks;

import app.api.NpsAxis;
import app.manager.ApplicationManager;
import app.events.listeners.DelayedListener;
import app.ui.alert.AlertPresenter;

import org.slf4j.LoggerFactory;

public class NpsSurveyCheck extends DelayedListener {
    public final AlertPresenter alertService;

    static {
        LoggerFactory.getLogger(NpsSurveyCheck.class);
    }

    public NpsSurveyCheck(AlertPresenter alertService, ApplicationManager serviceContext, long delay) {
        super(delay);
        this.alertService = alertService;
    }

    @Override
    public void onModuleDone(NpsAxis npsAxis) {
        // Parsing the literal "false" always yields false, so this branch always runs.
        if (!Boolean.parseBoolean("false")) {
            // Only an NPS_Y axis shows the survey; null or any other value skips it.
            if (npsAxis == null || npsAxis != NpsAxis.NPS_Y) {
                alertService.skipNpsSurvey();
            } else {
                alertService.showNpsSurvey();
            }
        }
    }
}
