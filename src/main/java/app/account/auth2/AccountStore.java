package app.account.auth2;

import android.accounts.Account;
import app.login.errors.AppException;
import app.login.errors.LoginException;
import app.login.LoginModel;

/**
 * Defines account store interface.
 */
public interface AccountStore {

    /**
     * Returns account type.
     *
     * @return account type
     */
    String getAccountType();

    /**
     * Sets the password of the account for the given login.
     *
     * @param login login
     * @param pwd   password
     * @return the account
     */
    Account addAccountWithPassword(String login, String pwd);

    /**
     * Removes the password and auth token of the account.
     *
     * @param login login to remove
     */
    void removeAccount(String login);

    /**
     * Adds account for use with AccountAuthenticator
     *
     * @param loginModel account details
     * @return the new account
     * @throws LoginException if the account cannot be added
     */
    Account addAccount(LoginModel loginModel) throws LoginException;

    /**
     * Gets auth token from store for specified login.
     *
     * @param login login
     * @return auth token
     */
    String getAuthToken(String login) throws AppException;
}
