/*
 * Shows the summary of a call routing and offers modify and delete actions through a contextual
 * action mode. createScreen copies mode, routing, line type, line id and context flags from the
 * arguments into fields, shows the summary once both routing and line type are known, and starts
 * the action mode over the view's action-bar container. Modify forwards these fields to a contact
 * or destination choice screen chosen by line type; delete asks for confirmation, calls
 * RoutingService.deleteRouting and hands the outcome to an rx Subscriber that either returns to
 * "/routing" or shows an error dialog. onHidden finishes the action mode and releases the view.
 */
package app.greeting.recording;

import android.support.v7.view.ActionMode;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import app.actionbar.ActionModeController;
import app.bridge.AppEvents;
import app.contacts.choice.RoutingSummaryView2;
import app.line.model.UserAccount;
import app.nav.router.BackStack;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.base.ActivityHolder;
import app.greeting.sound.RoutingService;
import c.e.a.k.dialogs.ThemedProgressDialog;
import c.e.a.k.dialogs.ThemedToast;
import rx.Subscriber;
import org.slf4j.LoggerFactory;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.RoutingData;

import java.util.Locale;

public class RoutingSummaryController extends BaseScreenHost<VVMApplication, RoutingSummaryView2> implements ActionMode.Callback {

    /**
     * Created once in the constructor and reused for every action mode this host starts.
     */
    public ActionModeController menuHelper = null;
    public ActionMode actionMode = null;
    /**
     * Passed on unchanged to the next screens, which read it as a routing mode name.
     */
    public String mode;
    public RoutingData routing;
    public UserAccount.Civility lineType;
    public String ccbBookingTs;
    public String lineId;
    public String activeLineNumber;

    //true if it's directly from mobile Hub item
    public boolean fromMobileHub;

    static {
        LoggerFactory.getLogger(RoutingSummaryController.class);
    }

    public RoutingSummaryController(ActivityHolder holder, Bundle args) {
        super(holder, args);
        menuHelper = new ActionModeController(activity);

    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
    }

    public void bindScreen(RoutingSummaryView2 view) {
        // Replaces any earlier action-mode reference without finishing it; only onHidden
        // finishes the current one.
        actionMode = menuHelper.startActionMode(this, view.getActionBarContainer());
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);

        // Finishes the menu that bindScreen started during the latest createScreen.
        if (this.actionMode != null) {
            this.actionMode.finish();
        }

        if (this.screen != null) {
            this.screen.release();
        }

        this.screen = null;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // The modify/delete menu is inflated afresh for each action mode created.
        MenuInflater menuInflater = new MenuInflater(this.activity);
        menuInflater.inflate(R.menu.routing_start_summary_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Handle menu selection
        if (menuItem.getItemId() == R.id.vvm_start_summary_menu_modify) {
            // OPEN THE CORRESPONDING CHOICE FLOW DEPENDING ON THE LINE TYPE
            if (this.lineType == UserAccount.Civility.M) {
                openSelectContact();
            } else if (this.lineType == UserAccount.Civility.F) {
                openDestination();
            }

        } else if (menuItem.getItemId() == R.id.vvm_start_summary_menu_delete) {
            showDeleteDialog();
        }
        // Returns false for every item, handled or not; with a line type other than M or F, modify
        // does nothing.
        return false;
    }


    @Override
    public String[] getPermissions() {
        return new String[]{"/routing/routingStartSummary"};
    }

