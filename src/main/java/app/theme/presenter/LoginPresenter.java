package app.theme.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.alert.StringIds;
import app.theme.animation.AnimationHelper;
import app.theme.callbacks.AccountsCallback;
import app.theme.callbacks.SelectionListener;
import app.theme.screen.LoginScreen;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

import com.welvelia.android.theme.widget.LoginAccountProvider;

import java.util.List;

/**
 * Presenter for the login screen. It forwards login, unlock and credential changes to a
 * LoginListener and reports errors through onSelected. It also navigates to recovery and help
 * routes.
 */
public class LoginPresenter<T extends BaseApplication> extends BaseScreenHost<T, LoginScreen> implements LoginScreen.LoginScreenListener, SelectionListener, AccountsCallback {

    static {
        LoggerFactory.getLogger(LoginPresenter.class);
    }

    public static interface LoginListener {

        /**
         * Login is typically requested
         *
         * @param provider     hold the requested login
         * @param login        selected login identifier
         * @param domain       optional domain for credentials
         * @param callback     a handler passed to a worker to receive a callback signal for success on error
         * @param extras       extra values defined by site to customize callback actions
         */
        void onLogin(LoginAccountProvider provider, String login, String domain, Bundle extras, SelectionListener callback);

        /**
         * Login is typically requested
         *
         * @param provider     hold the requested login
         * @param login        selected login identifier
         * @param callback     a handler passed to a worker to receive a callback signal for success on error
         * @param extras       extra values defined by site to customize callback actions
         */
        void onCredentialChange(LoginAccountProvider provider, String login, Bundle extras, SelectionListener callback);

        /**
         * Login is typically requested
         *
         * @param provider     hold the requested login
         * @param login        selected login identifier
         * @param domain       second value entered with the login
         * @param callback     a handler passed to a worker to receive a callback signal for success on error
         * @param extras       extra values defined by site to customize callback actions
         */
        void onUnlock(LoginAccountProvider provider, String login, String domain, Bundle extras, SelectionListener callback);

        /**
         * requests the logins known for the provider, delivered to the callback
         */
        void onLoginComplete(LoginAccountProvider provider, AccountsCallback callback);
    }

    public LoginListener listener;
    public String lastLogin = null;
    /**
     * The last bundle passed to restoreState. It is copied into every outgoing navigation bundle.
     */
    public Bundle extras = null;

    /**
     * create a presenter with extra bundle
     *
     * @param activity
     */
    public LoginPresenter(final ActivityHolder activity, final Bundle extras) {
        super(activity, extras);
    }

