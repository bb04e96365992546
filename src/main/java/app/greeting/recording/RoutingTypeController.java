package app.greeting.recording;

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

/**
 * Lets the user pick busy or no-reply routing; the action mode, which continues to the end
 * summary, exists only while one box is checked.
 */
public class RoutingTypeController extends BaseScreenHost<VVMApplication, RoutingTypeView> implements a.b.i.h.b_2.a_2 {


    public RoutingData routing;
    public String ccbBookingTs = null;

    public String mode;
    public String lineId;
    public UserAccount.Civility lineType;

    public Boolean isMobileChecked;

    public a.b.i.h.b_2 actionMode;
    /**
     * Initialised in a field initializer, which runs after the super constructor, so it depends on
     * activity having been set there.
     */
    public ActionModeController menuHelper = new ActionModeController(this.activity);

    static {
        LoggerFactory.getLogger(RoutingTypeController.class);
    }

    public RoutingTypeController(ActivityHolder holder, Bundle args) {
        super(holder, args);
    }


    @Override
    public void a(a.b.i.h.b_2 actionMode) {
    }

    public void bindScreen(RoutingTypeView view) {
        actionMode = menuHelper.startActionMode(RoutingTypeController.this, view.getActionBarContainer());
    }

    @Override
    public void setScreenTitle(String title) {
        super.setScreenTitle(title);

        if (this.actionMode != null) {
            this.actionMode.a();
        }

        if (this.view != null) {
            this.view.release();
        }

        this.view = null;
    }

    @Override
    public boolean a(a.b.i.h.b_2 actionMode, Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this.activity);
        menuInflater.inflate(R.menu.routing_type_menu, menu);
        return true;
    }

    @Override
    public boolean b(a.b.i.h.b_2 actionMode, Menu menu) {
        return false;
    }

    @Override
    public boolean a(a.b.i.h.b_2 actionMode, MenuItem menuItem) {
        Bundle args = new Bundle();
        // isMobileChecked is a Boolean that stays null until a box is checked; reaching this point
        // assumes a check has already started the action mode.
        RoutingData newRoutingData = new RoutingData(routing);
        newRoutingData.setBusyEnabled(isMobileChecked);

        args.putParcelable("routing", newRoutingData);
        args.putString("mode", mode);
        // lineType must already be set here, or this throws.
        args.putString("lineType", lineType.name());
        if (ccbBookingTs != null){
            args.putString("vvm_ccb_bks_ts", ccbBookingTs);
        }
        if (lineId != null){
            args.putString("lineId", lineId);
        }
        getNavigator().navigateWithArgs("/routing/routingendsummary", args);
        // Always returns false, even after handling the item.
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

        if (this.view == null) {
            this.view = new RoutingTypeView(this.activity, inflater, container, toolbarManager);
        }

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

                // The two boxes act as a radio pair: checking one unchecks the other and restarts
                // the action mode.
                if (isChecked) {

                    if (buttonView.getId() == ((RoutingTypeView) view).getBusyCheckBox().getId()) {
                        view.getNoReplyCheckBox().setChecked(false);
                        // The busy box sets false and the no-reply box sets true; this value is
                        // passed to setBusyEnabled as it stands.
                        isMobileChecked = false;
                        bindScreen(RoutingTypeController.this.view);

                    } else if (buttonView.getId() == ((RoutingTypeView) view).getNoReplyCheckBox().getId()) {
                        view.getBusyCheckBox().setChecked(false);
                        isMobileChecked = true;
                        bindScreen(RoutingTypeController.this.view);

                    }

                } else {
                    // Unchecking a box also fires when the other box is checked; that closes the
                    // action mode before the other branch reopens it.
                    closeActionMode();
                }
            }
        };

        view.getBusyCheckBox().setOnCheckedChangeListener(listener);
        view.getNoReplyCheckBox().setOnCheckedChangeListener(listener);

        // valueOf throws if mode is null or names no RoutingMode, so "mode" must be in the first
        // args.
        RoutingPresenter.RoutingMode modeStg = RoutingPresenter.RoutingMode.valueOf(mode);
        if (RoutingPresenter.RoutingMode.UPDATE == modeStg) {
            if (routing != null) {
                view.selectOption(routing);
            }

        }
        AppEvents.sendDebug(app, "routing_type", null);
        return this.view;
    }


    public void closeActionMode() {
        if (actionMode != null) {
            actionMode.a();
        }
    }

}
