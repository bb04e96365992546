/*
 * Shows the personal settings screen and opens its bottom action bar as soon as the screen is
 * built, using the injected controller and callback. release closes that bar together with the
 * base screen.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import android.support.v7.view.ActionMode;
import app.actionbar.ActionModeController;
import app.base.ViewProvider;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;
import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.R;

public class PersonalSettingsView extends BaseScreen implements ViewProvider {
    
    public ActionMode actionMode = null;
    public final ActionModeController actionModeFactory;
    public final ActionMode.Callback actionModeCallback;
    public final BottomActionBarContainer actionModeContainer;

    static {
        LoggerFactory.getLogger(PersonalSettingsView.class);
    }
    
    public PersonalSettingsView(Activity activity, LayoutInflater inflater, ViewGroup popin, final BaseToolbarManager toolbarManager, ActionModeController actionModeFactory, ActionMode.Callback actionModeController) {
        super(activity, inflater, popin, R.layout.vvm_settings_pers, toolbarManager);

        this.actionModeFactory = actionModeFactory;
        this.actionModeCallback = actionModeController;
        // The container must be looked up before startActionMode runs, because the bar is placed
        // inside it.
        actionModeContainer = (BottomActionBarContainer)view.findViewById(R.id.vvm_settings_pers_actionmode_layout);
        
        startActionMode();
    }
    
    public final void startActionMode() {
        // Each call replaces the stored mode; release finishes only the most recent one.
        actionMode = actionModeFactory.startActionMode(actionModeCallback, actionModeContainer);
    }
    
    @Override
    public void release() {
        super.release();
        if (actionMode != null) {
            actionMode.finish();
        }

    }
}
