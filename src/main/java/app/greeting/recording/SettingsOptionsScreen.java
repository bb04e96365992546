/*
 * Settings screen that shows the state of the current line. createScreen reads
 * "CURRENT_ACTIVE_LINE_NUMBER" from the bundle and requests the accounts with tag 2, and a type-10
 * event reloads them with tag 1. Both results find the line by its identifier and bind it to the
 * view. With tag 2, if the line is missing, the back stack is also cleared and the app goes to
 * "/message". Either failure binds a null account. The object is registered with MessageNotifier
 * from construction until onDestroy.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import java.util.ArrayList;

import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.contacts.PlanningLookup;
import app.contacts.choice.VvmSettingsView;
import app.greeting.sound.ActionCallback;
import app.line.model.UserAccount;
import app.notify.DefaultMessageObserver;
import app.notify.MessageNotifier;
import app.theme.presenter.BaseScreenHost;
import app.error.ApiException;
import app.ui.menu.MenuItemListener;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

public class SettingsOptionsScreen extends BaseScreenHost<VVMApplication, VvmSettingsView> implements ActionCallback, DefaultMessageObserver, MenuItemListener {

    /**
     * Set only when the bundle has the key, so a value from an earlier showing survives if the key
     * is absent.
     */
    public String currentLineNumber;

    static {
        LoggerFactory.getLogger(SettingsOptionsScreen.class);
    }

    public SettingsOptionsScreen(ActivityHolder activity, Bundle bundle) {
        super(activity, bundle);
        MessageNotifier.getInstance().registerObserver(this);
    }

    @Override
    public void onEventWithCode(int type, int code, String... ids) {

    }

    @Override
    public void onEvent(int type, String... ids) {
        if (screen == null){
            return;
        }
        // The reload uses tag 1, which only rebinds the view and never navigates away.
        if (type == 10) {
            // Load the accounts again
            app.getMessageStore().loadAccounts(2, 2, this, 1);
        }
    }

    @Override
    public void onError2(ApiException e, Object... extras) {
        final VvmSettingsView theView = screen;
        if (theView == null) {
            return;
        }
        // On failure, both tags show the view with no account but with the line number.
        switch ((int) extras[0]) {
            case 1:
            case 2: {
                theView.bindLineState(null, currentLineNumber);
                break;
            }
        }
    }

    @Override
    public void onSuccess(Object result, Object... extras) {
        final VvmSettingsView theView = screen;
        if (theView == null) {
            return;
        }
        int data1 = (int) extras[0];
        switch (data1) {
            case 1: {
                // Any result that is not an ArrayList becomes a null list.
                ArrayList<UserAccount> accounts = result instanceof ArrayList ? (ArrayList<UserAccount>) result :null;
                UserAccount currentLine = null;
                // Without a line number, no lookup is done and the view is bound with a null
                // account.
                if(currentLineNumber != null){
                    currentLine = PlanningLookup.findByIdentifier(accounts, currentLineNumber);
                }
                theView.bindLineState(currentLine, currentLineNumber);
                break;
            }
            case 2: {
                ArrayList<UserAccount> accounts = result instanceof ArrayList ? (ArrayList<UserAccount>) result :null;
                UserAccount currentLine = null;
                if(currentLineNumber != null){
                    currentLine = PlanningLookup.findByIdentifier(accounts, currentLineNumber);
                    // the current line is gone: back to the messages
                    if(currentLine == null){
                        // The back stack is cleared before navigating, so returning cannot reach
                        // settings for a line that is gone.
                        if(app.getListeners() != null){
                            app.getListeners().clear();
                        }

                        getLayout().navigateWithArgs("/message", null);
                    }
                }

                // The view is still bound after navigating away, with a null account.
                theView.bindLineState(currentLine, currentLineNumber);
                break;
            }
        }
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        if(screen != null){
            screen.release();
        }
        screen = null;

    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/settings"};
    }

    @Override
    public VvmSettingsView createScreen(LayoutInflater infl, ViewGroup container, String title, Bundle savedStated) {
        super.createScreen(infl, container, title, savedStated);

        BaseToolbarManager tbm = getOrCreateView(title, savedStated);

        if ( savedStated != null && savedStated.containsKey("CURRENT_ACTIVE_LINE_NUMBER")) {
            currentLineNumber = savedStated.getString("CURRENT_ACTIVE_LINE_NUMBER");
        }

        if (screen == null) {
            screen = new VvmSettingsView(activity, infl, container, tbm);
        }
        // The tag-2 load runs on every createScreen, so a removed line is detected each time the
        // screen is shown.
        AppEvents.sendDebug(app, "options", null);

//      Update the activity title
        tbm.setTitle(R.string.title_settings);

        // Load the accounts
        app.getMessageStore().loadAccounts(5, 2, this, 2);

        return screen;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageNotifier.getInstance().unregisterObserver(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_open_account_section: {
                // Open the account screen
                getLayout().navigateWithArgs("/account", null);
                break;
            }
        }
        return false;
    }
}
