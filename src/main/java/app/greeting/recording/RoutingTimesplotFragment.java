/*
 * Edits the time range of a routing planning. createScreen reads a PlanningState from the config
 * key "ROUTING_SELECT_CONTACT_OR_DATE_DATA" and shows its planning's times. Validation writes the
 * chosen times into that same planning object, then pops back with the state under
 * "VVM_ROUTING_PLANNING_TIME_ARRAY". Back key, toolbar home and cancel all pop back the same way,
 * passing the state without any times from this screen.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.VVMPlanning;

import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.line.model.PlanningState;
import app.contacts.choice.PlanningTimeView;
import app.ui.menu.MenuItemListener;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

public class RoutingTimesplotFragment extends BaseScreenHost<VVMApplication, PlanningTimeView> implements MenuItemListener, PlanningTimeView.TimeSelectionListener {
    static {
        LoggerFactory.getLogger(RoutingTimesplotFragment.class);
    }

    /**
     * Shared with the previous screen: onValidate changes its planning in place and the same
     * object is returned in the result bundle.
     */
    public PlanningState planningData;


    public RoutingTimesplotFragment(ActivityHolder activityHolder, Bundle bundle) {
        super(activityHolder, bundle);
    }

    /**
     * Hiding the screen releases and drops the current view, so the next createScreen builds a
     * fresh PlanningTimeView.
     */
    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        if (screen != null) {
            screen.release();
        }
        screen = null;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here and returns true, so the superclass handler does not
            // also act on it.
            case KeyEvent.KEYCODE_BACK:
                navigateBack();
                return true;
            default:
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/routing/timesplot"};
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean res = false;

        switch (item.getItemId()) {
            // Only the toolbar home item is handled. Any other item returns false so other
            // listeners can take it.
            case android.R.id.home:
                navigateBack();
                res = true;
                break;
            default:
                break;
        }

        return res;
    }

    @Override
    public PlanningTimeView createScreen(LayoutInflater inflater, ViewGroup root, String screenUri, Bundle config) {
        super.createScreen(inflater, root, screenUri, config);

        final BaseToolbarManager tbManager = getOrCreateView(screenUri, config);
        if (screen == null) {
            screen = new PlanningTimeView(activity, inflater, root, tbManager);
            screen.setListener(this);
        }

        // planningData is replaced only when the config carries a non-null state. The view's times
        // are set only when that state holds a planning.
        if(config != null && config.containsKey("ROUTING_SELECT_CONTACT_OR_DATE_DATA")) {
            final PlanningState routing = (PlanningState) config.getSerializable("ROUTING_SELECT_CONTACT_OR_DATE_DATA");
            if(routing != null) {
                this.planningData = routing;
                final VVMPlanning planning = this.planningData.getPlanning();
                if(planning != null) {
                    screen.setTimes(planning.isAllDay(), planning.getStartTime(), planning.getEndTime());
                }
            }
        }
        AppEvents.sendDebug(app, "time_choice", null);
        return screen;
    }

    @Override
    public void onValidate(boolean allDay, VVMPlanning.Time startTime, VVMPlanning.Time endTime) {
        final Bundle bundle = new Bundle();
        if(this.planningData != null) {
            final VVMPlanning planning = this.planningData.getPlanning();
            if(planning != null) {
                // All-day clears the stored times through resetTimes, so the given start and end
                // times are then ignored.
                if (allDay) {
                    planning.resetTimes();
                } else {
                    planning.setStartTime(startTime);
                    planning.setEndTime(endTime);
                }
            }
            // With no planningData the pop still happens, but with an empty bundle.
            bundle.putSerializable("VVM_ROUTING_PLANNING_TIME_ARRAY", this.planningData);
        }
        getLayout().popAndNavigate(bundle, false);
    }

    @Override
    public void onCancel() {
        navigateBack();
    }

    public void navigateBack() {
        // Unlike onValidate, the planning is returned without any times from this screen being
        // written into it.
        final Bundle bundle = new Bundle();
        if(this.planningData != null) {
            bundle.putSerializable("VVM_ROUTING_PLANNING_TIME_ARRAY", this.planningData);
        }
        getLayout().popAndNavigate(bundle, false);
    }
}
