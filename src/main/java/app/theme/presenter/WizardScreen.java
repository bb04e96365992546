/*
 * Presents a progress wizard that shows one of two things, chosen by useMessage. One is the
 * current phase, with a stage number and module name; the other is a message with two int values.
 * setPhase and setMessage store their values, switch the mode and display it at once. createScreen
 * rebuilds the display from the arguments bundle, and the fields keep the last mode for the next
 * screen. Phases are mapped to positions in the wizard step list before progress is shown. Button
 * clicks from the screen are forwarded to a ScreenCallbacks listener when one is set.
 */
package app.theme.presenter;

import org.slf4j.LoggerFactory;
import app.theme.navigation.WindowBackground;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.module.Module;
import app.theme.stubs.ScreenCallbacks;
import app.ui.toolbar.BaseToolbarManager;

import com.welvelia.android.theme.common.view.data.WizardStep;

import java.util.List;

public class WizardScreen<T extends BaseApplication> extends BaseScreenHost<T, app.theme.screen.WizardScreen> implements app.theme.screen.WizardScreen.WizardListener {
    /**
     * showPhase looks up a phase's position in this list; while it is null, showPhase displays
     * nothing.
     */
    public List<WizardStep> steps = null;
    public int stepIndex = 0;
    public Module.ModuleType phase = Module.ModuleType.APP_MANAGER_INITIAL_CHECK_MODULE;
    public String moduleName = null;
    public int version = 0;

    public CharSequence message = null;
    public int progressRes = 0;
    public int progressNotRes = 0;
    /**
     * True selects the message fields for display, false the phase fields; the setters and
     * createScreen both switch it.
     */
    public boolean useMessage = false;

    public ScreenCallbacks wizardListener = null;

    static {
        LoggerFactory.getLogger(WizardScreen.class);
    }

    public WizardScreen(ActivityHolder host, Bundle args) {
        super(host, args);
    }

    @Override
    public void onNextClicked() {
        // Without a listener the click has no effect.
        if (this.wizardListener != null) {
            this.wizardListener.onShow2();
        }
    }

    @Override
    public void onSkipClicked() {
        // Without a listener the click has no effect.
        if (this.wizardListener != null) {
            this.wizardListener.onHide2();
        }
    }

    @Override
    public void onScreenDetached(final app.theme.screen.WizardScreen screen) {
        super.onScreenDetached(screen);
        // The detached screen is released here, because the BaseScreenHost handler does nothing.
        screen.release();
    }

    @Override
    public void onHidden(final String route) {
        super.onHidden(route);

        // Drop the screen reference
        this.screen = null;
    }

    public void setPhase(final Module.ModuleType phase, final int stage, final String name) {
        this.phase = phase;
        this.version = stage;
        this.moduleName = name;
        this.useMessage = false; // Display the phase only

        // This may display nothing if the phase is not found in the steps, but the fields are
        // stored either way.
        this.showPhase(this.phase, this.version, this.moduleName);
    }

    public void setMessage(final CharSequence message, final int progress, final int notification) {
        this.message = message;
        this.progressRes = progress;
        this.progressNotRes = notification;
        this.useMessage = true; // Display MESSAGE from this moment

        // Without a screen nothing is displayed, but the stored fields are shown again by the next
        // createScreen.
        this.showMessage(this.message, this.progressRes, this.progressNotRes);
    }