    public void setListener(final LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScreenDetached(final LoginScreen view) {
        super.onScreenDetached(view);
        view.release();
    }

    @Override
    public void onHidden(final String route) {
        super.onHidden(route);
        // invalidate internal state
        screen = null;
    }

    /**
     * Despite its name, this opens the forgotten-password route, carrying the login under
     * "fpc_kbs_l" and the provider under "lc_kbp_dap".
     */
    @Override
    public void onAccountLogin(final LoginAccountProvider provider, final String login) {
        lastLogin = login;
        Bundle dest = new Bundle();
        if (extras != null) {
            // Extras are copied first so that the login and provider keys written afterwards
            // override any stale values.
            dest.putAll(extras);
        }
        // prepare login parameters
        dest.putString("fpc_kbs_l", login);
        dest.putParcelable("lc_kbp_dap", provider);
        AnimationHelper.AnimationBundles.useSlideAnimation(dest);
        getNavigator().navigateWithArgs("/theme/account/fp", dest);
    }

    @Override
    public void onAccountLoginWithDomain(final LoginAccountProvider provider, String login, final String domain) {
        if (listener != null && screen != null) {
            listener.onLogin(provider, login, domain, extras, this);
        }
    }

    /**
     * Maps a status code to a message. Codes 1, 2, 4, 5 and 9 have specific text, and any other
     * code falls back to service unavailable.
     */
    @Override
    public void onSelected(int status) {
        if (screen != null) {
            // choose appropriate error msg
            int errorId;
            switch (status) {
                case 2:
                    errorId = StringIds.theme_account_error_login_invalid;
                    break;
                case 4:
                    errorId = StringIds.theme_account_error_login_confirm_password;
                    break;
                case 1:
                    errorId = StringIds.theme_account_error_login_account_locked;
                    break;
                case 9:
                    errorId = StringIds.theme_account_error_login_invalid_feature;
                    break;
                case 5:
                    errorId = StringIds.theme_account_error_network_error;
                    break;
                default:
                    errorId = StringIds.theme_account_error_unavailable_service;
            }
            screen.showError((CharSequence) activity.getString(errorId));
        }
    }

    @Override
    public void onAccountUpdated(LoginAccountProvider provider, String login) {
        if (listener != null && screen != null) {
            listener.onCredentialChange(provider, login, extras, this);
        }
    }

    @Override
    public void onAccountDeleted(LoginAccountProvider provider) {
        Bundle b = new Bundle();
        if (extras != null) {
            b.putAll(extras);
        }
        b.putParcelable("lc_kbp_dap", provider);
        // The lc2/lost route is handled by LoginHelpPresenter, which shows the provider's action
        // text.
        getNavigator().navigateWithArgs("/theme/account/lc2/lost", b);
    }

    @Override
    public void onAccountPicked(LoginAccountProvider provider) {
        Bundle dest = new Bundle();
        if (extras != null) {
            dest.putAll(extras);
        }
        dest.putParcelable("lc_kbp_dap", provider);
        // The lc2/first route is handled by LoginHelpPresenter, which shows the provider's
        // subtitle text.
        getNavigator().navigateWithArgs("/theme/account/lc2/first", dest);
    }

    @Override
    public void onAccountForgotten(LoginAccountProvider provider) {
        Bundle bundle = new Bundle();
        if (extras != null) {
            bundle.putAll(extras);
        }
        bundle.putParcelable("lc_kbp_dap", provider);
        getNavigator().navigateWithArgs("/theme/account/lc2", bundle);
    }

    @Override
    public void onAccountChanged(final LoginAccountProvider provider, String login, final String domain) {
        if (listener != null && screen != null) {
            listener.onUnlock(provider, login, domain, extras, this);
        }
    }

    @Override
    public void onAccountsLoaded(LoginAccountProvider provider, List<String> accounts) {
        if (screen != null) {
            screen.setAvailableLogins(accounts);
        }
    }

    @Override
    public String[] getPermissions() {
        // The routes this presenter serves. createScreen's switch on previous checks the cc2 and
        // uc2 entries.
        return new String[]{"/theme/account/lc2", "/theme/account/cc2", "/theme/account/uc2"};
    }

    @Override
    public LoginScreen createScreen(LayoutInflater inflater, ViewGroup container, String previous, Bundle extras) {
        super.createScreen(inflater, container, previous, extras);

        // allocate screen
        BaseToolbarManager manager = getOrCreateView(previous, extras);
        if (screen == null) {
            screen = new LoginScreen(activity, inflater, container, manager);
            screen.setListener(this);
        }

        manager.setTitle(StringIds.theme_account_login_title);

        // include extract content in case of restore operation
        restoreState(extras);

        // only inject login in the case we come from login page selection
        switch (previous) {
            case "/theme/account/cc2":
            case "/theme/account/uc2":
                screen.beginLogin(lastLogin);
                break;
            default:
                screen.endLogin(lastLogin);
                break;
        }
        return screen;
    }

    public void restoreState(final Bundle extras) {
        String currLog = "";

        if (extras != null) {
            // When returning from a loading view, the login kept in memory wins over the bundle.
            // Otherwise it comes from "lc_kbs_l" and may be null.
            if (lastLogin != null && extras.getBoolean("loading_view_back")) {
                currLog = lastLogin;
            } else {
                currLog = extras.getString("lc_kbs_l");
            }
            LoginAccountProvider prv = extras.getParcelable("lc_kbp_dap");
            if (prv != null) {
                screen.setAccounts(prv, false, extras.getParcelableArrayList("lc_kbp_aapl"));
                if (listener != null) {
                    // Requests the known logins for this provider; the answer arrives in
                    // onAccountsLoaded.
                    listener.onLoginComplete(prv, this);
                }
            }
        }

        // With null extras, lastLogin becomes "" and extras is cleared.
        lastLogin = currLog;
        this.extras = extras;
    }
}
