/*
 * Hosts the planning-date picker: createScreen builds a PlanningDateView once, passes it any
 * planning data found in the arguments, and returns that same view until onHidden releases it and
 * clears the field. The toolbar home item and the hardware back key both lead to the view's
 * cancelPlanning instead of navigating here, and each acts only while a view exists.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.contacts.choice.PlanningDateView;
import app.theme.presenter.BaseScreenHost;
import app.ui.menu.MenuItemListener;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.GreetingData;

/**
 * Screen host for picking planning dates; the view is built lazily in createScreen and torn down
 * in onHidden.
 */
public class DateChoiceController2 extends BaseScreenHost<VVMApplication, PlanningDateView> implements MenuItemListener {

    static {
        LoggerFactory.getLogger(DateChoiceController2.class);
    }

    public DateChoiceController2(ActivityHolder holder, Bundle args) {
        super(holder, args);
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);

        // Releasing and then nulling the field makes the next createScreen build a fresh view; a
        // second onHidden with no view in between skips the release.
        if (this.screen != null) {
            this.screen.release();
        }

        this.screen = null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int menuId = menuItem.getItemId();
        if (menuId == android.R.id.home) {

            // With no view the click returns false, so another listener can still handle home.
            if (this.screen != null) {
                this.screen.cancelPlanning();
                return true;
            }
        }

        return false;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/greeting/datesplot"};
    }

    @Override
    public PlanningDateView createScreen(LayoutInflater inflater, ViewGroup container, String event, Bundle args) {
        super.createScreen(inflater, container, event, args);

        BaseToolbarManager toolbarManager = getOrCreateView(event, args);

        // The view is reused across createScreen calls until onHidden clears it, so the
        // toolbar manager passed on later calls is ignored.
        if (this.screen == null) {
            this.screen = new PlanningDateView(this.activity, inflater, container, toolbarManager);
        }

        // Planning data is optional; without the key the view keeps the data it was last given.
        if (args != null && args.containsKey("GREETING_PLANNING_DATA")) {
            GreetingData.PlanningData planningData = args.getParcelable("GREETING_PLANNING_DATA");
            if (planningData != null) {
                this.screen.setPlanningData(planningData);
            }
        }
        AppEvents.sendDebug(app, "date_choice", null);
        return this.screen;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key
        if (keyCode == KeyEvent.KEYCODE_BACK && this.screen != null) {
            // The key is consumed only while a view exists; otherwise the base host decides what
            // back does.
            this.screen.cancelPlanning();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
