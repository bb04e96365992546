/*
 * Shows the call-screening setting as a switch and opens a confirmation action mode while the
 * switch differs from the saved state. setState stores the saved value in enabled, reveals the row
 * and header, sets the switch, and only then attaches checkListener. Each later toggle compares
 * the switch with enabled: a difference starts an action mode in the bottom action bar, and a
 * match finishes it. isChanged makes the same comparison. release finishes any open mode and
 * detaches the listener.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.theme.widget.SFRSwitch;
import com.welvelia.android.vvm.R;

import app.actionbar.ActionModeController;
import app.base.ViewProvider;
import app.bridge.AppEvents;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;

/**
 * View class provider for call screening
 */
public class CallScreeningView extends BaseScreen implements ViewProvider{
    public final SFRSwitch activateSwitch;
    public final ViewGroup layout;
    public final TextView errorText;
    public final BottomActionBarContainer actionBar;
    public final ActionModeController actionModeController;
    public final android.support.v7.view.ActionMode.Callback callback;
    /**
     * Holds the action mode returned by the controller in requestScreening, so that cancelRequest
     * and release can finish it; it is null until the first request.
     */
    public android.support.v7.view.ActionMode pendingRequest = null;
    public final TextView headerText;

    /**
     * The saved state from the last setState call; every toggle and isChanged compare the switch
     * against it.
     */
    public boolean enabled = false;

    static {
        LoggerFactory.getLogger(CallScreeningView.class);
    }

    /**
     * Public constructor of class
     *
     * @param activity             The activity where is attached the view
     * @param layoutInflater       Provides layout items
     * @param parentLayout         Parent layout
     * @param toolbarManager       Provides the Toolbar manager
     * @param actionModeController Provides the ActionMode controller
     * @param callback             Provides the ActionMode callback
     */
    public CallScreeningView(final Activity activity,
                             final LayoutInflater layoutInflater,
                             final ViewGroup parentLayout,
                             final BaseToolbarManager toolbarManager,
                             final ActionModeController actionModeController,
                             final android.support.v7.view.ActionMode.Callback callback) {
        // The lookups below use the view that BaseScreen holds after inflating the call-screening
        // layout.
        super(activity, layoutInflater, parentLayout, R.layout.vvm_settings_call_screening, toolbarManager);
        final TextView text = (TextView) view.findViewById(R.id.vvm_settings_call_screening_title);
        text.setText(R.string.vvm_settings_call_screening);
        headerText = (TextView) view.findViewById(R.id.vvm_settings_call_screening_header);
        headerText.setText(R.string.def_direct_listening);
        this.actionModeController = actionModeController;
        this.callback = callback;

        layout = (ViewGroup) view.findViewById(R.id.vvm_settings_call_screening_layout);
        errorText = (TextView) view.findViewById(R.id.vvm_settings_call_screening_loading_error);
        actionBar = (BottomActionBarContainer) view.findViewById(R.id.vvm_settings_call_screening_action_mode_layout);
        activateSwitch = (SFRSwitch) view.findViewById(R.id.vvm_settings_call_screening_activate_cb);
        // Tapping anywhere on the row flips the switch; this reaches checkListener only after
        // setState has attached it.
        if(layout != null)
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(activateSwitch != null){
                        activateSwitch.setChecked(!activateSwitch.isChecked());
                    }
                }
            });
    }

    @Override
    public void release() {
        super.release();
        if (pendingRequest != null) {
            pendingRequest.finish();
        }
        // Detaching the listener stops later programmatic changes to the switch from starting or
        // finishing an action mode.
        activateSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * To set the state of screening
     *
     * @param value
     */
    public void setState(final boolean value) {
        enabled = value;
        layout.setVisibility(View.VISIBLE);
        headerText.setVisibility(View.VISIBLE);
        // The switch is set before the listener is attached, so restoring the saved state does not
        // open an action mode.
        activateSwitch.setChecked(enabled);
        activateSwitch.setOnCheckedChangeListener(checkListener);
    }

    /**
     * Method to show the errorView
     */
    public void showError() {
        // Only visibility changes here; the switch, enabled and any pending action mode are left
        // as they are.
        layout.setVisibility(View.GONE);
        headerText.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Method to return the state switch
     * @return SFRSwitch
     */
    public SFRSwitch getActivateSwitch() {
        return activateSwitch;
    }

    /**
     * Method to register if the switch are changed
     * @return boolean
     */

    public boolean isChanged(){
        // Example: with enabled false and the switch now checked, this returns true.
        return activateSwitch.isChecked() != enabled;
    }

    /**
     * Method to cancel the callback
     */
    public void cancelRequest() {
        if (pendingRequest != null) {
            pendingRequest.finish();
        }
    }

    /**
     * Starts the action mode for the screening request
     */
    public void requestScreening(){
        pendingRequest = actionModeController.startActionMode(callback, actionBar);
    }

    public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        /*
        Listenner in the change of state of the switch
         */
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

            // Example: with enabled true, unchecking gives isChecked false, which differs, so an
            // action mode starts; checking again matches enabled and finishes it.
            boolean screeningState = enabled != isChecked;

            if (screeningState) {
                requestScreening();
            } else {
                cancelRequest();
            }

            // The analytics event is sent on every toggle, whether a request was started or
            // cancelled.
            AppEvents.sendInfo(activity.getApplication(), "check_option_callscreening", String.valueOf(isChecked));
        }
    };
}
