/*
 * Drives a screen where the user chooses whether a greeting applies to contacts or to a date
 * planning. buildArguments packs a template greeting, category, line type and mode into a Bundle,
 * and createScreen hands that Bundle to restoreState, which fills the presenter fields and binds
 * the view. When the view reports a choice, onActionSelected builds an edited copy of the
 * greeting. It then either opens the next sub-screen at once or first saves through the cache
 * manager. Saves come back through onSuccess, which opens the sub-screen, or onError2, which shows
 * one shared error dialog, both keyed by the operation tag 4 or 5.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.GreetingContactData;
import com.welvelia.android.vvm.data.model.GreetingData;

import android.support.v7.view.ActionMode;
import app.base.ActivityHolder;
import app.error.ApiException;
import app.bridge.AppEvents;
import c.e.a.k.dialogs.ThemedProgressDialog;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.greeting.sound.ActionCallback;
import app.line.model.GreetingState;
import app.line.model.UserAccount;
import app.contacts.GreetingContacts;
import app.vvm.error.ErrorDetail;
import app.contacts.choice.SelectContactOrDateView;
import org.slf4j.LoggerFactory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Locale;

public class GreetingContactDatePresenter extends BaseScreenHost<VVMApplication, SelectContactOrDateView>
		implements ActionCallback, SelectContactOrDateView.PlanningActionListener {
	/**
	 * Set by restoreState from the "greeting" key; while it is null, onActionSelected does nothing
	 * at all.
	 */
	public GreetingData greeting;
	/**
	 * Parsed from the upper-cased "lineType" string; onActionSelected calls lineType.name(), so it
	 * must be set before any action arrives.
	 */
	public UserAccount.Civility lineType;
	/**
	 * Forwarded unchanged to every sub-screen; showPastDateError also parses it as a
	 * GreetingPresenter.Mode name.
	 */
	public String mode;
	/**
	 * Created lazily and shared by every show*Error method, so each call rewrites the title,
	 * message and buttons of the same instance.
	 */
	public ThemedProgressDialog dialog;
	/**
	 * Holds 3 when buildArguments was called with unknown set to true; otherwise the key is absent
	 * and this stays 0. Passed to screen.bind.
	 */
	public int proposeUnknownOption = 0;
	/**
	 * Copied into the active flag of the greeting saved on the contact path; onHidden sets it back
	 * to true.
	 */
	public boolean enabled = true;

	static {
		LoggerFactory.getLogger(GreetingContactDatePresenter.class);
	}

	public GreetingContactDatePresenter(ActivityHolder activityHolder, Bundle arguments) {
		super(activityHolder, arguments);
	}

	@Override
	public String[] getPermissions() {
		return new String[]{"/greeting/greetingselectcontactordate"};
	}

	@Override
	public SelectContactOrDateView createScreen(LayoutInflater inflater, ViewGroup container, String target, Bundle previousState) {
		super.createScreen(inflater, container, target, previousState);

		BaseToolbarManager toolbarMgr = getOrCreateView(target, previousState);

		// The view is reused while it exists; onHidden releases and nulls it, so a fresh view is
		// built after each hide.
		if (screen == null) {
			screen = new SelectContactOrDateView(activity, inflater, container, toolbarMgr, this);
		}

		// restoreState returns early without a screen, so it has to run after the view has been
		// created.
		if (previousState != null) {
			restoreState(previousState);
		}

		// -------------------- Evenement --------------------
		AppEvents.sendDebug(app, "greeting_selector_contact_date", null);
		// -------------------- /Evenement --------------------

		return screen;
	}

	@Override
	public void onHidden(String route) {
		super.onHidden(route);
		// Results that arrive after this point find screen null and are dropped by onSuccess and
		// onError2.
		enabled = true;
		if (screen != null) {
			screen.release();
		}
		screen = null;
	}

	/**
	 * Builds the Bundle that restoreState reads: "category", "greeting", "mode" (always CREATE
	 * here), "lineType" and, only when unknown is true, the unknown-option value 3. lineType must
	 * not be null because its name() is stored.
	 */
	public static Bundle buildArguments(boolean greetingEnabled, String greetingId, String greetingType,
	                                    int category, int line, UserAccount.Civility lineType, boolean unknown, ArrayList<GreetingContactData> initialContacts) {
		GreetingData tmpContact = new GreetingData(greetingType, 0);
		tmpContact.setActive(greetingEnabled);
		// TextUtils.isEmpty treats both null and "" as empty, so in either case the template keeps
		// the label it was constructed with.
		if (!TextUtils.isEmpty(greetingId)) {
			tmpContact.setLabel(greetingId);
		}
		// setType receives the line argument, after the constructor has already been given
		// greetingType.
		tmpContact.setType(line);
		if (initialContacts != null) {
			tmpContact.setContacts(initialContacts);
		}

		Bundle args = new Bundle();
		args.putInt("category", category);
		args.putParcelable("greeting", tmpContact);
		args.putString("mode", GreetingPresenter.Mode.CREATE.name());
		args.putString("lineType", lineType.name());
		if (unknown) {
			args.putInt("BUNDLE_PROPOSE_UNKNOWN_OPTION", 3);
		}

		return args;
	}

	@Override
	public void onActionSelected(ActionMode mode, GreetingState data) {
		// All later edits go to newVal, a copy made with GreetingData's copy constructor; removals
		// and additions act on whatever list getContacts returns.
		if (greeting != null) {
			final Bundle args = new Bundle();
			ArrayList<GreetingContactData> savedContact = greeting.getContacts();
			// NO_DATA stands for "no contacts", while EMPTY_DATA holds just the
			// GreetingContactData.EMPTY placeholder.
			final ArrayList<GreetingContactData> NO_DATA = new ArrayList<>();
			final ArrayList<GreetingContactData> EMPTY_DATA = new ArrayList<>();
			EMPTY_DATA.add(GreetingContactData.EMPTY);
			// The soft reference lets the garbage collector clear the action mode while a save is
			// pending; onSuccess opens nothing if it has been cleared.
			SoftReference<ActionMode> softRefMode = new SoftReference<>(mode);

			boolean fromContact = false;
			boolean fromPlanning = false;


			final GreetingData newVal = new GreetingData(greeting);

			args.putString("mode", this.mode);
			args.putString("lineType", lineType.name());

			// Indices 0 and 1 take the contact path and 2 the planning path. Any other index sets
			// neither flag and, under line type M, falls through to the generic open at the end.
			if (data.getIndex() == 1 || data.getIndex() == 0) {
				fromContact = true;
			}
			if (data.getIndex() == 2) {
				fromPlanning = true;
			}

			if (lineType == UserAccount.Civility.M) {
				if (fromContact) {
					// Four combinations of paused and selected. Paused but not selected removes
					// the placeholder, so [A, EMPTY] becomes [A]. Selected but not paused replaces
					// the list with [EMPTY]. Both set adds EMPTY if it is missing, or uses [EMPTY]
					// when the list is null. Neither set gives an empty list.
					boolean bHasEmpty = GreetingContacts.containsEmptyContact(savedContact);
					if (data.isPaused() && !data.isSelected()) {
						if (bHasEmpty) {
							// The position is looked up only after containsEmptyContact confirmed
							// a placeholder exists, so remove gets a real index.
							int pos = GreetingContacts.indexOfEmptyContact(savedContact);
							savedContact.remove(pos);
						}
					} else if (data.isSelected() && !data.isPaused()) {
						savedContact = EMPTY_DATA;
					} else if (data.isSelected() && data.isPaused()) {
						if (savedContact != null) {
							if (!bHasEmpty) {
								savedContact.add(GreetingContactData.EMPTY);
							}
						} else {
							savedContact = EMPTY_DATA;
						}
					} else {
						savedContact = NO_DATA;
					}

					newVal.setContacts(savedContact);
					// A contact-based greeting carries no planning, and the planning path below
					// clears contacts the same way, so the saved greeting holds only one of the
					// two.
					newVal.setPlanning((GreetingData.PlanningData) null);
					newVal.setActive(enabled);
					args.putInt("category", data.getIndex());
					args.putParcelable("greeting", newVal);
					// on lance la synchronisation
					app.getCacheManager().saveGreeting(newVal, 4, 2, this, 4, args, softRefMode);
					// Returning here means the sub-screen opens only from onSuccess, after the
					// save has succeeded.
					return;
				} else if (fromPlanning) {
					newVal.setPlanning(data.getPlanningData());
					newVal.setContacts((ArrayList<GreetingContactData>) null);
					args.putInt("category", data.getIndex());
					args.putParcelable("greeting", newVal);
					// on lance la synchronisation
					app.getCacheManager().updateGreeting(newVal, 4,
							2, this, 5, args, softRefMode);
					return;
				}
			} else if (lineType == UserAccount.Civility.F) {
				// Under line type F nothing is saved here. A synced state clears contacts,
				// otherwise the greeting gets the placeholder contact and the "unknown" label, and
				// the sub-screen opens at once.
				if (data.isSynced()) {
					newVal.setContacts((ArrayList<GreetingContactData>) null);
				} else {
					// on ajoute le contact Inconnu
					newVal.setContacts(EMPTY_DATA);
					newVal.setLabel(activity.getString(R.string.greeting_label_unknown));
				}
				newVal.setPlanning((GreetingData.PlanningData) null);
				args.putInt("category", data.getIndex());
				args.putParcelable("greeting", newVal);
				if (screen != null) {
					screen.openSubScreen(mode, args);
				}
				return;
			}

			// Fallback for line types other than M and F, and for M with an index outside 0 to 2:
			// the copy is passed on unchanged.
			args.putInt("category", data.getIndex());
			args.putParcelable("greeting", newVal);
			if (screen != null) {
				screen.openSubScreen(mode, args);
			}
		}
	}

	@Override
	public void onError2(ApiException error, Object... extra) {
		if (screen != null) {
			// extra[0] must be the Integer tag given to the cache manager; unboxing a null would
			// throw.
			int op = (Integer) extra[0];
			switch (op) {
				case 4:
					// For tag 4, error -110 shows the anonymous-contact dialog only while the view
					// is valid and a name is present. Error -115 needs both a name and a value.
					// Both codes assume the error is an ErrorDetail.
					if (error.getErrorCode() == -110) {
						if (screen.isValid()) {
							String number = ((ErrorDetail) error).getName();
							if (number != null) {
								showAnonymousContactError(number);
							}
						}
					} else if (error.getErrorCode() == -115) {
						String number = ((ErrorDetail) error).getName();
						String datefrom = ((ErrorDetail) error).getValue();
						if (number != null && datefrom != null) {
							showSharedContactError(number, datefrom);
						}
					}
					break;
				case 5:
					// Planning errors each map to one dialog; codes not listed are ignored and
					// show nothing.
					switch (error.getErrorCode()) {
						case -114:
							showIncoherentPlanningError();
							break;
						case -113:
							showTimeError();
							break;
						case -112:
							showDateError();
							break;
						case -111:
							String desc = ((ErrorDetail) error).getName();
							if (desc != null) {
								showConflictError(desc);
							}
							break;
						case -106:
							// pastdate may be null here; showPastDateError then keeps its generic
							// message.
							String pastdate = ((ErrorDetail) error).getName();
							showPastDateError(pastdate);
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onSuccess(Object result, Object... extra) {
		if (screen != null) {
			int op = (Integer) extra[0];
			ActionMode mode = null;
			Bundle returnedArgs = null;
			switch (op) {
				case 4:
					returnedArgs = (Bundle) extra[1];
					// Tags 4 and 5 are handled the same way: args come from extra[1] and the
					// action mode from extra[2], but only if the soft reference has not been
					// cleared.
					if (extra[2] instanceof SoftReference) {
						if (((SoftReference) extra[2]).get() != null) {
							mode = (ActionMode) ((SoftReference) extra[2]).get();
						}
					}
					break;
				case 5:
					returnedArgs = (Bundle) extra[1];
					if (extra[2] instanceof SoftReference) {
						if (((SoftReference) extra[2]).get() != null) {
							mode = (ActionMode) ((SoftReference) extra[2]).get();
						}
					}
					break;
				default:
					break;
			}
			// Both values are needed, so a cleared reference or an unknown tag means no
			// navigation.
			if (mode != null && returnedArgs != null) {
				screen.openSubScreen(mode, returnedArgs);
			}
		}
	}

	public final void restoreState(Bundle previousState) {
		if (screen != null) {
			// A Bundle with "loading_view_back" means a return from a planning sub-screen; in that
			// case the fields set by an earlier fresh restore are kept, not re-read.
			boolean isComeFromSubScreen = previousState.containsKey(
					"loading_view_back");
			// get the greeting data
			if (!isComeFromSubScreen) {
				if (previousState.containsKey("greeting")) {
					greeting = previousState.getParcelable("greeting");
					if (greeting != null) {
						screen.loadGreetingData(greeting);
					}
				}

				// "noGreetingCategoryDefined" takes precedence and forces planning type 3, even if
				// "category" is also present.
				if (previousState.containsKey("noGreetingCategoryDefined")) {
					screen.setPlanningType(3);
				} else if (previousState.containsKey("category")) {
					screen.setPlanningType(previousState.getInt("category"));
				}

				// get the current line type
				if (previousState.containsKey("lineType")) {
					String type = previousState.getString("lineType");
					if (type != null) {
						// Locale.US keeps upper-casing independent of the device locale; valueOf
						// throws IllegalArgumentException for a name that is not a constant.
						lineType = UserAccount.Civility.valueOf(type.toUpperCase(Locale.US));
					}
				}

				// get the current mode
				if (previousState.containsKey("mode")) {
					mode = previousState.getString("mode");
				}

				if (previousState.containsKey("BUNDLE_PROPOSE_UNKNOWN_OPTION")) {
					proposeUnknownOption = previousState.getInt("BUNDLE_PROPOSE_UNKNOWN_OPTION");
				}
			}

			// The saved view model is restored on both paths, fresh or returning.
			if (previousState.containsKey("GREETING_SELECT_CONTACT_OR_DATE_DATA")) {
				screen.setPlanningModel((GreetingState) previousState.getSerializable("GREETING_SELECT_CONTACT_OR_DATE_DATA"));
			}

			if (isComeFromSubScreen) {
				// get the planning screen we come back from
				String type = previousState.getString("vlm_bks_bv", null);
				if (type != null) {
					// Each planning sub-screen route stores its result under its own key; an
					// unknown route leaves the planning data unchanged.
					switch (type) {
						case "/greeting/recurrence":
							if (previousState.containsKey("vgprc_bkcd")) {
								screen.setPlanningData((GreetingData.PlanningData) previousState.getParcelable("vgprc_bkcd"));
							}
							break;
						case "/greeting/datesplot":
							if (previousState.containsKey("VVM_GREETING_PLANNING_DATE")) {
								screen.setPlanningData((GreetingData.PlanningData) previousState.getParcelable("VVM_GREETING_PLANNING_DATE"));
							}
							break;
						case "/greeting/timesplot":
							if (previousState.containsKey("VVM_GREETING_PLANNING_TIME")) {
								screen.setPlanningData((GreetingData.PlanningData) previousState.getParcelable("VVM_GREETING_PLANNING_TIME"));
							}
							break;
						default:
							break;
					}
				}
			}

			// Binds only once greeting, lineType and mode are all known; proposeUnknownOption
			// defaults to 0.
			if (screen != null && greeting != null && lineType != null && mode != null) {
				screen.bind(greeting, lineType, mode, proposeUnknownOption);
			}
		}
	}

	public final void showSharedContactError(String number, String date) {
		if (dialog == null) {
			dialog = new ThemedProgressDialog(activity);
		}

		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		};

		dialog.setTitle(R.string.error_title);
		// The format arguments go in the order date, then number.
		dialog.setMessage(activity.getString(R.string.shared_contact_error, date, number));
		dialog.setPositiveButton(R.string.alert_dialog_ok, listener);
		dialog.setNegativeButton(0, null);
		dialog.show();
	}

	public final void showConflictError(String desc) {
		if (dialog == null) {
			dialog = new ThemedProgressDialog(activity);
		}

		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		};

		dialog.setTitle(R.string.error_title);
		dialog.setMessage(activity.getString(R.string.conflicted_planing_with, desc));
		dialog.setPositiveButton(R.string.alert_dialog_ok, listener);
		dialog.setNegativeButton(0, null);
		dialog.show();
	}

	/**
	 * The date-specific text replaces the generic one only when pastdate is non-null and the mode
	 * parses as UPDATE. In that case this.mode must be set and must be a valid Mode name,
	 * otherwise the parse throws.
	 */
	public final void showPastDateError(String pastdate) {
		if (dialog == null) {
			dialog = new ThemedProgressDialog(activity);
		}

		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		};

		dialog.setTitle(R.string.error_title);
		String message = activity.getString(R.string.date_date_past_exception);
		if (pastdate != null) {
			GreetingPresenter.Mode mode = Enum.valueOf(GreetingPresenter.Mode.class, this.mode.toUpperCase(Locale.US));
			if (mode == GreetingPresenter.Mode.UPDATE) {
				message = activity.getString(R.string.greeting_date_past_info, pastdate);
			}
		}

		dialog.setMessage(message);
		dialog.setNegativeButton(0, null);
		dialog.setPositiveButton(R.string.alert_dialog_ok, listener);
		dialog.show();
	}

	public final void showAnonymousContactError(String number) {
		if (dialog == null) {
			dialog = new ThemedProgressDialog(activity);
		}

		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		};

		dialog.setTitle(R.string.error_title);
		dialog.setMessage(activity.getString(R.string.anonymous_contact_already_in_used, number));
		dialog.setPositiveButton(R.string.alert_dialog_ok, listener);
		dialog.setNegativeButton(0, null);
		dialog.show();
	}

	/**
	 * Same shared-dialog pattern as the other error dialogs: one OK button that cancels the
	 * dialog.
	 */
	public void showIncoherentPlanningError() {

		if (dialog == null) {
			dialog = new ThemedProgressDialog(activity);
		}

		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		};

		dialog.setTitle(R.string.error_title);
		dialog.setMessage(activity.getString(R.string.date_incoherentplanning_exception));
		dialog.setPositiveButton(R.string.alert_dialog_ok, listener);
		dialog.setNegativeButton(0, null);
		dialog.show();
	}

	public final void showDateError() {
		if (dialog == null) {
			dialog = new ThemedProgressDialog(activity);
		}

		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		};

		dialog.setTitle(R.string.error_title);
		dialog.setMessage(activity.getString(R.string.date_date_exception));
		dialog.setPositiveButton(R.string.alert_dialog_ok, listener);
		dialog.setNegativeButton(0, null);
		dialog.show();
	}

	public final void showTimeError() {
		if (dialog == null) {
			dialog = new ThemedProgressDialog(activity);
		}

		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		};

		dialog.setTitle(R.string.error_title);
		dialog.setMessage(activity.getString(R.string.date_time_exception));
		dialog.setPositiveButton(R.string.alert_dialog_ok, listener);
		dialog.setNegativeButton(0, null);
		dialog.show();
	}
}
