/*
 * Holds what every routing step shares: the rule, its mode, its line, a booking value and the line
 * type. readArgs fills these from the incoming arguments, and goOn writes them back for the next
 * route. The ActionMode.Callback parts keep the actionMode field in step with the action mode on
 * screen. closeActionMode finishes it, and onHidden also releases the screen.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.Menu;

import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.RoutingData;

import java.util.Locale;

import app.actionbar.ActionModeController;
import app.base.ActivityHolder;
import app.line.model.UserAccount;
import app.theme.presenter.BaseScreenHost;
import app.theme.screen.BaseScreen;

/**
 * What the steps of a routing rule share (who / when, destination): the rule and its line, read
 * from the step's arguments and handed on to the next step, and the action mode that leads on.
 */
@SuppressWarnings("rawtypes")
public abstract class RoutingStepHost<V extends BaseScreen> extends BaseScreenHost<VVMApplication, V>
        implements ActionMode.Callback {

    public RoutingData routing;
    public String mode;
    public String lineId;
    public String ccbBookingTs = null;
    public UserAccount.Civility lineType;

    public ActionMode actionMode;
    public ActionModeController menuHelper = new ActionModeController(this.activity);

    public RoutingStepHost(ActivityHolder holder, Bundle args) {
        super(holder, args);
    }

    @Override
    public void onHidden(String route) {
        // Closing the action mode and setting the screen to null make the next createScreen start
        // from a new view with no stale action.
        super.onHidden(route);
        closeActionMode();
        if (this.screen != null) {
            this.screen.release();
        }
        this.screen = null;
    }

    /** Reads the rule and its line from the step's arguments. */
    public void readArgs(Bundle args) {
        // A missing "routing" key keeps the rule already held, but mode, lineId and the booking
        // value are always overwritten and become null when absent.
        if (args.containsKey("routing")) {
            routing = args.getParcelable("routing");
        }
        mode = args.getString("mode");
        lineId = args.getString("lineId");
        ccbBookingTs = args.getString("vvm_ccb_bks_ts");
        String civility = args.getString("lineType");
        if (civility != null) {
            // The name is upper-cased with Locale.US, so "f" becomes "F" whatever the device
            // locale is; a name that is not a constant makes valueOf throw
            // IllegalArgumentException.
            lineType = UserAccount.Civility.valueOf(civility.toUpperCase(Locale.US));
        }
    }

    /** Goes on to the next step with the edited rule. */
    public void goOn(String route, RoutingData newRouting) {
        Bundle args = new Bundle();
        args.putParcelable("routing", newRouting);
        args.putString("mode", mode);
        // lineType must be set here, because name() on null throws.
        args.putString("lineType", lineType.name());
        if (ccbBookingTs != null) {
            args.putString("vvm_ccb_bks_ts", ccbBookingTs);
        }
        if (lineId != null) {
            args.putString("lineId", lineId);
        }
        getLayout().navigateWithArgs(route, args);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the action mode that the menu was not changed.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Clearing the field is what lets updateActionMode start a new action mode later.
        this.actionMode = null;
    }

    public void closeActionMode() {
        if (actionMode != null) {
            // finish ends the mode through onDestroyActionMode, which clears the field.
            actionMode.finish();
        }
    }
}
