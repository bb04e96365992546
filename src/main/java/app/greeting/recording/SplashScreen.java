/*
 * Gives the theme's start flow this app's resources: the splash, wizard and tutorial arguments as
 * Bundles of drawable ids and wizard steps, plus a plain toolbar manager.
 */
package app.greeting.recording;

import android.os.Bundle;

import com.welvelia.android.theme.common.view.data.WizardStep;
import com.welvelia.android.vvm.R;

import app.base.ActivityHolder;
import app.theme.presenter.StartController;
import app.ui.toolbar.BaseToolbarManager;
import app.ui.toolbar.ToolbarManager;

import java.util.ArrayList;

public class SplashScreen extends StartController {

	public SplashScreen(ActivityHolder host, Bundle b, boolean forceWiz, boolean forceTuto) {
		super(host,b,forceWiz,forceTuto);
	}

	@Override
	public BaseToolbarManager createViewFor(String scopeName, Bundle args) {
		return new ToolbarManager(this.activity, null);
	}

	@Override
	public Bundle getSplashArguments() {
		Bundle args = new Bundle();
		// Each key holds a drawable resource id: the splash background, logo and name images.
		args.putInt("tsc_bki_br", R.drawable.splash_background);
		args.putInt("tsc_bki_lr", R.drawable.theme_splash_logo);
		args.putInt("tsc_bki_sr", R.drawable.vvm_splash_name);

		return args;
	}

	@Override
	public Bundle getWizardArguments() {
		Bundle args = new Bundle();
		args.putInt("ttc_bki_br", R.drawable.splash_background_blur);

		return args;
	}

	@Override
	public Bundle getTutorialArguments() {
		Bundle args = new Bundle();
		// Step order in the list: network, compatibility, then alert.
		ArrayList<WizardStep> steps = new ArrayList<>();

		steps.add(WizardStep.networkStep);
		steps.add(WizardStep.compatibilityStep);
		steps.add(WizardStep.alertStep);

		args.putParcelableArrayList("twc_bkl_ws", steps);
		args.putInt("tsc_bki_sfr", R.drawable.vvm_splash_name);
		args.putInt("twc_bki_lr", R.drawable.theme_splash_logo);
		args.putInt("twc_bki_br", R.drawable.splash_background_blur);

		return args;
	}
}
