/*
 * Maps navigation URLs to newly built screen objects for the greeting, routing, help, settings,
 * message and account pages. findScreen switches on the exact URL string. On each call it builds a
 * new instance with the router's host and a null second argument, and returns it as a
 * ScreenLifecycle. Several URLs are aliases that share one screen class. Any URL not listed falls
 * through to PageRouter.findScreen, which covers the shared theme pages and returns null when
 * nothing matches, so a URL matched here takes precedence over a base mapping for the same URL.
 */
package app.ui.menu.router;

import org.slf4j.LoggerFactory;

import android.os.Bundle;

import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.greeting.recording.AccountFragment;
import app.greeting.recording.ActivationLoginScreen;
import app.greeting.recording.CallScreeningSubscribeScreen;
import app.greeting.recording.CodeSettingsFragment;
import app.greeting.recording.ContactSelectorFragment;
import app.greeting.recording.DateChoiceController;
import app.greeting.recording.DateChoiceController2;
import app.greeting.recording.DestinationFragment;
import app.greeting.recording.EmailSettingsFragment;
import app.greeting.recording.GreetingContactDatePresenter;
import app.greeting.recording.GreetingContactsFragment;
import app.greeting.recording.GreetingPresenter;
import app.greeting.recording.GreetingSoundPresenter;
import app.greeting.recording.GreetingStartSummaryScreen;
import app.greeting.recording.GreetingSummaryPresenter;
import app.greeting.recording.GreetingWebScreen;
import app.greeting.recording.HelpDetailFragment;
import app.greeting.recording.HelpHomeController;
import app.greeting.recording.HelpMenuFragment;
import app.greeting.recording.HelpOptionsFragment;
import app.greeting.recording.LoginScreen;
import app.greeting.recording.LoginScreen2;
import app.greeting.recording.MessageListFragment;
import app.greeting.recording.NotifSettingsFragment;
import app.greeting.recording.PersonalSettingsFragment;
import app.greeting.recording.PreferencesFragment;
import app.greeting.recording.PreferencesScreen;
import app.greeting.recording.RecurrenceController;
import app.greeting.recording.RecurrenceController2;
import app.greeting.recording.RoutingPresenter;
import app.greeting.recording.RoutingSelectPresenter;
import app.greeting.recording.RoutingSubscriptionFragment;
import app.greeting.recording.RoutingSummaryController;
import app.greeting.recording.RoutingSummaryFragment;
import app.greeting.recording.RoutingTimesplotFragment;
import app.greeting.recording.RoutingTypeController;
import app.greeting.recording.SettingsFilterPresenter;
import app.greeting.recording.SettingsOptionsScreen;
import app.greeting.recording.SubscribeScreen;
import app.greeting.recording.TimeChoiceController;
import app.greeting.recording.VoicemailModeFragment;
import app.theme.presenter.LoginHelpPresenter;

/**
 * Extends PageRouter so its theme pages stay reachable; only the URLs matched here are overridden.
 */
public class GreetingRouter extends PageRouter {
	static {
		LoggerFactory.getLogger(GreetingRouter.class);
	}

	/**
	 * Construction du Router des écrans de l'application.
	 * @param host L'hôte du router.
	 */
	public GreetingRouter(final ActivityHolder host) {
		// The base class keeps host in a public field, which every case below passes to the screen
		// it builds.
		super(host);
	}

