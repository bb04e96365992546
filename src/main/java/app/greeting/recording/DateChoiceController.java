/*
 * Hosts a date-choice screen. createScreen builds a PlanningDateView2 the first time, fills it
 * from a PlanningState in the intent arguments when one is present, and sends a debug event. Both
 * the toolbar home item and the back key ask the view to submit its dates, and onHidden releases
 * the view and drops it.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.ui.menu.MenuItemListener;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.contacts.choice.PlanningDateView2;
import app.line.model.PlanningState;

import com.welvelia.android.vvm.VVMApplication;

import org.slf4j.LoggerFactory;

public class DateChoiceController extends BaseScreenHost<VVMApplication, PlanningDateView2> implements MenuItemListener {

    static {
        LoggerFactory.getLogger(DateChoiceController.class);
    }

    public DateChoiceController(ActivityHolder activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        // Nulling the view makes the next createScreen build a new one.
        if (screen != null) {
            screen.release();
        }
        screen = null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Home is consumed only while a view exists; otherwise it returns false.
        if (item.getItemId() == android.R.id.home) {
            if (screen != null) {
                screen.submitDates();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed by submitting the dates; with no view, the key goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (screen != null) {
                screen.submitDates();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/routing/datesplot"};
    }

    @Override
    public PlanningDateView2 createScreen(LayoutInflater inflater, ViewGroup parent, String title, Bundle intentArgs) {
        super.createScreen(inflater, parent, title, intentArgs);
        // The toolbar is fetched even when the view is reused, but only a new view receives it.
        BaseToolbarManager toolbarManager = getOrCreateView(title, intentArgs);
        if (screen == null) {
            screen = new PlanningDateView2(activity, inflater, parent, toolbarManager);
        }
        if (intentArgs != null) {
            // The state is applied only when the key is present and holds a non-null value;
            // otherwise the view keeps whatever dates it already has.
            if (intentArgs.containsKey("ROUTING_SELECT_CONTACT_OR_DATE_DATA")) {
                PlanningState data = (PlanningState) intentArgs.getSerializable(
                        "ROUTING_SELECT_CONTACT_OR_DATE_DATA");
                if (data != null) {
                    screen.setDates(data);
                }
            }
        }
        // Sent on every createScreen, including when the view is reused.
        AppEvents.sendDebug(app, "date_choice", null);
        return screen;
    }
}
