/*
 * Keeps accounts of one fixed type in the Android AccountManager. Each method builds an Account
 * from the login and that type, so the same login always maps to the same account. Passwords pass
 * through LoginDataDecoder.decryptOrKeep before they are stored, and auth tokens are read or
 * cleared through the AuthTokenStore. addAccount makes up to two attempts and reports the outcome
 * to the ReportLogger.
 */
package app.account.auth2;

import org.slf4j.LoggerFactory;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;
import app.account.auth.AuthenticatorFactory;
import app.login.errors.AppException;
import app.login.errors.AuthTokenStore;
import app.login.errors.LoginException;
import app.crypto.LoginDataDecoder;
import app.login.LoginModel;
import app.report.logger.ReportLogger;

/**
 * Implementation of the account store based on synchronous methods.
 */
public class AccountManagerStore implements AccountStore {
    public AuthTokenStore tokenService;
    public ReportLogger eventTracker;
    public final String accountType;
    public final AccountManager accountManager;

    static {
        LoggerFactory.getLogger(AccountManagerStore.class);
    }

    /**
     * Instantiates a new account manager store.
     *
     * @param manager instance of {@link AccountManager}
     * @param type    account type
     * @param store   instance of token store
     * @param tracker instance of event tracker
     */
    public AccountManagerStore(AccountManager manager, String type, AuthTokenStore store,
                               ReportLogger tracker) {
        this.tokenService = store;
        this.eventTracker = tracker;
        this.accountManager = manager;
        this.accountType = type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAccountType() {
        return accountType;
    }

    /**
     * Sets the password of the account for the given login.
     *
     * @param login login
     * @param pwd   password
     */
    @Override
    public Account addAccountWithPassword(String login, String pwd) {
        Account account = buildAccount(login);
        // Applies the same decryptOrKeep step as addAccount, so both paths store the password in
        // the same form.
        String password = LoginDataDecoder.decryptOrKeep(login, pwd);
        accountManager.setPassword(account, password);
        return account;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeAccount(String login) {
        Account account = buildAccount(login);
        // The account entry stays registered. Only its password and the token stored under the
        // fixed token type are cleared.
        accountManager.setPassword(account, null);
        try {
            // A failure to clear the token is ignored, so removeAccount never throws. The password
            // has already been cleared by this point.
            tokenService.setAuthToken(account, "com.welvelia.android.sso", null);
        } catch (AppException e) {
            //do nothing
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAuthToken(String login) throws AppException {
        Account account = buildAccount(login);
        return tokenService.getAuthToken(account);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Account addAccount(LoginModel request) throws LoginException {
        Account account = buildAccount(request.getLogin());
        String password = LoginDataDecoder.decryptOrKeep(request.getLogin(), request.getPwd());
        // addAccountExplicitly returns false when the account cannot be added, for example when an
        // account with the same name and type already exists.
        if (accountManager.addAccountExplicitly(account, password, null)) {
            eventTracker.onEntry(AuthenticatorFactory.create()
                    .setType("account_creation")
                    .setKey("success")
                    .setValue("first try")
                    .build());
        } else {
            // removeAccountExplicitly exists only from API 22. Older devices retry the add without
            // removing the existing account first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                accountManager.removeAccountExplicitly(account);
            }
            // Try a second time
            if (accountManager.addAccountExplicitly(account, password, null)) {
                eventTracker.onEntry(AuthenticatorFactory.create()
                        .setType("account_creation")
                        .setKey("success")
                        .setValue("second try")
                        .build());
            } else {
                String msg = "Failed to add account in android accountManager (SDK " + Build.VERSION.SDK_INT + ")";
                eventTracker.onEntry(AuthenticatorFactory.create()
                        .setType("account_creation")
                        .setKey("failure")
                        .setValue(msg)
                        .build());
                // The failure is logged before the throw. No user data is written, and the caller
                // receives a LoginException carrying the logged message.
                throw new LoginException(-60, msg);
            }
        }

        // Store user data version
        accountManager.setUserData(account, "com.welvelia.android.userdata.version", "2.0");
        return account;
    }

    /**
     * Builds an account instance
     *
     * @param name account name
     * @return account instance
     */
    public Account buildAccount(String name) {
        // The login is used as the account name, paired with the store's fixed account type.
        return new Account(name, accountType);
    }
}
