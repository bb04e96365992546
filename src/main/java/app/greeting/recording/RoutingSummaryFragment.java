/*
 * Drives the summary screen where a routing is named and then created or updated. createScreen
 * restores the mode, routing, line type and line id from the bundle, shows the routing, and
 * manages a contextual action mode whose menu item sends the request. The request goes through the
 * mailbox store with a CreateCallback or an UpdateCallback. These callbacks call back into this
 * fragment's dialog, naming, toast and navigation methods and its package accessors. The dialog
 * field is shared: showProgressDialog replaces it and dismissDialog closes it. onHidden nulls the
 * screen, and every callback checks for that before touching the UI.
 */
package app.greeting.recording;

import android.support.v7.view.ActionMode;
import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.RoutingData;
import com.welvelia.android.vvm.data.model.VVMContact;
import com.welvelia.android.vvm.data.model.VVMPlanning;

import app.base.ActivityHolder;
import app.nav.router.BackStack;
import app.bridge.AppEvents;
import app.actionbar.ActionModeController;
import c.e.a.k.dialogs.BlockingDialog;
import c.e.a.k.dialogs.ThemedProgressDialog;
import c.e.a.k.dialogs.ThemedToast;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.line.model.UserAccount;
import app.net.http.routing.ServiceStatus;
import app.greeting.sound.RoutingService;
import app.greeting.sound.RoutingState;
import app.contacts.choice.RoutingSummaryView;
import app.ui.PlanningFormatter;
import app.util2.PhoneNumbers;

import java.util.Locale;
import java.util.regex.Pattern;