	@Override
	@SuppressWarnings("unchecked")
	public ScreenLifecycle findScreen(String url) {
		// Matching is exact and case-sensitive, so "/routing/routingStartSummary" and
		// "/routing/routingstartsummary" are different keys; a null url makes the String switch
		// throw NullPointerException.
		switch (url) {
			// Greeting pages; several mirror a routing page further down but use a distinct class,
			// such as DateChoiceController2 here against DateChoiceController for
			// "/routing/datesplot".
			case "/greeting/contactselector":
				return new GreetingContactsFragment(host, null);

			case "/greeting/datesplot":
				return new DateChoiceController2(host, null);

			case "/greeting/recurrence":
				return new RecurrenceController2(host, null);

			case "/greeting/timesplot":
				return new TimeChoiceController(host, null);

			case "/greeting/updategreetingsummarystart":
				return new GreetingStartSummaryScreen(host, null);

			case "/greeting/greetingSelectSoundLibrary":
				return new GreetingSoundPresenter(host, null);

			case "/greeting/greetingselectcontactordate":
				return new GreetingContactDatePresenter(host, null);

			case "/greeting/summary_end":
				return new GreetingSummaryPresenter(host, null);

			// Both spellings build the same HelpMenuFragment, so the help menu reached through the
			// theme is this one.
			case "/help": // Le vrai menu "help"
			case "/theme/help": // Alias pour le menu "help" passant par le thème
				return new HelpMenuFragment(host, null);

			// All four URLs get a PreferencesFragment with false as its third argument; since
			// "/theme/prefs" is matched here, PageRouter's HomeSharingFragment for that URL is
			// never reached through this router.
			case "/theme/prefs":
			case "/theme/parameters":
			case "/theme/facebook":
			case "/theme/twitter":
				return new PreferencesFragment(host, null, false);

			// The eight help topics share one HelpDetailFragment class, whose constructor receives
			// no topic argument.
			case "/help/renvoi":
			case "/help/acces":
			case "/help/message":
			case "/help/reachmessage":
			case "/help/annonce":
			case "/help/alerts":
			case "/help/enregistreur":
			case "/help/call_screening":
				return new HelpDetailFragment(host, null);

			case "/help/options":
				return new HelpOptionsFragment(host, null);

			case "/preferences":
				return new PreferencesScreen(host, null);

			case "/settings":
				return new SettingsOptionsScreen(host, null);

			// Routing flow pages, running parallel to the greeting flow above.
			case "/routing/contactselector":
				return new ContactSelectorFragment(host, null);

			case "/routing/datesplot":
				return new DateChoiceController(host, null);

			case "/routing/destination":
				return new DestinationFragment(host, null);

			case "/routing/recurrence":
				return new RecurrenceController(host, null);

			case "/routing/routingendsummary":
				return new RoutingSummaryFragment(host, null);

			case "/routing/routingStartSummary":
				return new RoutingSummaryController(host, null);

			case "/routing/selectcontactordate":
				return new RoutingSelectPresenter(host, null);

			case "/routing/timesplot":
				return new RoutingTimesplotFragment(host, null);

			case "/routing/type":
				return new RoutingTypeController(host, null);

			case "/routing/subscription":
				return new RoutingSubscriptionFragment(host, null);

			case "/settings/code":
				return new CodeSettingsFragment(host, null);

			case "/settings/pers":
				return new PersonalSettingsFragment(host, null);

			case "/settings/email":
				return new EmailSettingsFragment(host, null);

			case "/settings/callscreening/subscribe":
				return new CallScreeningSubscribeScreen(host, null);

			// The inbox URL and the trash URL build the same MessageListFragment.
			case "/message":
			case "/message/trash":
				return new MessageListFragment(host, null);

			case "/settings/moderep":
				return new VoicemailModeFragment(host, null);

			case "/settings/filter":
				return new SettingsFilterPresenter(host, null);

			case "/settings/notif":
				return new NotifSettingsFragment(host, null);

			case "/account":
				return new AccountFragment(host, null);

			case "/greeting":
				return new GreetingPresenter(host, null);

			case "/routing":
				return new RoutingPresenter(host, null);

			case "/theme/account/cp":
				return new LoginScreen(host, null);

			case "/theme/account/fp":
				return new LoginScreen2(host, null);

			// Three account URLs share ActivationLoginScreen.
			case "/theme/account/lc2":
			case "/theme/account/cc2":
			case "/theme/account/uc2":
				return new ActivationLoginScreen(host, null);

			// The two help sub-pages of the "lc2" account flow use an anonymous LoginHelpPresenter
			// subclass rather than a named screen class.
			case "/theme/account/lc2/first":
			case "/theme/account/lc2/lost":
				return new LoginHelpPresenter(host, null) {
					// openScreen ignores url and params and always answers INNER_RIGHT, so the
					// zone this screen reports never depends on how it is opened.
					@Override
					public ScreenLifecycle.ScreenZone openScreen(String url, Bundle params) {
						return ScreenLifecycle.ScreenZone.INNER_RIGHT;
					}
				};

			// This version URL uses HelpHomeController with an inferred type argument, apart from
			// the "/theme/version" page handled by PageRouter.
			case "/vvm/version":
				return new HelpHomeController<>(host, null);

			case "/greeting/webview/inner":
				return new GreetingWebScreen(host, null);

			case "/account/subscribe":
				return new SubscribeScreen(host, null);

			// Unmatched URLs go to the base router, which returns null when it has no match
			// either.
			default:
				return super.findScreen(url);
		}
	}
}