    @Override
    public app.theme.screen.WizardScreen createScreen(final LayoutInflater inflater, final ViewGroup parent, final String route, final Bundle args) {
        super.createScreen(inflater, parent, route, args);

        // Get or create the toolbar (or AppBar)
        final BaseToolbarManager toolbarManager = this.getOrCreateView(route, args);

        // The screen is built once and reused until onHidden drops it.
        if (this.screen == null) {
            // Create screen and set listener
            app.theme.screen.WizardScreen screen = new app.theme.screen.WizardScreen(this.activity, inflater, parent, toolbarManager);
            this.screen = screen;
            screen.setListener(this);
        }

        // And hide the toolbar since we don't need here.
        toolbarManager.setVisibility(View.GONE);

        // Parse arguments from state
        if (args != null) {
            // The keys are checked in this order and each one sets the mode, so the message keys,
            // checked last, win. For example, a bundle with both a phase key and a message key
            // ends with useMessage true.
            if (args.containsKey("twc_bkl_ws")) {
                this.steps = args.getParcelableArrayList("twc_bkl_ws");
            }
            if (args.containsKey("twc_bks_pc")) {
                // Enum valueOf throws IllegalArgumentException when the stored name matches no
                // ModuleType.
                this.phase = Module.ModuleType.valueOf(args.getString("twc_bks_pc"));
                this.useMessage = false; // Display the phase only
            }
            if (args.containsKey("twc_bks_pm")) {
                this.moduleName = args.getString("twc_bks_pm");
                this.useMessage = false; // Display the phase only
            }
            if (args.containsKey("twc_bki_pv")) {
                this.version = args.getInt("twc_bki_pv");
                this.useMessage = false; // Display the phase only
            }
            if (args.containsKey("twc_bks_dm")) {
                this.message = args.getString("twc_bks_dm");
                this.useMessage = true; // Display MESSAGE from this moment
            }
            if (args.containsKey("twc_bki_dpr")) {
                this.progressRes = args.getInt("twc_bki_dpr");
                this.useMessage = true; // Display MESSAGE from this moment
            }
            if (args.containsKey("twc_bki_dnr")) {
                this.progressNotRes = args.getInt("twc_bki_dnr");
                this.useMessage = true; // Display MESSAGE from this moment
            }

            // Apply the saved brightness if any
            int brightness = args.getInt("twc_bki_br", 0);
            // A zero or missing brightness leaves the window background unchanged.
            if (brightness != 0) {
                WindowBackground.from(this.activity).setBackground(this.activity.getResources(), brightness);
            }
            // Image keys that are missing are passed as 0.
            this.screen.setImages(args.getInt("tsc_bki_sfr", 0),
                    args.getInt("twc_bki_lr", 0),
                    args.getInt("tsc_bki_sar", 0));

            // Start the animation when no animation resource is given
            if (!args.containsKey("tsc_bki_sar")) {
                this.screen.startAnimation();
            }
        }

        // Show either the message or the phase
        if (this.useMessage) {
            this.showMessage(this.message, this.progressRes, this.progressNotRes);
        } else {
            this.showPhase(this.phase, this.version, this.moduleName);
        }

        return this.screen;
    }

    public final void showPhase(final Module.ModuleType phase, final int version, final String app) {
        final int phaseRes;
        String applicationName = app;

        // Hide the module name on the Initial and Final phase.
        if (phase == Module.ModuleType.APP_MANAGER_INITIAL_CHECK_MODULE || phase == Module.ModuleType.APP_MANAGER_FINAL_CHECK_MODULE) {
            // The module name is blanked for the initial and final check phases.
            applicationName = "";
        }

        // Find the index of the step for this phase

        int phaseResId = -1;
        WizardStep nextStep;
        if (this.steps != null) {
            // The final phase maps to one past the last step. With steps [A, B, C], a phase whose
            // step is B gives 1 and the final phase gives 3. A phase not in the list, or a null
            // list, leaves -1 and the method returns without display.
            if (phase != Module.ModuleType.APP_MANAGER_FINAL_CHECK_MODULE) {
                for (int i=0; i<this.steps.size(); i++) {
                    nextStep = this.steps.get(i);
                    if (nextStep.module == phase) {
                        phaseResId = i;
                        break;
                    }
                }
            } else {
                phaseResId = this.steps.size();
            }
        }
        if (phaseResId < 0) {
            return;
        }
        if (this.stepIndex != phaseResId) {
            // stepIndex only records the position; the value shown comes from version.
            this.stepIndex = phaseResId;
        }
        // The number passed to setProgress is the stage from version, not the step index.
        phaseRes = version;

        final int progressRes = phaseRes;
        final String label = applicationName;
        // The update is posted to the UI thread, and the screen is checked when the task runs,
        // because onHidden may clear it in between.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (WizardScreen.this.screen != null) {
                    // Show APP name with the STAGE
                    WizardScreen.this.screen.setProgress(progressRes, label);
                }
            }
        });
    }

    public void showMessage(final CharSequence message, final int progress, final int notification) {
        if (this.screen != null) {
            // The message and both ints are passed on through showError.
            this.screen.showError(message, progress, notification);
        }
    }

    @Override
    public String[] getPermissions() {
        // Returns the single wizard route.
        return new String[] { "/theme/start/wizard" };
    }

    public void setWizardListener(final ScreenCallbacks listener) {
        this.wizardListener = listener;
    }
}