public class RoutingSummaryFragment
        extends BaseScreenHost<VVMApplication, RoutingSummaryView>
        implements ActionMode.Callback
{
    static {
        LoggerFactory.getLogger(RoutingSummaryFragment.class);
    }

    /**
     * Action name restored from the bundle. It is parsed into RoutingAction and into
     * RoutingPresenter.RoutingMode, so it must name a constant of each, because valueOf throws
     * otherwise.
     */
    public String mode;

    public enum RoutingAction
    {
        CREATE, UPDATE, DELETE
    }

    /**
     * Routing shown and sent. Its customer code is overwritten from the name field just before
     * sending.
     */
    public RoutingData routingData;

    /**
     * Starts the action mode that carries the send menu.
     */
    public ActionModeController dataBinder;

    /**
     * Current action mode. It is finished when the name field is emptied or the screen is hidden,
     * and it is never reset to null.
     */
    public ActionMode actionMode;

    /**
     * Progress or blocking dialog for the send in progress. showProgressDialog replaces it, and
     * callbacks and listeners close it through dismissDialog.
     */
    public Dialog dialog;

    /**
     * User account type
     */
    public UserAccount.Civility lineType = null;

    /**
     * Line the routing belongs to. It is required for sending and for default routing names.
     */
    public String lineId = null;

    /**
     * Last profile status loaded for M lines. The callbacks read it for the active-routing limit
     * in their error messages.
     */
    public ServiceStatus lastResult = null;

    public RoutingSummaryFragment(ActivityHolder screenManager, Bundle arguments){
        super(screenManager, arguments);
        dataBinder = new ActionModeController(this.activity);

    }

    @Override
    public RoutingSummaryView createScreen(LayoutInflater inflater, ViewGroup container, String tag, Bundle state)
    {
        super.createScreen(inflater, container, tag, state);

        BaseToolbarManager toolbarHelper = getOrCreateView(tag, state);

        // Reuses the existing screen view when there is one.
        if (screen == null) {

            screen = new RoutingSummaryView(activity, inflater, container, toolbarHelper);
        }

        // Without saved state nothing is restored; routingData is cleared and null is returned.
        if(state != null) {
            if (state.containsKey("mode")) {
                mode = state.getString("mode");
            }

            if (state.containsKey("routing")) {
                routingData = state.getParcelable("routing");
            }

            if (state.containsKey("lineType")) {
                String type = state.getString("lineType");
                if (type != null) {
                    // Upper-casing with Locale.US lets a value such as "m" match constant M
                    // whatever the device locale. An unknown value makes valueOf throw.
                    lineType = Enum.valueOf(UserAccount.Civility.class, type.toUpperCase(Locale.US));
                }
            }

            if (state.containsKey("lineId")) {
                lineId = state.getString("lineId");
            }

            // The routing is shown only when all three values were restored.
            if (routingData != null && mode != null && lineType != null) {
                screen.showRouting(routingData, Enum.valueOf(RoutingAction.class, mode), lineType);
            }

            // Each text change starts a fresh action mode so the send menu appears. Emptying the
            // field finishes it, so the menu is offered only for a non-empty name.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    attachView(screen);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) finishActionMode();

                }
            };

            // F lines get the menu at once. M lines first load their profile so that lastResult is
            // available to error messages.
            if (lineType != null) {
                if (lineType.equals(UserAccount.Civility.F)) {
                    attachView(screen);
                } else if (lineType.equals(UserAccount.Civility.M)) {
                    RoutingService routingService = app.getMailboxStore();
                    routingService.loadProfile(contactCallback());
                    // mode must be set here, because Enum.valueOf throws on null or on an unknown
                    // name. A creation hides the menu until a name is typed; an update starts with
                    // it shown.
                    if (Enum.valueOf(RoutingAction.class, mode) == RoutingAction.CREATE) {
                        finishActionMode();
                    } else if (Enum.valueOf(RoutingAction.class, mode) == RoutingAction.UPDATE) {
                        attachView(screen);
                    }
                }
            }

            // The watcher is attached after the initial attach or finish, so that setup does not
            // go through it.
            screen.getRoutingNameText().addTextChangedListener(watcher);

            // Tracking de l'écran de résumé de la création ou modification de routage
            AppEvents.sendDebug(app, "routing_end_summary", null);

            return screen;
        }
        else
        {
            this.routingData = null;
            return null;
        }
    }

    /**
     * Set a new action mode to screen.
     * @param screen current MVP screen
     */
    public void attachView(RoutingSummaryView screen) {
        // Keeps the returned mode so that finishActionMode and onHidden can end it.
        actionMode = this.dataBinder.startActionMode(this, screen.getActionMode());
    }

    @Override
    public String[] getPermissions()
    {
        return new String[]{"/routing/routingendsummary"};
    }

    /**
     * Create a new action mode dynamically
     * @param mode action mode
     * @param menu instance of Menu
     * @return always true
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = new MenuInflater(activity);
        inflater.inflate(R.menu.end_summary_menu, menu);
        return true;
    }

    /**
     * Finishes the action mode and releases the screen
     * @param route value passed on to the parent implementation
     */
    @Override
    public void onHidden(String route)
    {
        super.onHidden(route);

        if (actionMode != null) {
            actionMode.finish();
        }
        if (screen != null) {
            screen.release();
        }
        // A null screen tells pending callbacks, which test it through getScreenView or directly,
        // to skip their UI work.
        screen = null;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    /**
     * Perform action on click by menu item
     * @param mode action mode
     * @param item menu item
     * @return always false
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (lineType != null && lineId!=null && routingData!=null) {
            // The trimmed name text becomes the customer code. If it is empty, buildRoutingName
            // later falls back to a generated label.
            routingData.setCustomerCode(screen.getRoutingNameText().getText().toString().trim());

            RoutingPresenter.RoutingMode action = RoutingPresenter.RoutingMode.valueOf(this.mode);
            // The dialog is built and shown before the request, so the callbacks find it in the
            // field to close.
            showProgressDialog(action, routingData);
            dialog.show();

            switch (action) {
                case CREATE:
                    app.getMailboxStore().createRouting(lineId, routingData, createCallback(routingData));
                    break;
                case UPDATE:
                    app.getMailboxStore().updateRouting(lineId, routingData, updateCallback(routingData));
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Show a progress dialog box
     * @param action routing action in progress
     * @param routing routing being saved
     */
    public final void showProgressDialog(RoutingPresenter.RoutingMode action, RoutingData routing) {

        // True selects a blocking dialog with no progress bar, title or price text. Example: an M
        // line with routing type 1, or a non-M line with type 0 and number "0123456789", which
        // isValidNumber accepts.
        boolean isFixUserRestrictedNumber = false;
        if (lineType != null &&
                ((lineType.equals(UserAccount.Civility.M) && routing.getRoutingType() == 1)
                || (!lineType.equals(UserAccount.Civility.M) && routing.getRoutingType() == 2)
                || (!lineType.equals(UserAccount.Civility.M) && routing.getRoutingType() == 0 && isValidNumber(routing.getRoutingNumber())))) {
            isFixUserRestrictedNumber = true;
        }
        // Any earlier dialog is closed first, so the field holds the only one still open.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (isFixUserRestrictedNumber) {
            // cancel also steps navigation back. With setCancelable(false), it runs only when
            // invoked from code.
            dialog = new BlockingDialog(activity) {
                @Override
                public void cancel() {
                    super.cancel();
                    getLayout().goBack();
                }
            };
            dialog.setCancelable(false);
        } else {
            dialog = new ThemedProgressDialog(activity) {
                @Override
                public void cancel() {
                    super.cancel();
                    getLayout().goBack();
                }

                @Override
                public boolean onSearchRequested() {
                    return false;
                }

            };
            dialog.setCancelable(false);
            ((ThemedProgressDialog) dialog).showProgressBar();
            // The title follows the action; any other mode leaves it unset.
            switch (action) {
                case CREATE:
                    dialog.setTitle(R.string.on_going_activate);
                    break;
                case UPDATE:
                    dialog.setTitle(R.string.on_going_modify);
                    break;
                default:
                    break;
            }

            // An M line gets the mobile price text and any other type gets the fixed one. With no
            // line type, no message is set.
            if(lineType != null) {
                if (!lineType.equals(UserAccount.Civility.M)) {
                    ((ThemedProgressDialog) dialog).setMessageResource(R.string.fix_price_information);
                } else {
                    ((ThemedProgressDialog) dialog).setMessageResource(R.string.mobile_price_information);
                }
            }
        }
    }

    /**
     * Vérifie que c'est un numéro valide
     * @param phoneNumber
     * @return
     */
    public static boolean isValidNumber(String phoneNumber) {
        // After trimming, the number must be exactly ten digits: a 0, then 1, 2, 3, 4, 5 or 9,
        // then eight more digits. "0123456789" passes, while "0612345678" and "012345678" fail.
        return phoneNumber != null && !phoneNumber.trim().equals("") && Pattern.compile("^(0)(1|2|3|4|5|9)\\d{8}$").matcher(phoneNumber.trim()).matches();
    }

    /**
     * Callback used for creation of a new routing
     * @param routing routing edited
     * @return the callback
     */
    public rx.Subscriber<RoutingData> createCallback(final RoutingData routing) {
        // A new subscriber is made per request, so each holds the routing it was created for.
        return new CreateCallback(this, routing);
    }

    /**
     * Callback used for updating a routing
     * @param routing routing edited
     * @return the callback
     */
    public rx.Subscriber<RoutingData> updateCallback(final RoutingData routing) {
        // A new subscriber is made per request, holding the routing that retries and error
        // messages use.
        return new UpdateCallback(this, routing);
    }

    /**
     * Build the routing name
     * @param data routing data
     * @return a string
     */
    public final String buildRoutingName(final RoutingData data) {

        // Returns "" when the routing, line type or line id is missing, so messages then show an
        // empty name.
        if (data != null && lineType != null && lineId != null) {
            String name = data.getCustomerCode();

            // Example: an empty customer code on an M line with id "L1" gives the mobile label
            // followed by "L1".
            if (name == null || name.equals("")) {
                if (lineType.equals(UserAccount.Civility.M)) {
                    name = activity.getString(R.string.mobile_routing_label).concat(lineId);
                } else {
                    name = activity.getString(R.string.fix_routing_label).concat(lineId);
                }

            }

            return name;
        }

        return "";
    }

    /**
     * Set toast when the creation or update is done
     * @param isCreation true if creation
     * @param routing routing data updated/created
     */
    public final void showSummaryToast(boolean isCreation, RoutingData routing) {
        Toast toast = null;
        String label = buildRoutingName(routing);
        // The instance text, label and mode word are shared by every toast format below.
        String instance = activity.getString(R.string.rooting_instance);
        String mode = activity.getString((isCreation ? R.string.enregistre : R.string.misajour));
        // routing must be non-null here. Priority 1 reports contacts, 2 a planning and 0 the
        // default wording; any other value shows no toast.
        switch (routing.getPriority()) {
            case 1:
                if (routing.getContacts() == null) {
                    return;
                }
                String purpose;
                if (routing.getContacts().isComplete()) {
                    purpose = activity.getString(R.string.contact_mode_popup);
                } else {
                    purpose = activity.getString(R.string.saufcontact_mode_popup);
                }
                // With no listed contacts, a toast appears only when more pages exist, using the
                // unknown-number text in place of a name. Otherwise nothing is shown.
                if (routing.getContacts().getItems() == null || routing.getContacts().getItems().isEmpty()) {
                    if (routing.getContacts().hasMorePages()) {
                        toast = ThemedToast.makeText(activity, activity.getString(R.string.update_one_contact, instance, label, purpose, activity.getString(R.string.unknowned_numero), mode), Toast.LENGTH_LONG);
                    }
                } else {
                    int size = routing.getContacts().getItems().size();
                    // More than one contact shows the count, for example 3. Exactly one contact
                    // shows that contact's name.
                    if (size > 1) {
                        toast = ThemedToast.makeText(activity, activity.getString(R.string.update_multi_contact, instance, label, purpose, size, mode), Toast.LENGTH_LONG);
                    } else if (size == 1) {
                        String contactName = routing.getContacts().getItems().get(0).getName();
                        toast = ThemedToast.makeText(activity, activity.getString(R.string.update_one_contact, instance, label, purpose, contactName, mode), Toast.LENGTH_LONG);
                    }
                }
                break;
            case 2:
                VVMPlanning planning = routing.getPlanning();
                if (planning == null) {
                    return;
                }
                VVMPlanning.Time startTime = planning.getStartTime();
                VVMPlanning.Time endTime = planning.getEndTime();
                String from = (String) DateFormat.format(PhoneNumbers.DATE_FORMAT, planning.getStartDate());
                String to = (String) DateFormat.format(PhoneNumbers.DATE_FORMAT, planning.getEndDate());
                // The trailing space separates the time range from the days. When the range equals
                // the all-day text, the whole part is dropped.
                String periode = PlanningFormatter.formatTimeRange(activity, startTime, endTime) + " ";
                if (periode.equals(app.getString(R.string.all_day) + " ")) {
                    periode = "";
                }
                String days = PlanningFormatter.formatWeekDays(activity, planning);

                toast = ThemedToast.makeText(activity, activity.getString(R.string.update_periode, instance, label, from, to, periode, days, mode), Toast.LENGTH_LONG);
                break;
            case 0:
                toast = ThemedToast.makeText(activity, activity.getString(R.string.update_default, instance, label, mode), Toast.LENGTH_LONG);
                break;
        }

        if(toast != null)
            toast.show();
    }

    /**
     * Navigate to summary of routing
     */
    public final void navigateToRouting() {

        BackStack immortalBackStack = app.getListeners();
        if (immortalBackStack != null) {
            immortalBackStack.clear();
        }

        // The routing screen receives a fixed flag, whether the line is M when the type is known,
        // and the line id under two keys.
        Bundle extras = new Bundle();
        extras.putBoolean("BZS.SA", true);
        if (lineType != null) {
            extras.putBoolean("IS_FROM_MOBILE_HUB_ITEM", lineType.equals(UserAccount.Civility.M));
        }
        if (lineId != null) {
            extras.putString("CURRENT_ACTIVE_LINE_NUMBER", lineId);
            extras.putString("vvm_ccb_bks_ts", lineId);
        }
        getLayout().navigateWithArgs("/routing", extras);
    }
    /**
     * Subscriber for the addRoutingAsync request made after conflict 21. Each result opens an
     * error dialog explaining the conflict, and its OK closes that dialog and the progress dialog.
     */
    public rx.Subscriber<RoutingState> routingCallback() {
        return new rx.Subscriber<RoutingState>() {
            @Override
            public void onNext(RoutingState response) {
                if (screen != null) {
                    final ThemedProgressDialog errorDialog = new ThemedProgressDialog(activity);
                    errorDialog.setCancelable(false);
                    errorDialog.setTitle(R.string.error_title);
                    View.OnClickListener dismissListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            errorDialog.dismiss();
                            dismissDialog();
                        }
                    };
                    String name = response.routeLabel;
                    // A blank route label falls back to the group label.
                    if (name == null || name.trim().equalsIgnoreCase("")) {
                        name = response.groupLabel;
                    }
                    VVMContact contact = response.matchedContact;
                    String message = "";
                    // Flags are tested in the order routeSet, groupMatched, contactLinked, so the
                    // first one set decides the message. If none is set, the general conflict text
                    // is used.
                    if (response.routeSet) {
                        message = activity.getString(R.string.routing_anonymous_contact_already_in_used, name);
                    } else if (response.groupMatched) {
                        message = activity.getString(R.string.sauf_contact_already_in_use, name);
                    } else if (response.contactLinked) {
                        // matchedContact must be non-null whenever contactLinked is set, since its
                        // name is read.
                        message = activity.getString(R.string.routing_shared_contact_error, contact.getName(), name);
                    } else {
                        message = activity.getString(R.string.routing_general_conflict_error);
                    }
                    errorDialog.setMessage(message);
                    errorDialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
                    errorDialog.show();
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any failure of the follow-up request shows the general conflict text.
                if (screen != null) {
                    final ThemedProgressDialog errorDialog = new ThemedProgressDialog(activity);
                    errorDialog.setCancelable(false);
                    errorDialog.setTitle(R.string.error_title);
                    View.OnClickListener dismissListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            errorDialog.dismiss();
                            dismissDialog();
                        }
                    };
                    errorDialog.setMessage(activity.getString(R.string.routing_general_conflict_error));
                    errorDialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
                    errorDialog.show();
                }
            }
        };
    }

    /**
     * Subscriber for the profile load started for M lines in createScreen.
     */
    public rx.Subscriber<ServiceStatus> contactCallback() {
        return new rx.Subscriber<ServiceStatus>() {
            @Override
            public void onNext(ServiceStatus response) {
                if (screen != null) {
                    // The result is kept only while the screen exists; after onHidden it is
                    // dropped.
                    lastResult = response;
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (screen != null) {
                    final ThemedProgressDialog errorDialog = new ThemedProgressDialog(activity);
                    // OK closes only this dialog and leaves the fragment's dialog field untouched.
                    View.OnClickListener dismissListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            errorDialog.dismiss();
                        }
                    };
                    errorDialog.setCancelable(false);
                    errorDialog.setTitle(R.string.error_title);
                    errorDialog.setMessageResource(R.string.generic_error_retry);
                    errorDialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
                    errorDialog.show();
                }
            }
        };
    }

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Returns true only when it closed a dialog that was showing. It returns false when there is
     * none or it is already hidden.
     */
    public Boolean dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Accessors for the routing callbacks and their click listeners
     */
    RoutingSummaryView getScreenView() {
        // Null before createScreen builds the view and after onHidden. Callbacks and listeners use
        // it to skip UI work.
        return screen;
    }

    Activity getScreenActivity() {
        return activity;
    }

    VVMApplication getScreenApplication() {
        return app;
    }

    /**
     * Nothing is released when the action mode ends; actionMode keeps its last value.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