    @Override
    public RoutingSummaryView2 createScreen(LayoutInflater inflater, ViewGroup container, String event, Bundle args) {
        super.createScreen(inflater, container, event, args);

        BaseToolbarManager toolbarManager = getOrCreateView(event, args);

        if (this.screen == null) {
            this.screen = new RoutingSummaryView2(this.activity, inflater, container, toolbarManager);
        }

        // Each key overwrites its field only when present, so values from an earlier call survive
        // a later call that omits them.
        if (args != null) {
            if (args.containsKey("mode")) {
                mode = args.getString("mode");
            }

            if (args.containsKey("routing")) {
                routing = args.getParcelable("routing");
            }

            if (args.containsKey("lineType")) {
                String civility = args.getString("lineType");
                if (civility != null) {
                    // Upper-casing with Locale.US turns "m" into "M" whatever the device locale;
                    // valueOf throws IllegalArgumentException for a name that is not a Civility
                    // constant.
                    lineType = UserAccount.Civility.valueOf(civility.toUpperCase(Locale.US));
                }
            }

            if (args.containsKey("vvm_ccb_bks_ts")) {
                ccbBookingTs = args.getString("vvm_ccb_bks_ts");
            }
            if (args.containsKey("lineId")) {
                lineId = args.getString("lineId");
            }
            if (args != null && args.containsKey("CURRENT_ACTIVE_LINE_NUMBER")) {
                activeLineNumber = args.getString("CURRENT_ACTIVE_LINE_NUMBER");
            }
            if (args.containsKey("IS_FROM_MOBILE_HUB_ITEM")) {
                fromMobileHub = args.getBoolean("IS_FROM_MOBILE_HUB_ITEM", false);
            }
        }

        // Without both a routing and a line type the view is shown without a summary.
        if (this.routing != null && lineType != null) {
            this.screen.showSummary(this.routing, lineType);
        }

        // Runs on every createScreen, so each display starts a new action mode.
        bindScreen(this.screen);

        AppEvents.sendDebug(app, "routing_start_summary", null);
        return this.screen;
    }


    /**
     * Builds a fresh subscriber for each deletion; target keeps the routing being deleted so the
     * error message can name it.
     */
    public Subscriber<RoutingData> createDeleteCallback(RoutingData routingToDelete) {
        // Creating callback
        Subscriber<RoutingData> deleteRoutingCallback = new Subscriber<RoutingData>() {

            public RoutingData target;

            {
                target = routingToDelete;
            }

            @Override
            public void onNext(RoutingData result) {
                // A null screen means onHidden has already run, so the result is dropped without
                // touching the UI or navigation.
                if (screen == null) {
                    return;
                }

                // Dismiss modal dialog windows
                RoutingSummaryController.this.screen.dismissDialog();
                //should clean the current navigation stack
                final BackStack backStack = app.getListeners();
                if (backStack != null) {
                    backStack.clear();
                }
                final Bundle deleteRoutingArgs = new Bundle();

                // The routing screen gets the line number, booking timestamp and hub flag when
                // known, so it reopens in the same context.
                deleteRoutingArgs.putBoolean("BZS.SA", true);
                deleteRoutingArgs.putBoolean("IS_FROM_MOBILE_HUB_ITEM", fromMobileHub);
                if (activeLineNumber != null) {
                    deleteRoutingArgs.putString("CURRENT_ACTIVE_LINE_NUMBER", activeLineNumber);
                }
                if (ccbBookingTs != null){
                    deleteRoutingArgs.putString("vvm_ccb_bks_ts", ccbBookingTs);
                }

                // Navigate to the routing screen
                getLayout().navigateWithArgs("/routing", deleteRoutingArgs);

                ThemedToast.makeText(activity, activity.getString(R.string.delete_routing_ok_txt), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable e) {
                if (screen == null) {
                    return;
                }

                // Dismiss modal dialog windows
                RoutingSummaryController.this.screen.dismissDialog();

                // The error message names the routing with routingLabel, e.g. its customer code
                // when one is set.
                String dialogTitle = routingLabel(this.target);
                // Dialog shown
                final ThemedProgressDialog dialog = new ThemedProgressDialog(RoutingSummaryController.this.activity);
                // Not cancelable, so the OK button is the only way shown here to close it.
                dialog.setCancelable(false);

                // Close button
                android.view.View.OnClickListener dialogOkListener = new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View v) {
                        dialog.dismiss();
                    }
                };

                // Error title
                dialog.setTitle(R.string.error_title);

                // Error message
                String errorMessage = app.getString(R.string.delete_routing_nok, dialogTitle);
                dialog.setMessage(errorMessage);

                // Ok button
                dialog.setPositiveButton(R.string.alert_dialog_ok, dialogOkListener);

                dialog.show();
            }

            @Override
            public void onCompleted() {
            }

        };

