package app.theme.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.alert.StringIds;
import c.e.a.k.dialogs.ThemedProgressDialog;
import app.theme.callbacks.ActionListener;
import app.theme.callbacks.LoginListener;
import app.theme.screen.ForgottenPasswordScreen;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

import com.welvelia.android.theme.widget.LoginAccountProvider;

/**
 * Presenter for password recovery. It first asks the listener which recovery means exist, through
 * onCredentials, then requests an e-mail or SMS reset. The result is reported through
 * ResetResultHandler.
 */
public class ForgottenPasswordPresenter<T extends BaseApplication> extends BaseScreenHost<T, ForgottenPasswordScreen> implements ForgottenPasswordScreen.ForgottenPasswordListener, LoginListener {

    static {
        LoggerFactory.getLogger(ForgottenPasswordPresenter.class);
    }

    /**
     * a listener designed to allow other parts of the application to handle actions related to recovery
     */
    public static interface RecoveryListener {

        /**
         * A request for a password reset by e-mail has been made.
         *
         * @param provider       the chosen provider
         * @param login          the clear login text entered by user
         * @param resetHandler a handler that will be called when request is complete
         */
        void requestLoginReset(final LoginAccountProvider provider, final String login, final ActionListener resetHandler);

        /**
         * A request for a list of available recovery means
         *
         * @param provider the chosen provider
         * @param login    the identifier of the user
         * @param listener a handler accepting the availability of recovery means
         */
        void requestEmailReset(final LoginAccountProvider provider, final String login, final LoginListener listener);

        /**
         * A request for a sending a reset SMS has been made.
         *
         * @param provider       the chosen provider
         * @param login          the clear login text entered by user
         * @param resetHandler a handler that will be called when request is complete
         */
        void requestSmsReset(final LoginAccountProvider provider, final String login, final ActionListener resetHandler);
    }

    /**
     * a handler dedicated to manager response to reset request.
     */
    public class ResetResultHandler implements ActionListener {

        /**
         * Success text shown once the reset request completes; it already includes the e-mail or
         * phone detail.
         */
        public final String message;

        public ResetResultHandler(final String message) {
            this.message = message;
        }

        @Override
        public void onAction() {
            dismissProgress();
            if (screen != null) {
                screen.showMessage(message);
            }
        }

        @Override
        public void onActionIndex(int index) {
            dismissProgress();
            // Both operands test the same field, so this is a single null check on v.
            if (screen == null || screen == null) {
                return;
            }
            int errorId;
            switch (index) {
                // Code 3 means the login was not recognised; every other index shows the generic
                // error.
                case 3:
                    // the login check's message, with the provider's name
                    ForgottenPasswordPresenter.this.onError(index);
                    return;
                default:
                    errorId = StringIds.theme_account_error_unavailable_service;
            }
            screen.showError(errorId);
        }
    }

    public RecoveryListener       listener;
    /**
     * Kept as "" rather than null once restoreState has run.
     */
    public String                 login = null;
    public ResetResultHandler     emailCallback;
    public ResetResultHandler     smsCallback;
    public LoginAccountProvider   accountProvider;
    public ThemedProgressDialog progressDialog;


    /**
     * create a presenter with extra bundle
     *
     * @param activity
     */
    public ForgottenPasswordPresenter(final ActivityHolder activity, final Bundle extras) {
        super(activity, extras);
    }

