/*
 * Runs the account screen, which shows the mobile and residential lines and lets the user detect,
 * subscribe, connect, confirm or log out a line. createScreen starts four asynchronous requests.
 * Each passes a trailing integer id that comes back as args[0] in onSuccess or onError2, and the
 * switch cases there are keyed on those ids: 0 accounts, 1 logout, 2 notify state, 3 mobile
 * detection, 4 mobile link check, 5 residential link check. Results update the view and the cached
 * primaryContact, secondaryContact, notifyEnabled and lineKey fields. The navigation handlers read
 * those fields to choose a target route and its arguments. Every callback is dropped once onHidden
 * has cleared the screen.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;

import java.util.ArrayList;

import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.error.ApiException;
import app.greeting.sound.ActionCallback;
import app.notify.DefaultMessageObserver;
import app.notify.MessageNotifier;
import app.line.model.UserAccount;
import app.contacts.PlanningLookup;
import app.vvm.error.StatusResult;
import app.contacts.choice.AccountView;
import c.e.a.k.dialogs.BlockingDialog;
import c.e.a.k.dialogs.ThemedProgressDialog;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import org.slf4j.LoggerFactory;

public class AccountFragment extends BaseScreenHost<VVMApplication, AccountView> implements ActionCallback, DefaultMessageObserver, AccountView.AccountListener {

    static {
        LoggerFactory.getLogger(AccountFragment.class);
    }

    /**
     * Created on the first showProgress call and then reused; it stays non-cancelable until a
     * logout result (id 1) dismisses it.
     */
    public BlockingDialog progressDialog;
    /**
     * primaryContact holds the mobile line and secondaryContact the residential line. Each is set
     * only when the account found has a non-empty line id and a non-null customer path; otherwise
     * it is null.
     */
    public UserAccount primaryContact = null, secondaryContact = null;
    /**
     * Comes from the notify-state request (id 2). createScreen resets it to false before asking
     * again, so it stays false if that request fails.
     */
    public boolean notifyEnabled = false;
    /**
     * Status message taken from a failed residential link check (id 5). When set,
     * onConfirmResidential goes to the cc2 route with this value instead of lc2.
     */
    public String lineKey = null;

    /**
     * Registers for MessageNotifier events as soon as the fragment exists; onDestroy removes the
     * registration.
     */
    public AccountFragment(ActivityHolder activityHolder, Bundle bundle) {
        super(activityHolder, bundle);
        MessageNotifier.getInstance().registerObserver(this);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/account"};
    }

    @Override
    public AccountView createScreen(LayoutInflater inflater, ViewGroup root, String screenUri, Bundle config) {
        super.createScreen(inflater, root, screenUri, config);
        final BaseToolbarManager tbManager = getOrCreateView(screenUri, config);

        // A view kept from an earlier call is reused. A new one is seeded from the cached fields
        // so it shows the last known state before the fresh requests answer.
        if (this.screen == null) {
            this.screen = new AccountView(this.activity, inflater, root, tbManager);
            this.screen.setListener(this);
            this.screen.refreshMobile(this.notifyEnabled);
            this.screen.setMobileLine(this.primaryContact);
            this.screen.setResidentialLine(this.secondaryContact);
        }
        tbManager.setTitle(R.string.account_section_title);
        // The last trailing argument of each request below is the id that onSuccess and onError2
        // switch on. For example, loadAccounts(..., 0) is handled by case 0.
        this.notifyEnabled = false;
        this.app.getMessageStore().loadNotifyState(6, 2, this, 2);
        this.app.getMessageStore().loadAccounts(2, 2, this, 0);
        this.app.getMailboxSync().checkMobileLinked(2, this, 4);
        this.app.getMailboxSync().checkResidentialLinked(2, this, 5);
        return this.screen;
    }


    @Override
    public void onHidden(String route) {
        // Releasing and nulling the view makes later callbacks and events skip their work, because
        // each one checks screen first.
        super.onHidden(route);
        if (this.screen != null) {
            this.screen.release();
            this.screen = null;
        }
    }

    @Override
    public void onEvent(int event, String... obj) {
        // Event 10 reloads the account list through the same id 0 path as createScreen, but only
        // while a view is shown.
        if (screen != null) {
            if (event == 10) {
                app.getMessageStore().loadAccounts(2, 2, this, 0);
            }
        }
    }

    @Override
    public void onEventWithCode(int channel, int event, String... obj) {
        // Same handling as onEvent: the channel is ignored and only event 10 triggers an account
        // reload.
        if (screen != null) {
            if (event == 10) {
                app.getMessageStore().loadAccounts(2, 2, this, 0);
            }
        }
    }

    @Override
    public void onSuccess(Object result, Object... args) {
        if (this.screen != null) {
            // args[0] carries the id of the request that completed
            final int id = ((Integer) args[0]).intValue();
            switch (id) {
                case 0:
                    // A null result clears both lines below. A non-null list is searched
                    // separately for a mobile line (findFirstM) and a residential line
                    // (findFirstF).
                    ArrayList<UserAccount> accounts = result != null ? (ArrayList) result : null;
                    if (accounts != null) {
                        UserAccount uaF = PlanningLookup.findFirstM(accounts);
                        // An account with no line id or no customer path counts as absent. The
                        // mobile slot and the field are then cleared instead of keeping a stale
                        // line.
                        if (uaF == null || TextUtils.isEmpty(uaF.getLineId()) || uaF.getCustomerPath() == null) {
                            this.primaryContact = null;
                            this.screen.setMobileLine(null);
                        } else {
                            this.primaryContact = uaF;
                            this.screen.setMobileLine(this.primaryContact);
                        }
                        UserAccount uaF2 = PlanningLookup.findFirstF(accounts);
                        if (uaF2 == null || TextUtils.isEmpty(uaF2.getLineId()) || uaF2.getCustomerPath() == null) {
                            this.secondaryContact = null;
                            this.screen.setResidentialLine(null);
                            return;
                        }
                        this.secondaryContact = uaF2;
                        this.screen.setResidentialLine(this.secondaryContact);
                        return;
                    }
                    // Reached only when result is null: both lines and both fields are cleared.
                    this.screen.setMobileLine(null);
                    this.screen.setResidentialLine(null);
                    this.primaryContact = null;
                    this.secondaryContact = null;
                    return;
                case 1:
                    // The logout started from showLogoutDialog has finished, so the blocking
                    // progress dialog comes down.
                    dismissProgress();
                    return;
                case 2:
                    this.notifyEnabled = ((Boolean) result).booleanValue();
                    // The view receives the inverse of the stored flag. For example, a result of
                    // true stores true and calls refreshMobile(false).
                    this.screen.refreshMobile(!this.notifyEnabled);
                    return;
                case 3:
                    // Detection finished, so accounts (id 0) and notify state (id 2) are reloaded
                    // to pick up the detected line before the spinner is hidden.
                    this.app.getMessageStore().loadAccounts(2, 2, this, 0);
                    this.app.getMessageStore().loadNotifyState(6, 2, this, 2);
                    this.screen.hideDetectionProgress();
                    return;
                case 4:
                    // The Boolean result is passed as is. The residential case below ignores its
                    // result and marks the line linked.
                    this.screen.setMobileLinked(((Boolean) result).booleanValue());
                    return;
                case 5:
                    if (this.screen != null) {
                        this.screen.setResidentialLinked(true);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onError2(ApiException exception, Object... args) {
        // A failed notify-state request (id 2) falls to default, so notifyEnabled keeps the false
        // set by createScreen.
        if (this.screen != null) {
            // args[0] carries the id of the request that failed
            switch (((Integer) args[0]).intValue()) {
                // A failed account load clears both lines, the same as a null success result.
                case 0:
                    this.screen.setMobileLine(null);
                    this.screen.setResidentialLine(null);
                    this.primaryContact = null;
                    this.secondaryContact = null;
                    return;
                case 1:
                    dismissProgress();
                    // After the dialog is dismissed, a non-null exception is handed to the host
                    // activity's state holder. A null one is ignored.
                    if (exception != null) {
                        ((SFRVVMMain) this.activity).getStateHolder().handleError(exception);
                        return;
                    }
                    return;
                case 3:
                    // The retry error is shown, then the account list is still reloaded so the
                    // view reflects whatever state the server now has.
                    this.screen.showRetryError();
                    this.app.getMessageStore().loadAccounts(2, 2, this, 0);
                    this.screen.hideDetectionProgress();
                    return;
                case 4:
                    if (this.screen != null) {
                        this.screen.setMobileLinked(false);
                        return;
                    }
                    return;
                case 5:
                    // The line is shown as not linked. A StatusResult error also stores its
                    // message in lineKey for onConfirmResidential.
                    if (this.screen != null) {
                        this.screen.setResidentialLinked(false);
                    }
                    if (exception instanceof StatusResult) {
                        this.lineKey = ((StatusResult) exception).getStatusMessage();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onDetectMobile() {
        // The spinner stays up until id 3 returns through onSuccess or onError2, and both hide it.
        this.screen.showDetectionProgress();
        this.app.getGreetingManager().detectMobileLine(3, 0, this, Integer.valueOf(3));
    }

    @Override
    public void onSubscribeMobile() {
        // Without a mobile line id there is nothing to subscribe, so the tap is ignored.
        if (this.primaryContact != null && this.primaryContact.getLineId() != null) {
            Bundle arguments = new Bundle();
            arguments.putBoolean("BZS.OR", true);
            arguments.putString("pn", this.primaryContact.getLineId());
            getLayout().navigateWithArgs("/account/subscribe", arguments);
        }
    }

    @Override
    public void onConnectMobile() {
        Bundle arguments;
        String path;
        // With no known mobile line the lc2 route is used without a line id. Otherwise cc2 gets
        // the line id under "lc_kbs_l". Both receive the mobile provider as "lc_kbp_dap" and a
        // two-item provider list.
        if (this.primaryContact == null || this.primaryContact.getLineId() == null) {
            arguments = new Bundle();
            arguments.putBoolean("BZS.OR", true);
            arguments.putParcelable("lc_kbp_dap", ActivationLoginScreen.mobileProvider);
            ArrayList lst = new ArrayList<>();
            lst.add(ActivationLoginScreen.mobileProvider);
            lst.add(ActivationLoginScreen.mobileFixProvider);
            arguments.putParcelableArrayList("lc_kbp_aapl", lst);
            path = "/theme/account/lc2";
        } else {
            arguments = new Bundle();
            arguments.putBoolean("BZS.OR", true);
            arguments.putString("lc_kbs_l", this.primaryContact.getLineId());
            arguments.putParcelable("lc_kbp_dap", ActivationLoginScreen.mobileProvider);
            ArrayList lst = new ArrayList<>();
            lst.add(ActivationLoginScreen.mobileProvider);
            lst.add(ActivationLoginScreen.mobileFixProvider);
            arguments.putParcelableArrayList("lc_kbp_aapl", lst);
            path = "/theme/account/cc2";
        }
        getLayout().navigateWithArgs(path, arguments);
    }

    @Override
    public void onConnectResidential() {
        // The residential line always goes to the lc2 route, with the residential providers in
        // place of the mobile ones.
        Bundle arguments = new Bundle();
        arguments.putBoolean("BZS.OR", true);
        arguments.putParcelable("lc_kbp_dap", ActivationLoginScreen.residentialProvider);
        ArrayList lst = new ArrayList<>();
        lst.add(ActivationLoginScreen.residentialProvider);
        lst.add(ActivationLoginScreen.residentialFixProvider);
        arguments.putParcelableArrayList("lc_kbp_aapl", lst);
        getLayout().navigateWithArgs("/theme/account/lc2", arguments);
    }

    @Override
    public void onConfirmResidential() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("BZS.OR", true);
        String path;
        // lineKey is non-null only after a residential link check failed with a StatusResult.
        if (this.lineKey != null) {
            arguments.putString("lc_kbs_l", this.lineKey);
            path = "/theme/account/cc2";
        } else {
            path = "/theme/account/lc2";
        }
        arguments.putParcelable("lc_kbp_dap", ActivationLoginScreen.residentialProvider);
        ArrayList lst = new ArrayList<>();
        lst.add(ActivationLoginScreen.residentialProvider);
        lst.add(ActivationLoginScreen.residentialFixProvider);
        arguments.putParcelableArrayList("lc_kbp_aapl", lst);
        getLayout().navigateWithArgs(path, arguments);
    }

    @Override
    public void onDisconnectResidential() {
        // Logout needs the residential line id; without it the tap is ignored.
        if (this.secondaryContact != null && this.secondaryContact.getLineId() != null) {
            showLogoutDialog(this.secondaryContact.getLineId());
        }
    }

    @Override
    public ScreenLifecycle.ScreenZone openScreen(String path, Bundle parameters) {
        // The path and parameters are ignored, so every screen opened from here goes to the inner
        // right zone.
        return ScreenLifecycle.ScreenZone.INNER_RIGHT;
    }

    public final void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new BlockingDialog(this.activity) {
                @Override
                public void cancel() {
                    super.cancel();
                }
            };
        }
        // Set on every show, so neither the back key nor an outside tap can dismiss the dialog
        // while a logout is running.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    public final void dismissProgress() {
        // Safe to call when no dialog was ever shown.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Asks for confirmation before logging out the given number. Cancel only closes the dialog.
     */
    public final void showLogoutDialog(final String number) {
        final ThemedProgressDialog dialog = new ThemedProgressDialog(this.activity);
        dialog.setTitle((int) R.string.error_title);
        dialog.setMessageResource((int) R.string.confirm_option_residential_logout);
        dialog.setPositiveButton((int) R.string.theme_btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On OK, logout starts with id 1 and the blocking progress dialog is shown. Case 1
                // of onSuccess or onError2 dismisses it.
                dialog.dismiss();
                ((VVMApplication) AccountFragment.this.app).getMessageStore().logoutLine(number, 5, 0, AccountFragment.this, 1);
                showProgress();
            }
        });
        dialog.setNegativeButton((int) R.string.theme_btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in the constructor, so the notifier stops calling onEvent on a
        // destroyed fragment.
        MessageNotifier.getInstance().unregisterObserver(this);
    }
}