        return deleteRoutingCallback;
    }


    /**
     * Picks a display name: the routing's customer code, or, when that is null or empty, a mobile
     * or fixed label resource followed by lineId. Example: empty code, lineType M, lineId "0612"
     * gives the mobile label text with "0612" appended; any type other than M uses the fixed
     * label. Returns "" for a null routing, or when lineType or lineId is missing.
     */
    public final String routingLabel(RoutingData routing) {
        String routingLabel = "";

        if (routing != null) {
            routingLabel = routing.getCustomerCode();
            // If customer code is not defined, use a default label
            if (routingLabel == null || routingLabel.equals("")) {
                if (lineType == null || lineId == null) {
                    return "";
                }
                if (lineType.equals(UserAccount.Civility.M)) {
                    routingLabel = app.getString(R.string.mobile_routing_label).concat(lineId);
                } else {
                    routingLabel = app.getString(R.string.fix_routing_label).concat(lineId);
                }
            }
        }

        return routingLabel;
    }


    /* Actions
     ********************************************************************************************/


    public final void showDeleteDialog() {
        // Dialog shown
        final ThemedProgressDialog dialog = new ThemedProgressDialog(this.activity);

        // Confirm title
        dialog.setTitle(R.string.title_delete_routing_txt);

        // Confirm message
        dialog.setMessageResource(R.string.text_delete_routing);

        // No button
        android.view.View.OnClickListener deleteNoListener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }

        };
        // No only closes the dialog; nothing is deleted.
        dialog.setNegativeButton(R.string.delete_confirm_no_btn, deleteNoListener);

        // Yes button
        android.view.View.OnClickListener deleteYesListener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {

                // Delete routing if defined
                if (routing != null && lineType != null && lineId != null) {
                    // M lines report "delete_routing", every other type "delete_routing_fixe".
                    final String screenName = lineType.equals(UserAccount.Civility.M) ? "delete_routing" : "delete_routing_fixe";
                    AppEvents.sendInfo(app, screenName, null);
                    if (screen != null) {
                        // The progress dialog shown here is dismissed by the subscriber's onNext
                        // or onError.
                        RoutingSummaryController.this.screen.showDialog();
                    }

                    RoutingService mailboxProvider = app.getMailboxStore();
                    mailboxProvider.deleteRouting(lineId, routing, createDeleteCallback(routing));
                }

                dialog.dismiss();
            }

        };
        dialog.setPositiveButton(R.string.delete_confirm_oui_btn, deleteYesListener);

        dialog.show();
    }


    /**
     * Reached from modify for type F lines; lineType must be set because name() is called on it.
     * Forwards the routing and context to the destination screen, adding booking timestamp and
     * line id only when known.
     */
    public final void openDestination() {
        Bundle args = new Bundle();
        args.putParcelable("routing", this.routing);
        args.putString("lineType", this.lineType.name());
        args.putString("mode", mode);
        if (ccbBookingTs != null){
            args.putString("vvm_ccb_bks_ts", ccbBookingTs);
        }
        if (lineId != null){
            args.putString("lineId", lineId);
        }
        getLayout().navigateWithArgs("/routing/destination", args);
    }


    /**
     * Reached from modify for type M lines; forwards the same fields to the contact-or-date choice
     * screen.
     */
    public final void openSelectContact() {
        Bundle args = new Bundle();
        args.putParcelable("routing", this.routing);

        args.putString("lineType", this.lineType.name());
        args.putString("mode", mode);
        if (lineId != null){
            args.putString("lineId", lineId);
        }
        if (ccbBookingTs != null){
            args.putString("vvm_ccb_bks_ts", ccbBookingTs);
        }

        getLayout().navigateWithArgs("/routing/selectcontactordate", args);
    }
}
