/*
 * Drives the change-password screen. It builds or reuses the screen, restores the login and
 * account provider from the extras, checks the new password locally, and hands valid requests to a
 * PasswordChangeListener set from outside. The presenter passes itself as the PageNavigator, so
 * the listener's result comes back through goToPage, which maps an error code to a message, or
 * through onDone, which closes the progress dialog and navigates back. Setting screen to null in
 * onHidden turns each later callback into a no-op.
 */
package app.theme.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.alert.StringIds;
import app.theme.callbacks.PageNavigator;
import app.theme.screen.ChangePasswordScreen;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

import com.welvelia.android.theme.widget.LoginAccountProvider;

public class ChangePasswordPresenter<T extends BaseApplication> extends BaseScreenHost<T, ChangePasswordScreen> implements ChangePasswordScreen.ChangePasswordListener, PageNavigator {

    static {
        LoggerFactory.getLogger(ChangePasswordPresenter.class);
    }

    /**
     * a listener designed to allow other parts of the application to handle the change request
     */
    public static interface PasswordChangeListener {

        /**
         * @param provider     the account provider
         * @param oldLogin     login for these providers
         * @param oldPassword  entered old password
         * @param newPassword  entered new password
         * @param nextStepPage notified on success, or on error
         */
        void submit(LoginAccountProvider provider, final String oldLogin, final String oldPassword, final String newPassword, PageNavigator nextStepPage);
    }

    /**
     * Set by restoreState from the extras; once createScreen has run it holds "" rather than null.
     */
    public String     login;
    public PasswordChangeListener listener;
    /**
     * Read from the "lc_kbp_dap" extra; onSubmit does nothing while it is null.
     */
    public LoginAccountProvider   accountProvider;

    public ChangePasswordPresenter(final ActivityHolder activity, final Bundle extras) {
        super(activity, extras);
    }

    /**
     * set a new listener, in charge of handling responsibilty for lower layers of the application
     *
     * @param listener
     */
    public void setListener(final PasswordChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScreenDetached(final ChangePasswordScreen view) {
        super.onScreenDetached(view);
        view.release();
    }

    @Override
    public void onHidden(final String route) {
        super.onHidden(route);
        // invalidate internal state
        screen = null;
    }

    @Override
    public void onSubmit(final String oldPassword, final String newPassword) {
        // check state
        if (screen == null || listener == null || accountProvider == null || login == null) {
            // Any missing piece, such as no listener having been set, drops the submission with no
            // feedback on the screen.
            return;
        }

        // check submitted password validity
        if (isValidPassword(newPassword)) {
            // post to listener
            screen.showDialog();
            // The progress dialog shown just before stays up until the listener calls back
            // goToPage or onDone, and both of those dismiss it.
            listener.submit(accountProvider, login, oldPassword, newPassword, this);
        } else {
            screen.showError(StringIds.theme_account_error_change_password_valid);
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/theme/account/cp"};
    }

    @Override
    public ChangePasswordScreen createScreen(final LayoutInflater layoutInflater,
                                             final ViewGroup container,
                                             final String previous,
                                             final Bundle extras) {
        super.createScreen(layoutInflater, container, previous, extras);
        BaseToolbarManager manager = getOrCreateView(previous, extras);

        // allocate screen
        if (screen == null) {
            // The screen is reused across calls and is only created on first use or after onHidden
            // has cleared it.
            screen = new ChangePasswordScreen(activity, layoutInflater, container, manager);
            screen.setListener(this);
        }
        manager.setTitle(StringIds.theme_account_change_password_header);

        // restoreState runs on every createScreen call, so the account shown next comes from the
        // latest extras.
        restoreState(extras);
        screen.showAccount(login);

        return screen;
    }

    @Override
    public void goToPage(final int errorCode) {
        if (screen != null) {
            screen.dismissDialog();
            int errorId;
            // Codes 1, 2, 6, 7 and 8 get specific messages; any other value, for example 5, falls
            // to the unavailable-service message.
            switch (errorCode) {
                case 1:
                    errorId = StringIds.theme_account_error_login_account_locked;
                    break;
                case 2:
                    errorId = StringIds.theme_account_error_login_invalid;
                    break;
                case 6:
                    errorId = StringIds.theme_account_error_change_password_old_password_invalid;
                    break;
                case 7:
                    errorId = StringIds.theme_account_error_change_password_new_password_invalid;
                    break;
                case 8:
                    errorId = StringIds.theme_account_error_change_password_new_password_already_used;
                    break;
                default:
                    errorId = StringIds.theme_account_error_unavailable_service;
            }
            screen.showError(errorId);
        }
    }

    public void restoreState(final Bundle extras) {
        String currLog = null;

        if (extras != null) {
            if (extras.containsKey("cpc_kbs_l")) {
                currLog = extras.getString("cpc_kbs_l");
            }
            // When extras is non-null this field is overwritten, with null if the key is absent;
            // when extras is null, the previous provider is kept.
            this.accountProvider = extras.getParcelable("lc_kbp_dap");
        }

        // A missing or empty stored login both become "". For example, with no "cpc_kbs_l" key,
        // login is "" and showAccount receives "".
        this.login = TextUtils.isEmpty(currLog) ? "" : currLog;
    }

    /**
     * validate characters in password
     */
    public boolean isValidPassword(final String psw) {
        // Only ASCII letters and digits pass: "abc12" matches and "abc-12" does not. An empty
        // string also matches, because the pattern uses *.
        return psw.matches("^[a-zA-Z0-9]*$");
    }

    @Override
    public void onDone() {
        if (screen != null) {
            screen.dismissDialog();
            // On the success path, once the listener reports completion, the screen is left by
            // going back.
            getNavigator().goBack();
        }
    }
}
