/*
 * Base URL-to-screen lookup for the shared theme pages: findScreen builds a new screen for a known
 * URL with the stored host, and returns null for any other, which subclasses rely on as their
 * fallback.
 */
package app.ui.menu.router;

import org.slf4j.LoggerFactory;

import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.screen.ScreenProvider;
import app.help.home.AboutHomeFragment;
import app.help.home.AlertFragment;
import app.help.home.GooglePlayLicencesFragment;
import app.help.home.HelpAboutFragment;
import app.help.home.HelpAppsFragment;
import app.help.home.HomeSharingFragment;
import app.theme.presenter.SecurityPresenter;
import app.theme.presenter.SupportPresenter;
import app.theme.presenter.TutorialController;
import app.theme.presenter.WebScreen;
import app.ui.nps.NpsFragment;

public class PageRouter implements ScreenProvider {
	static {
		LoggerFactory.getLogger(PageRouter.class);
	}

	/**
	 * Set once in the constructor and passed to every screen built here and in GreetingRouter.
	 */
	public final ActivityHolder host;

	/**
	 * Construction de base du PageRouter.
	 * @param host L'hôte du router.
	 */
	public PageRouter(ActivityHolder host) {
		this.host = host;
	}

	@Override
	public ScreenLifecycle findScreen(String url) {
		// Exact string match; a null url throws NullPointerException from the switch.
		switch (url) {
			case "/theme/alert":
				return new AlertFragment<>(host, null);

			case "/theme/version":
				return new AboutHomeFragment<>(host, null, true, true, true);

			// Three URLs open the same WebScreen.
			case "/theme/legacy":
			case "/theme/licensing":
			case "/theme/webview":
				return new WebScreen(host, null);

			case "/theme/applis":
				return new HelpAppsFragment<>(host, null);

			case "/theme/licences_googleplay_services":
				return new GooglePlayLicencesFragment<>(host, null);

			case "/theme/security":
				return new SecurityPresenter<>(host, null);

			case "/theme/reinit":
				return new HelpAboutFragment<>(host, null);

			// A subclass that matches this URL first replaces this mapping.
			case "/theme/prefs":
				return new HomeSharingFragment<>(host, null, false);

			case "/theme/support":
				return new SupportPresenter<>(host, null);

			case "/theme/tutorial":
				return new TutorialController<>(host, null);

			case "/theme/nps":
				return new NpsFragment<>(host, null);

			// Null tells the caller that no screen exists for this URL.
			default:
				// Page inconnue
				return null;
		}
	}
}
