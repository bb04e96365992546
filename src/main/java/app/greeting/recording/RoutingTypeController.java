/*
 * Lets the user choose whether a routing applies on busy or on no reply, then moves on to the end
 * summary. createScreen reads the routing context from the arguments and puts one listener on both
 * check boxes: checking one unchecks the other, records the choice in isNoReplyChecked and starts
 * a contextual action mode, and unchecking either finishes it. The action item builds a new
 * RoutingData from the stored routing with the chosen no-reply flag and navigates to
 * "/routing/routingendsummary" with the same context. In update mode the view preselects the
 * option from the existing routing.
 */
package app.greeting.recording;

import android.support.v7.view.ActionMode;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import app.actionbar.ActionModeController;
import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.contacts.choice.RoutingTypeView;
import app.line.model.UserAccount;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.RoutingData;

import java.util.Locale;

public class RoutingTypeController extends BaseScreenHost<VVMApplication, RoutingTypeView> implements ActionMode.Callback {


    public RoutingData routing;
    public String ccbBookingTs = null;

    public String mode;
    public String lineId;
    public UserAccount.Civility lineType;

    public Boolean isNoReplyChecked;

    public ActionMode actionMode;
    public ActionModeController menuHelper = new ActionModeController(this.activity);

    static {
        LoggerFactory.getLogger(RoutingTypeController.class);
    }

    public RoutingTypeController(ActivityHolder holder, Bundle args) {
        super(holder, args);
    }


    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
    }

    public void bindScreen(RoutingTypeView view) {
        // Replaces the stored action-mode reference with the new one; onHidden and closeActionMode
        // finish only this latest mode.
        actionMode = menuHelper.startActionMode(RoutingTypeController.this, view.getActionBarContainer());
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);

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
        MenuInflater menuInflater = new MenuInflater(this.activity);
        menuInflater.inflate(R.menu.routing_type_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        Bundle args = new Bundle();
        // isNoReplyChecked is a Boolean that stays null until a box is checked; reaching this point
        // assumes a check has already started the action mode.
        RoutingData newRoutingData = new RoutingData(routing);
        newRoutingData.setNoReplyEnabled(isNoReplyChecked);

        args.putParcelable("routing", newRoutingData);
        args.putString("mode", mode);
        // lineType must already be set from the arguments, since name() is called on it.
        args.putString("lineType", lineType.name());
        if (ccbBookingTs != null){
            args.putString("vvm_ccb_bks_ts", ccbBookingTs);
        }
        if (lineId != null){
            args.putString("lineId", lineId);
        }
        getLayout().navigateWithArgs("/routing/routingendsummary", args);
        // Returns false even though navigation has started.
        return false;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/routing/type"};
    }

    @Override
    public RoutingTypeView createScreen(LayoutInflater inflater, final ViewGroup container, String event, Bundle args) {
        super.createScreen(inflater, container, event, args);

        BaseToolbarManager toolbarManager = getOrCreateView(event, args);

        if (this.screen == null) {
            this.screen = new RoutingTypeView(this.activity, inflater, container, toolbarManager);
        }

        // As on the summary screen, each field changes only when its key is present.
        if (args != null ) {
            if (args.containsKey("vvm_ccb_bks_ts")) {
                ccbBookingTs = args.getString("vvm_ccb_bks_ts");
            }
            if (args.containsKey("mode")) {
                mode = args.getString("mode");
            }

            if (args.containsKey("routing")) {
                routing = args.getParcelable("routing");
            }
            if (args.containsKey("lineType")) {
                String civility = args.getString("lineType");
                if (civility != null) {
                    lineType = UserAccount.Civility.valueOf(civility.toUpperCase(Locale.US));
                }
            }
            if (args.containsKey("lineId")) {
                lineId = args.getString("lineId");
            }

        }

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    if (buttonView.getId() == ((RoutingTypeView) screen).getBusyCheckBox().getId()) {
                        // Unchecking the other box re-enters this listener with isChecked false,
                        // which finishes any running action mode before bindScreen below starts a
                        // new one.
                        screen.getNoReplyCheckBox().setChecked(false);
                        // The busy box sets false and the no-reply box sets true; this value is
                        // passed to setNoReplyEnabled as it stands.
                        isNoReplyChecked = false;
                        bindScreen(RoutingTypeController.this.screen);

                    } else if (buttonView.getId() == ((RoutingTypeView) screen).getNoReplyCheckBox().getId()) {
                        screen.getBusyCheckBox().setChecked(false);
                        isNoReplyChecked = true;
                        bindScreen(RoutingTypeController.this.screen);

                    }

                } else {
                    // Unchecking the chosen box leaves neither option selected, so the action is
                    // withdrawn.
                    closeActionMode();
                }
            }
        };

        // Both boxes share one listener, which is set again on every createScreen.
        screen.getBusyCheckBox().setOnCheckedChangeListener(listener);
        screen.getNoReplyCheckBox().setOnCheckedChangeListener(listener);

        // mode must be the exact name of a RoutingMode constant; valueOf throws on a null or
        // unknown name. Only UPDATE preselects an option from the routing.
        RoutingPresenter.RoutingMode modeStg = RoutingPresenter.RoutingMode.valueOf(mode);
        if (RoutingPresenter.RoutingMode.UPDATE == modeStg) {
            if (routing != null) {
                screen.selectOption(routing);
            }

        }
        AppEvents.sendDebug(app, "routing_type", null);
        return this.screen;
    }


    /**
     * Does nothing when no action mode has been started.
     */
    public void closeActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

}