    /**
     * assign a new listener for handling this request appropriately
     *
     * @param listener
     */
    public void setListener(final RecoveryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScreenDetached(final ForgottenPasswordScreen view) {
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
     * triggered when a login is submitted, to look up the available recovery means.
     */
    @Override
    public void onSubmitLogin(final String login) {
        // preventive check
        if (screen == null || listener == null || accountProvider == null) {
            return;
        }

        // clear current error
        screen.hideError();
        // This progress dialog stays open until onCredentials or onError closes it, or until a
        // reset request completes.
        showProgress(StringIds.theme_account_forgotten_password_checking);

        // post to listener
        listener.requestEmailReset(accountProvider, login, this);
    }

    /**
     * Requires smsCallback, which is only set after onCredentials reported SMS details for this
     * login.
     */
    @Override
    public void onSmsChosen(final String login) {
        if (screen == null || listener == null || smsCallback == null || accountProvider == null) {
            return;
        }
        showProgress(StringIds.theme_account_forgotten_password_resetting);

        // post to listener
        listener.requestSmsReset(accountProvider, login, smsCallback);
    }

    @Override
    public void onCredentials(String login, String smsCreds, String emailCreds) {
        // If the state is incomplete, only the progress dialog is closed, so it is not left open.
        if (screen == null || listener == null || accountProvider == null) {
            dismissProgress();
            return;
        }

        // prepare result handlers for actions; a choice is offered only when both means are available
        boolean hasDialog;

        // hasDialog ends up true only when both SMS and e-mail details are non-empty. An empty
        // e-mail overrides an SMS that was marked available.
        if (TextUtils.isEmpty(smsCreds)) {
            smsCallback = null;
            hasDialog = false;
        } else {
            // switch to a new handler with new message
            smsCallback = new ResetResultHandler(app.getString(StringIds.theme_account_forgotten_password_sms_success, smsCreds));
            hasDialog = true;
        }

        if (TextUtils.isEmpty(emailCreds)) {
            // A callback left over from an earlier onCredentials call is cleared here.
            emailCallback = null;
            hasDialog = false;
        } else {
            // switch to a new handler with new message
            emailCallback = new ResetResultHandler(app.getString(StringIds.theme_account_forgotten_password_email_success, emailCreds));
        }

        // check what kind of dialog is required
        if (hasDialog) {

            dismissProgress();
            screen.showChoices(login, smsCreds, emailCreds);

        } else if (emailCallback != null) {

            // With a single means available, the reset is requested directly without showing
            // choices, and the progress dialog stays open.
            listener.requestLoginReset(accountProvider, login, emailCallback);
        } else if (smsCallback != null) {

            listener.requestSmsReset(accountProvider, login, smsCallback);
        } else {

            // Neither means is available and no earlier callback exists.
            dismissProgress();
            screen.showError(StringIds.theme_account_error_unavailable_service);
        }
    }

    @Override
    public void onEmailChosen(final String login) {
        if (screen == null || listener == null || emailCallback == null || accountProvider == null) {
            return;
        }

        // display progress dialog
        showProgress(StringIds.theme_account_forgotten_password_resetting);

        // post to listener
        listener.requestLoginReset(accountProvider, login, emailCallback);
    }

    @Override
    public void onForgotLogin() {
        if (screen != null) {
            Bundle b = new Bundle();
            // The provider is forwarded so the help page can pick its text. A null provider makes
            // that page return no screen.
            b.putParcelable("lc_kbp_dap", accountProvider);
            getNavigator().navigateWithArgs("/theme/account/lc2/lost", b);
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/theme/account/fp"};
    }

    @Override
    public ForgottenPasswordScreen createScreen(final LayoutInflater layoutInflater,
                                                final ViewGroup container,
                                                final String previous,
                                                final Bundle extras) {
        super.createScreen(layoutInflater, container, previous, extras);
        BaseToolbarManager manager = getOrCreateView(previous, extras);

        // restore last known stage
        if (screen == null) {
            screen = new ForgottenPasswordScreen(activity, layoutInflater, container, manager);
            screen.setListener(this);
        }
        manager.setTitle(StringIds.theme_account_forgotten_password_title);

        // Calling restoreState clears both callbacks, so choices are only valid after a new
        // onCredentials call.
        restoreState(extras);

        // assign page text
        if (accountProvider != null) {
            screen.showProvider(accountProvider, login);
        }
        screen.hideError();

        return screen;
    }

    @Override
    public void onError(int errorStatus) {
        dismissProgress();
        if (screen == null) {
            return;
        }

        switch (errorStatus) {
            case 3:
                // The message is formatted with the provider's display name, or with "" when there
                // is no provider.
                screen.showErrorMessage(app.getString(StringIds.theme_account_error_forgotten_password_bad_login, accountProvider != null ? app.getString(accountProvider.getProviderId()) : ""));
                break;

            default:
                screen.showError(StringIds.theme_account_error_unavailable_service);
                break;

        }
    }

    /**
     * restore any saved state from bundle, and initialize private member variables accordingly.
     */
    public void restoreState(final Bundle extras) {
        // Login is read from "fpc_kbs_l", the key LoginPresenter.onLogin writes. A missing or
        // empty value gives "".
        String currLog = null;

        if (extras != null) {
            if (extras.containsKey("fpc_kbs_l")) {
                currLog = extras.getString("fpc_kbs_l");
            }
            this.accountProvider = extras.getParcelable("lc_kbp_dap");
        }

        this.login = TextUtils.isEmpty(currLog) ? "" : currLog;
        this.emailCallback = null;
        this.smsCallback = null;
    }

    /**
     * display progress dialog with title
     *
     * @param title
     */
    public void showProgress(final int title) {
        // A single dialog is created lazily and reused. Each call resets its title and mode before
        // showing it.
        if (progressDialog == null) {
            progressDialog = new ThemedProgressDialog(activity);
        }

        progressDialog.setTitle(title);
        progressDialog.showProgressBar();
        progressDialog.show();
    }

    /**
     * it is acceptable that dialog may be dismissed while not shown.
     */
    public void dismissProgress() {
        // Safe to call repeatedly, and before any dialog has been created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
