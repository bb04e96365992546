/*
 * Hosts a login view and turns its account events into calls on a LoginScreenListener. It also
 * offers a popup menu of actions for each account. loginPending, set by beginLogin and cleared by
 * endLogin, decides whether entered credentials are reported as a login or as an account change.
 * While a dialog is showing, error, login-list and stop-connecting updates go to
 * alternateLoginView instead of the main login view.
 */
package app.theme.screen;

import android.support.v7.widget.ListPopupWindow;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.welvelia.android.vvm.R;
import app.alert.StyleResources;
import app.alert.ThemeIds;
import app.alert.ViewIds;
import c.e.a.k.dialogs.LoginAccountCallback;
import c.e.a.k.dialogs.Placeholder;
import app.ui.toolbar.BaseToolbarManager;
import com.welvelia.android.theme.widget.LoginAccountProvider;
import com.welvelia.android.theme.widget.LoginView;
import org.slf4j.LoggerFactory;

import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class LoginScreen extends BaseScreen implements Placeholder {

    public interface LoginScreenListener {

        void onAccountChanged(LoginAccountProvider loginAccountProvider, String s, String s1);

        void onAccountLoginWithDomain(LoginAccountProvider loginAccountProvider, String s, String p);

        void onAccountForgotten(LoginAccountProvider loginAccountProvider);

        void onAccountUpdated(LoginAccountProvider loginAccountProvider, String s);

        void onAccountLogin(LoginAccountProvider loginAccountProvider, String s);

        void onAccountDeleted(LoginAccountProvider loginAccountProvider);

        void onAccountPicked(LoginAccountProvider loginAccountProvider);
    }

    public final LoginView loginView;

    public LoginScreenListener listener;

    // True between beginLogin and endLogin; it is read only when credentials arrive from the login
    // view.
    public boolean loginPending;
    public Dialog dialog;
    // Used in place of loginView only while isDialogShowing is true, so it must be set whenever
    // dialog is showing.
    public LoginView alternateLoginView;

    public final LoginAccountCallback loginCallback = new LoginAccountCallback() {

        // A provider chosen without a login is reported as a forgotten account.
        @Override
        public void onProviderSelected(LoginAccountProvider loginAccountProvider) {
            if (listener != null) listener.onAccountForgotten(loginAccountProvider);
        }

        @Override
        public void onProviderSelectedWithLogin(LoginAccountProvider loginAccountProvider, String login) {
            showAccountMenu(loginAccountProvider, login);
        }

        @Override
        public void onProviderSelectedWithCredentials(LoginAccountProvider loginAccountProvider, String login, String password) {
            // During a pending login, credentials go to onAccountLoginWithDomain; otherwise they
            // are reported as a change to the account.
            if (loginPending) {
                listener.onAccountLoginWithDomain(loginAccountProvider, login, password);
            } else {
                listener.onAccountChanged(loginAccountProvider, login, password);
            }
        }

        // Removal without a login is ignored; only removal with a login reaches the listener, as
        // an update.
        @Override
        public void onProviderRemoved(LoginAccountProvider loginAccountProvider) {
        }

        @Override
        public void onProviderRemovedWithLogin(LoginAccountProvider loginAccountProvider, String login) {
            if (listener != null) {
                listener.onAccountUpdated(loginAccountProvider, login);
            }
        }
    };

    static {
        LoggerFactory.getLogger(LoginScreen.class);
    }

    public LoginScreen(Activity activity, LayoutInflater inflater, ViewGroup container, BaseToolbarManager toolbarManager) {
        super(activity, inflater, container, R.layout.theme_account_login, toolbarManager);
        loginPending = false;
        loginView = (LoginView) view.findViewById(ViewIds.generic_login_view);
        // Registered once here; the login view reports all its account events through
        // loginCallback.
        loginView.setListener(loginCallback);
    }

    public void setListener(final LoginScreenListener listener) {
        this.listener = listener;
    }

    // Each call builds a new modal popup anchored to the anchor view, as wide as its parent (-1,
    // match parent) and as tall as its content (-2, wrap content).
    public final void showAccountMenu(final LoginAccountProvider account, final String login) {
        // Create the list popup window
        final ListPopupWindow popup = new ListPopupWindow(view.getContext());
        final ListAdapter adapter = ArrayAdapter.createFromResource(view.getContext(),
                ThemeIds.theme_account_login_menu_array, R.layout.theme_spinner_item);
        popup.setAdapter(adapter);
        popup.setAnchorView(view.findViewById(ViewIds.anchor));
        popup.setWidth(-1);
        popup.setHeight(-2);
        popup.setAnimationStyle(StyleResources.Widget_SFR_BottomSheet_Animation);
        popup.setModal(true);

        // Set the list click listener
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (listener != null) {
                    // Positions follow the menu array: 0 and 1 both log in with the account and
                    // login, 2 deletes, and 3 picks. Any other position does nothing. The popup is
                    // dismissed after every click, even when no listener is set.
                    switch (position) {
                        case 0:
                        case 1:
                            listener.onAccountLogin(account, login);
                            break;
                        case 2:
                            listener.onAccountDeleted(account);
                            break;
                        case 3:
                            listener.onAccountPicked(account);
                            break;
                    }
                }
                popup.dismiss();
            }
        });
        popup.show();
    }

    public void setAccounts(final LoginAccountProvider provider, final boolean edit, final List<LoginAccountProvider> otherAccounts) {
        loginView.bindProviders(provider, edit, otherAccounts);
    }

    // Goes to alternateLoginView while the dialog is showing, otherwise to the main view.
    public void showError(final CharSequence message) {
        if (isDialogShowing()) alternateLoginView.onLoginFailed(message);
        else loginView.onLoginFailed(message);
    }

    // From here until endLogin, credentials reported by the login view go to
    // onAccountLoginWithDomain.
    public void beginLogin(final String login) {
        loginPending = true;
        loginView.setLogin(login, false);
    }

    public void setAvailableLogins(final List<String> loginList) {
        if (isDialogShowing()) {
            alternateLoginView.setAvailableLoginList(loginList);
        } else {
            loginView.setAvailableLoginList(loginList);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    // After this, credentials from the login view are reported as account changes again.
    public void endLogin(final String login) {
        loginView.setLogin(login, true);
        loginPending = false;
    }

    // False when no dialog has been assigned, in which case routing always uses loginView.
    public boolean isDialogShowing() {
        return (dialog != null && dialog.isShowing());
    }

    // Stops the connecting state on whichever view isDialogShowing selects.
    public void clearError() {
        if (isDialogShowing()) alternateLoginView.stopConnecting();
        else loginView.stopConnecting();
    }

}
