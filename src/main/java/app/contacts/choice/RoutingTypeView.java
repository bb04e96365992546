/*
 * Shows two checkboxes for the busy and no-reply routing conditions above a bottom action bar.
 * selectOption presets them from routing data, and the getters hand the boxes and the bar to the
 * caller, which attaches any behavior.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.RoutingData;

import app.base.ViewProvider;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;

public class RoutingTypeView extends BaseScreen implements ViewProvider {

    public CheckBox busyCheckBox;
    public CheckBox noReplyCheckBox;

    public BottomActionBarContainer actionBar;

    static {
        LoggerFactory.getLogger(RoutingTypeView.class);
    }

    public RoutingTypeView(Activity activity, LayoutInflater layoutInflater, ViewGroup parentLayout, BaseToolbarManager toolbarManager) {
        // The lookups below use the view that BaseScreen holds after inflating the routing-type
        // layout.
        super(activity, layoutInflater, parentLayout, R.layout.vvm_routing_type, toolbarManager);

        busyCheckBox = view.findViewById(R.id.on_busy_cb);
        noReplyCheckBox = view.findViewById(R.id.on_no_reply_cb);

        actionBar = (BottomActionBarContainer)view.findViewById(R.id.action_mode_routing_type);
    }

    /**
     * Use this method to select the busy or no_Reply checkbox.
     * @param routingData
     */
    public void selectOption(RoutingData routingData) {
        // Checks one box only and never unchecks the other.
        CheckBox checkBox = routingData.isNoReplyEnabled() ? noReplyCheckBox : busyCheckBox;
        // The choice rests only on isNoReplyEnabled, so busy is checked whenever no-reply is off.
        checkBox.setChecked(true);
    }

    /**
     * Return  busy Checkbox
     * @return
     */
    public CheckBox getBusyCheckBox() {
        return busyCheckBox;
    }

    /**
     * Return noReply Checkbox
     * @return
     */
    public CheckBox getNoReplyCheckBox() {
        return noReplyCheckBox;
    }

    /**
     * Return the action bar to fill in
     * @return
     */
    public BottomActionBarContainer getActionBarContainer() {
        return actionBar;
    }

    @Override
    public void release() {
        // Adds nothing beyond the BaseScreen release.
        super.release();
    }
}
