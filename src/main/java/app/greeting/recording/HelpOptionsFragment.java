/*
 * Shows a help subsection with its options layout in the outer screen zone. The view is created
 * once, and its header, content and toolbar title are reapplied on each createScreen. Links
 * navigate by the route stored in the clicked view's tag. onHidden releases the view, so the next
 * createScreen builds a new one.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ScreenLifecycle;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.contacts.choice.HelpSubsectionView;
import org.slf4j.LoggerFactory;

public class HelpOptionsFragment extends BaseScreenHost<BaseApplication, HelpSubsectionView> {
	static {
		LoggerFactory.getLogger(HelpOptionsFragment.class);
	}

	public HelpOptionsFragment (ActivityHolder activityHolder, Bundle savedState) {
		super(activityHolder, savedState);
	}

	@Override
	public ScreenLifecycle.ScreenZone openScreen (String path, Bundle args) {
		return ScreenLifecycle.ScreenZone.OUTER;
	}

	@Override
	public void onHidden (String route) {
		super.onHidden(route);
		if (screen != null) {
			screen.release();
			screen = null;
		}
	}

	@Override
	public String[] getPermissions () {
		String tree = "/help/options";
		return new String[]{tree};
	}

	@Override
	public HelpSubsectionView createScreen (LayoutInflater inflater, ViewGroup container, String path, Bundle args) {
		super.createScreen(inflater, container, path, args);
		BaseToolbarManager tbm = getOrCreateView(path, args);
		if (screen == null) {
			screen = new HelpSubsectionView(activity, inflater, container,
					tbm,
					R.layout.vvm_help_subsection_options,
					0
			);
			// Attached only when the view is first built. A tag that is not a String, including
			// null, is ignored.
			screen.setLinkClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v) {
					// Navigate
					Object tag = v.getTag();
					if (tag instanceof String) {
						getLayout().navigateTo((String) tag);
					}
				}
			});
		}
		screen.setHeader(R.string.help_options_header);
		screen.setContent(0, null, null);
		tbm.setTitle(app.getText(R.string.theme_help_home_help));

		return screen;
	}
}
