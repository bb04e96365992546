/*
 * Builds and drives the side hub menu: it asks the message store for the user's accounts, turns
 * the active mobile and residential lines into HubItem rows, and feeds them to a HubAdapter shown
 * in a BezelScreenView. createScreen builds the adapter and view, then calls loadHubItems. The
 * answer arrives in onSuccess or onError2, and both rebuild the list with buildHubItems and
 * refresh the adapter. Notifier events with code 10 repeat that load while a view exists. A row
 * tap routes to a page chosen by the row's id, passing the chosen line's id in the arguments. The
 * compact flag picks both the set of rows and the layout family.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;

import app.base.ActivityHolder;
import app.base.ScreenLifecycle.ScreenZone;
import app.contacts.PlanningLookup;
import app.contacts.choice.BezelScreenView;
import app.error.ApiException;
import app.greeting.sound.ActionCallback;
import app.greeting.sound.VvmPreferences;
import app.line.model.Session;
import app.line.model.UserAccount;
import app.notify.DefaultMessageObserver;
import app.notify.MessageNotifier;
import org.slf4j.LoggerFactory;
import app.screen.BaseScreen;
import app.ui.swipe.HubAdapter;
import app.util2.TextNormalizer;

import java.util.ArrayList;

public class HubScreen extends BaseScreen<VVMApplication, BezelScreenView>
				  implements HubAdapter.HubItemClickListener<HubScreen.HubItem>, ActionCallback, DefaultMessageObserver {
	/**
	 * Fixed at construction; chooses between the two row sets in buildHubItems and the two layout
	 * families in layoutForType.
	 */
	public boolean compact;

	/**
	 * Active mobile account from the last lookup, or null when none was found or it had no line
	 * id; buildHubItems and the mobile rows of onItemClick read it.
	 */
	public UserAccount mobileLine;

	/**
	 * Same as mobileLine, for the active residential account.
	 */
	public UserAccount residentialLine;

	/**
	 * Null until createScreen first builds it, so selectItem and the result handlers check it
	 * before use.
	 */
	public HubAdapter<HubItem> hubAdapter;

	/**
	 * Last inner page id passed to updateCurrentPage; starts null.
	 */
	public String currentPage = null;

	static {
		// Creates a logger for the class but keeps no reference to it.
		LoggerFactory.getLogger(HubScreen.class);
	}

	/**
	 * Lines and adapter start empty; registering with the shared MessageNotifier here lets onEvent
	 * and onEventWithCode trigger reloads, and onDestroy unregisters it.
	 */
	public HubScreen(ActivityHolder host, Bundle args, boolean compact)  {
		super(host, args);

		this.mobileLine = null;
		this.residentialLine = null;
		this.hubAdapter = null;

		this.compact = compact;

		MessageNotifier.getInstance().registerObserver(this);
	}

	/**
	 * The hub opens in the HUB zone whatever route or arguments are given.
	 */
	@Override
	public ScreenZone openScreen(String s, Bundle bundle) {
		return ScreenZone.HUB;
	}

	/**
	 * Here the second argument, eventType, is compared with 10, while onEvent compares eventId;
	 * either match reloads the lines, but only while a view exists.
	 */
	@Override
	public void onEventWithCode(int eventId, int eventType, String... args) {
		if ( screen != null ){
			if (eventType == 10) {
				this.loadHubItems();
			}
		}
	}

	/**
	 * Reloads on event id 10 only while onHidden has not dropped the view, since the result
	 * refreshes that view's adapter.
	 */
	@Override
	public void onEvent(int eventId, String... args) {
		if ( screen != null ) {

			if (eventId == 10) {
				this.loadHubItems();
			}
		}
	}

	/**
	 * Maps the tapped row's id to a route. The message and line rows first switch the host
	 * activity to the INNER zone and send a Bundle with the BZS.SA flag; line rows also pass which
	 * line was chosen. Section and separator rows match no case, so tapping them does nothing.
	 */
	@Override
	public void onItemClick(View view, HubItem item, int position) {

		Bundle args = new Bundle();

		// Only the routes that use navigateWithArgs send this Bundle; the help routes below use
		// navigateTo and ignore it.
		args.putBoolean("BZS.SA", true);

		switch (HubItem.getId(item)) {
			case R.id.hub_item_id_message:
				((SFRVVMMain) host).getZoneController().setZone(ScreenZone.INNER);
				this.getLayout().navigateWithArgs("/message", args);
				break;
			case R.id.hub_item_id_deleted_messages:
				((SFRVVMMain) host).getZoneController().setZone(ScreenZone.INNER);
				// Uses the same message route family as the inbox row; the DISPLAY_TRASH_FOLDER
				// flag asks for the deleted messages instead.
				args.putBoolean("DISPLAY_TRASH_FOLDER", true);
				this.getLayout().navigateWithArgs("/message/trash", args);
				break;
			case R.id.hub_item_id_mobile_line_greetings:
				((SFRVVMMain) host).getZoneController().setZone(ScreenZone.INNER);
				// Greetings, routing and settings rows come in mobile and residential pairs that
				// differ only in this flag and in whose line id is sent. For example, tapping the
				// residential greetings row sends false and residentialLine's id to /greeting.
				args.putBoolean("IS_FROM_MOBILE_HUB_ITEM", true);
				// No null check on mobileLine: the row only exists when buildHubItems found a
				// mobile line with an id.
				args.putString("CURRENT_ACTIVE_LINE_NUMBER", this.mobileLine.getLineId());
				args.putString("vvm_ccb_bks_ts", this.mobileLine.getLineId());

				this.getLayout().navigateWithArgs("/greeting", args);
				break;
			case R.id.hub_item_id_residential_line_greetings:
				((SFRVVMMain) host).getZoneController().setZone(ScreenZone.INNER);
				args.putBoolean("IS_FROM_MOBILE_HUB_ITEM", false);
				args.putString("CURRENT_ACTIVE_LINE_NUMBER", this.residentialLine.getLineId());
				args.putString("vvm_ccb_bks_ts", this.residentialLine.getLineId());

				this.getLayout().navigateWithArgs("/greeting", args);
				break;
			case R.id.hub_item_id_mobile_line_routing:
				((SFRVVMMain) host).getZoneController().setZone(ScreenZone.INNER);
				args.putBoolean("IS_FROM_MOBILE_HUB_ITEM", true);
				args.putString("CURRENT_ACTIVE_LINE_NUMBER", this.mobileLine.getLineId());
				args.putString("vvm_ccb_bks_ts", this.mobileLine.getLineId());

				this.getLayout().navigateWithArgs("/routing", args);
				break;
			case R.id.hub_item_id_residential_line_routing:
				((SFRVVMMain) host).getZoneController().setZone(ScreenZone.INNER);
				args.putBoolean("IS_FROM_MOBILE_HUB_ITEM", false);
				args.putString("CURRENT_ACTIVE_LINE_NUMBER", this.residentialLine.getLineId());
				args.putString("vvm_ccb_bks_ts", this.residentialLine.getLineId());

				this.getLayout().navigateWithArgs("/routing", args);
				break;
			case R.id.hub_item_id_mobile_line_settings:
				((SFRVVMMain) host).getZoneController().setZone(ScreenZone.INNER);
				args.putBoolean("IS_FROM_MOBILE_HUB_ITEM", true);
				args.putString("CURRENT_ACTIVE_LINE_NUMBER", this.mobileLine.getLineId());
				args.putString("vvm_ccb_bks_ts", this.mobileLine.getLineId());

				this.getLayout().navigateWithArgs("/settings", args);
				break;
			case R.id.hub_item_id_residential_line_settings:
				((SFRVVMMain) host).getZoneController().setZone(ScreenZone.INNER);
				args.putBoolean("IS_FROM_MOBILE_HUB_ITEM", false);
				args.putString("CURRENT_ACTIVE_LINE_NUMBER", this.residentialLine.getLineId());
				args.putString("vvm_ccb_bks_ts", this.residentialLine.getLineId());

				this.getLayout().navigateWithArgs("/settings", args);
				break;
			// Help rows navigate without arguments and leave the zone unchanged.
			case R.id.hub_item_id_help_home_about:
				this.getLayout().navigateTo("/vvm/version");
				break;
			case R.id.hub_item_id_help_home_apps:
				this.getLayout().navigateTo("/theme/applis");
				break;
			case R.id.hub_item_id_help_home_help:
				this.getLayout().navigateTo("/theme/help");
				break;
			case R.id.hub_item_id_help_home_prefs:
				this.getLayout().navigateTo("/preferences");
				break;
		}
	}

	/**
	 * Handles tag 0, the account lookup started by loadHubItems. On failure both lines are
	 * cleared, so the rebuilt list keeps only the rows that do not depend on a line.
	 */
	@Override
	public void onError2(ApiException e, Object ... objs) {
		if (this.screen != null) {
			// objs[0] must be an Integer; any tag other than 0 is ignored.
			switch (((Integer) objs[0]).intValue()) {
				case 0:
					this.mobileLine = null;
					this.residentialLine = null;

					ArrayList<HubItem> hubItems = this.buildHubItems();

					if (this.hubAdapter != null) {
						this.hubAdapter.setItems(hubItems);
						this.hubAdapter.notifyDataSetChanged();
					}

					break;

			}
		}
	}

	/**
	 * For tag 0, obj is read as the list of UserAccount. PlanningLookup picks the active mobile
	 * account and the active residential account, and each is kept only when it has a line id. A
	 * null obj leaves both lines as they were, yet the list is still rebuilt.
	 */
	@Override
	public void onSuccess(Object obj, Object ... objs) {
		if ( screen != null ) {
			switch (((Integer) objs[0]).intValue()) {
				case 0:
					ArrayList<UserAccount> userAccounts = null;

					if (obj != null) {
						userAccounts = (ArrayList<UserAccount>) obj;
					}

					if (userAccounts != null) {
						UserAccount userAccount = PlanningLookup.findActiveM(userAccounts);

						if (userAccount != null && userAccount.getLineId() != null) {
							this.mobileLine = userAccount;
						} else {
							this.mobileLine = null;
						}

						UserAccount userAccount2 = PlanningLookup.findActiveF(userAccounts);

						if ((userAccount2 != null) && (userAccount2.getLineId() != null)) {
							this.residentialLine = userAccount2;
						} else {
							this.residentialLine = null;
						}
					}

					ArrayList<HubItem> hubItems = this.buildHubItems();

					// setItems replaces the whole list and notifyDataSetChanged redraws it, since
					// the number and order of rows can change between loads.
					if (this.hubAdapter != null) {
						this.hubAdapter.setItems(hubItems);
						this.hubAdapter.notifyDataSetChanged();
					}

					break;

			}
		}
	}

	/**
	 * Releases and drops the view but keeps the adapter and lines; with screen null the event and
	 * result handlers ignore calls until createScreen builds a new view.
	 */
	@Override
	public void onHidden(String route) {
		if ( this.screen != null ){
			((BezelScreenView) this.screen).release();
			this.screen = null;
		}
	}

	@Override
	public String[] getPermissions() {
		return new String[] {"/bezel/hubList"};
	}

	/**
	 * The adapter and view are built on the first call and again after onHidden cleared the view;
	 * every call reloads the lines.
	 */
	@Override
	public BezelScreenView createScreen(LayoutInflater inflater, ViewGroup container, String scopeName, Bundle args) {
		super.createScreen(inflater, container, scopeName, args);

		if ( this.screen == null ) {
			// Item ids and view types come from HubItem, and layoutForType maps each row type to a
			// layout from the compact or full set.
			this.hubAdapter = new HubAdapter<HubItem>() {
				@Override
				public long idOf(HubScreen.HubItem item) {
					return HubScreen.HubItem.getId(item);
				}

				@Override
				public int typeOf(HubScreen.HubItem item) {
					return HubScreen.HubItem.getType(item);
				}

				@Override
				public int layoutForType(int type) { 
					int ret;

					// Row types as buildHubItems uses them: 0 and 1 line headers, 2 section
					// headers, 3 entries, 4 help entries, 5 separator. In compact mode type 0
					// shares the section layout; an unknown type maps to 0.
					switch( type ) {
						case 0:
							if ( HubScreen.this.compact ) {
								ret = R.layout.theme_bezel_hub_section;
							} else {
								ret = R.layout.vvm_theme_bezel_hub_account_mobile;
							}
							break;
						case 1:
							if ( HubScreen.this.compact ) {
								ret = R.layout.theme_bezel_hub_account_sub;
							} else {
								ret = R.layout.vvm_theme_bezel_hub_account_fixe;
							}
							break;
						case 3:
							if ( HubScreen.this.compact ) {
								ret = R.layout.theme_bezel_hub_element;
							} else {
								ret = R.layout.vvm_theme_bezel_hub_element;
							}
							break;
						case 4:
							if ( HubScreen.this.compact ) {
								ret = R.layout.theme_bezel_hub_element_outer;
							} else {
								ret = R.layout.vvm_theme_bezel_hub_element_outer;
							}
							break;
						case 2:
							if ( HubScreen.this.compact ) {
								ret = R.layout.theme_bezel_hub_section;
							} else {
								ret = R.layout.vvm_theme_bezel_hub_section;
							}
							break;
						case 5:
							if ( HubScreen.this.compact ) {
								ret = R.layout.theme_bezel_hub_element_separator;
							} else {
								ret = R.layout.vvm_theme_bezel_hub_element_separator;
							}
							break;
						default:
							ret = 0;
							break;
					}

					return ret;
				}
			};

			// Taps come back to onItemClick.
			this.hubAdapter.setClickListener(this);

			this.screen = new BezelScreenView(this.activity, inflater, container, this.compact);

			this.screen.setAdapter(this.hubAdapter);

			// Checks the inbox row by id before any items are loaded, so it shows as selected once
			// the list arrives.
			this.selectItem(R.id.hub_item_id_message);
		}

		// Load line informations to build the hub items
		this.loadHubItems();

		return this.screen;
	}

	/**
	 * Records the page shown in the inner slot.
	 */
	public void updateCurrentPage(boolean inner, String pageId) {
		// Calls for the outer slot (inner false) leave currentPage unchanged.
		if (inner) {
			this.currentPage = pageId;
		}
	}

	/**
	 * Ignores negative ids and any call made before createScreen built the adapter; the checked id
	 * is matched against idOf, which is the HubItem id.
	 */
	public void selectItem(int itemId) {
		if ((this.hubAdapter != null) && (itemId >= 0) ){
			this.hubAdapter.setCheckedId((long) itemId);
		}
	}

	/**
	 * Unregisters after the base teardown, undoing the registration made in the constructor.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageNotifier.getInstance().unregisterObserver(this);
	}

	/**
	 * A line counts only when it is non-null with a non-null id. Example, full mode with only a
	 * mobile line: message section, mobile header, inbox, trash, greetings, routing (unless the
	 * population is ENTR), settings, then the help section, prefs, help, apps and about. The about
	 * row is added after the if/else, so it is always last.
	 */
	public final ArrayList<HubItem> buildHubItems() {
		ArrayList<HubItem> list = new ArrayList<HubItem>();
		HubItem help;

		// Compact order: inbox first, then a header and entries for each line present, then a
		// separator and the help group.
		if (this.compact) {
			// INBOX FOLDER
			list.add(new HubItem(3, R.string.title_inbox, 0, R.id.hub_item_id_message));

			// MOBILE LINE
			if (this.mobileLine != null && mobileLine.getLineId() != null) {
				// The compact header puts the raw line id into line_section; the full layout
				// formats it with TextNormalizer first.
				list.add(new HubItem(0,
						app.getResources().getString(R.string.line_section, this.mobileLine.getLineId()),
						0, R.id.hub_item_id_mobile_line_section));

				list.add(new HubItem(3, R.string.vvm_greeting_main_title, 0, R.id.hub_item_id_mobile_line_greetings));

				// ne pas afficher le renvoi d'appel dans VVM entreprise
				if (VvmPreferences.getPopulation(app) != Session.Platform.ENTR) {
					list.add(new HubItem(3, R.string.title_routing, 0, R.id.hub_item_id_mobile_line_routing));
				}

				list.add(new HubItem(3, R.string.title_settings, 0, R.id.hub_item_id_mobile_line_settings));
			}

			// RESIDENTIAL LINE (IF EXISTS)
			if (this.residentialLine != null && this.residentialLine.getLineId() != null) {
				list.add(new HubItem(0,
						app.getResources().getString(R.string.line_section, this.residentialLine.getLineId()),
						0, R.id.hub_item_id_residential_line_section));

				list.add(new HubItem(3, R.string.vvm_greeting_main_title, 0, R.id.hub_item_id_residential_line_greetings));
				list.add(new HubItem(3, R.string.title_routing, 0, R.id.hub_item_id_residential_line_routing));
				list.add(new HubItem(3, R.string.title_settings, 0, R.id.hub_item_id_residential_line_settings));
			}

			// HELP & OTHER USEFULS ITEMS
			list.add(new HubItem(5, 0, 0, R.id.hub_item_id_separator));
			list.add(new HubItem(4, R.string.theme_help_home_prefs, 0, R.id.hub_item_id_help_home_prefs));
			list.add(new HubItem(4, R.string.theme_help_home_help, 0, R.id.hub_item_id_help_home_help));
			list.add(new HubItem(4, R.string.theme_help_home_apps, 0, R.id.hub_item_id_help_home_apps));
			// Kept in help and appended after the if/else, so both modes end with the about row.
			help = new HubItem(4, R.string.theme_help_home_about, 0, R.id.hub_item_id_help_home_about);
		} else {
			// rn holds the formatted number of the line being added; residd and help are reused
			// for rows that are added right away.
			HubItem residd;
			String rn;

			// BOTH MOBILE AND RESIDENTIAL LINES
			if ((this.mobileLine != null && this.mobileLine.getLineId() != null) && (this.residentialLine != null && this.residentialLine.getLineId() != null)) {
				// MOBILE LINE TREATMENT
				rn = TextNormalizer.formatPhoneNumber(this.mobileLine.getLineId());

				// With both lines, the inbox and trash rows sit under the message section, ahead
				// of the mobile header.
				list.add(new HubItem(2, R.string.title_inbox_repondeur, 0, R.id.hub_item_id_message_section));
				list.add(new HubItem(3, R.string.title_inbox_all_messages, 0, R.id.hub_item_id_message));
				list.add(new HubItem(3, R.string.title_inbox_trash, 0, R.id.hub_item_id_deleted_messages));

				list.add(new HubItem(0,
						app.getResources().getString(R.string.line_section,
								rn), 0,
						R.id.hub_item_id_residential_line_section));

				list.add(new HubItem(3, R.string.vvm_greeting_main_title, 0, R.id.hub_item_id_mobile_line_greetings));

				// ne pas afficher le renvoi d'appel dans VVM entreprise
				if (VvmPreferences.getPopulation(app) != Session.Platform.ENTR) {
					list.add(new HubItem(3, R.string.title_routing, 0, R.id.hub_item_id_mobile_line_routing));
				}

				help = new HubItem(3, R.string.title_settings, 0, R.id.hub_item_id_mobile_line_settings);
				list.add(help);

				// RESIDENTIAL LINE TREATMENT
				rn = TextNormalizer.formatPhoneNumber(this.residentialLine.getLineId());

				// The residential header is type 1, so it gets the residential header layout in
				// full mode.
				residd = new HubItem(1, app.getResources().getString(R.string.line_section, rn), 0, R.id.hub_item_id_residential_line_section);
				list.add(residd);

				list.add(new HubItem(3, R.string.vvm_greeting_main_title, 0, R.id.hub_item_id_residential_line_greetings));
				list.add(new HubItem(3, R.string.title_routing, 0, R.id.hub_item_id_residential_line_routing));
				help = new HubItem(3, R.string.title_settings, 0, R.id.hub_item_id_residential_line_settings);
				list.add(help);
			}
			// MOBILE LINE ONLY
			else if (this.mobileLine != null && this.mobileLine.getLineId() != null) {
				// MOBILE LINE TREATMENT
				rn = TextNormalizer.formatPhoneNumber(this.mobileLine.getLineId());

				// With a single line, the line header comes straight after the message section,
				// ahead of the inbox and trash rows.
				list.add(new HubItem(2, R.string.title_inbox_repondeur, 0, R.id.hub_item_id_message_section));
				residd = new HubItem(0,
						app.getResources().getString(R.string.line_section,
								rn), 0,
						R.id.hub_item_id_residential_line_section);
				list.add(residd);
				list.add(new HubItem(3, R.string.title_inbox, 0, R.id.hub_item_id_message));
				list.add(new HubItem(3, R.string.title_inbox_trash, 0, R.id.hub_item_id_deleted_messages));
				list.add(new HubItem(3, R.string.vvm_greeting_main_title, 0, R.id.hub_item_id_mobile_line_greetings));

				// ne pas afficher le renvoi d'appel dans VVM entreprise
				if (VvmPreferences.getPopulation(app) != Session.Platform.ENTR) {
					list.add(new HubItem(3, R.string.title_routing, 0, R.id.hub_item_id_mobile_line_routing));
				}

				help = new HubItem(3, R.string.title_settings, 0, R.id.hub_item_id_mobile_line_settings);
				list.add(help);
			} else if (this.residentialLine != null && this.residentialLine.getLineId() != null) {
				// RESIDENTIAL LINE TREATMENT
				rn = TextNormalizer.formatPhoneNumber(this.residentialLine.getLineId());

				// The residential-only set has no trash row.
				list.add(new HubItem(2, R.string.title_inbox_repondeur, 0, R.id.hub_item_id_message_section));
				residd = new HubItem(1, app.getResources().getString(R.string.line_section, rn), 0, R.id.hub_item_id_residential_line_section);
				list.add(residd);
				list.add(new HubItem(3, R.string.title_inbox, 0, R.id.hub_item_id_message));
				list.add(new HubItem(3, R.string.vvm_greeting_main_title, 0, R.id.hub_item_id_residential_line_greetings));
				list.add(new HubItem(3, R.string.title_routing, 0, R.id.hub_item_id_residential_line_routing));
				help = new HubItem(3, R.string.title_settings, 0, R.id.hub_item_id_residential_line_settings);
				list.add(help);
			}

			// HELP & OTHER USEFULS ITEMS
			list.add(new HubItem(2, R.string.theme_help_home_prefs, R.drawable.vvm_line_mobile, R.id.hub_item_id_residential_line_section));
			list.add(new HubItem(4, "Apparence et préférences", 0, R.id.hub_item_id_help_home_prefs));
			list.add(new HubItem(4, R.string.theme_help_home_help, 0, R.id.hub_item_id_help_home_help));
			list.add(new HubItem(4, "Autres applications Contoso", 0, R.id.hub_item_id_help_home_apps));
			help = new HubItem(4, R.string.theme_help_home_about, 0, R.id.hub_item_id_help_home_about);
		}

		list.add(help);

		return list;
	}

	/**
	 * The trailing Integer 0 matches the case 0 that onSuccess and onError2 handle.
	 */
	public void loadHubItems(){
		this.app.getMessageStore().request(2, 2, this, Integer.valueOf(0));
	}

	/**
	 * Row model: type selects the layout, id drives both the checked state and the tap action, and
	 * title, when set, is used as the label.
	 */
	public static class HubItem extends HubAdapter.TextItem<HubItem> {
		// row type, used to pick the row layout
		public final int type;
		public int id;
		public String title;

		/**
		 * Label from a string resource; title stays null.
		 */
		public HubItem(int type, int title, int icon, int id) {
			super(title, icon);
			this.type = type;
			this.id = id;
		}

		/**
		 * Literal label: passes 0 as the resource to the parent and keeps the text in title for
		 * bind.
		 */
		public HubItem(int type, String title, int icon, int id) {
			super(0, icon);
			this.type = type;
			this.title = title;
			this.id = id;
		}

		public static int getType(HubItem item) {
			return item.type;
		}

		public static int getId(HubItem item) {
			return item.id;
		}

		/**
		 * Sets the literal title first, then lets the parent bind the rest of the row.
		 */
		@Override
		public void bind(HubAdapter.HubViewHolder vh, int position) {
			if ( this.title != null ){
				vh.labelView.setText(this.title);
			}

			super.bind(vh, position);
		}
	}
}
