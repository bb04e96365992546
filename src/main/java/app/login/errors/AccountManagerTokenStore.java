/*
 * Implements AuthTokenStore on top of Android's AccountManager. getAuthToken finds the registered
 * account with the same type and name, decodes its stored password with LoginDataDecoder, and,
 * inside a BaseApplication, logs a level. setAuthToken checks that the account is not null and
 * exists, then writes the token. An account that cannot be resolved throws AppException.
 */
package app.login.errors;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import android.support.annotation.Nullable;

import java.util.Locale;

import app.crypto.LoginDataDecoder;
import app.base.BaseApplication;

import org.slf4j.LoggerFactory;

public class AccountManagerTokenStore implements AuthTokenStore {
    public final Context context;
    public final AccountManager accountManager;

    static {
        LoggerFactory.getLogger(AccountManagerTokenStore.class);
    }

    public AccountManagerTokenStore(Context context) {
        // The application context is kept, which is what lets the BaseApplication check in
        // getAuthToken succeed.
        this.context = context.getApplicationContext();
        this.accountManager = AccountManager.get(context);
    }
    @Nullable
    @Override
    public String getAuthToken(Account account) throws AppException {
        Account actualAccount = findAccount(account);
        String encryptedPwd = accountManager.getPassword(actualAccount);
        String loginData = LoginDataDecoder.decryptLoginData(actualAccount.name, encryptedPwd);
        // The logged level is 0 when the decoded data equals the stored string and 1 otherwise.
        // For example, stored "abc" decoding to "abc" gives 0, and a null stored value gives 1.
        if(context instanceof BaseApplication) {
            ((BaseApplication) context).getSessionManager2().logTriple(
                    context.getString(StringResources.tag_type_account_manager),
                    context.getString(StringResources.tag_key_password_lvl),
                    String.format(Locale.US, context.getString(StringResources.tag_value_password_lvl), !(encryptedPwd != null && encryptedPwd.equals(loginData)) ? 1 : 0 ));
        }
        return loginData;
    }

    /**
     * Linear scan that returns the first account with an equal name, or null when none matches.
     */
    public static Account findAccountByName(Account[] accounts, String name) {
        for (Account item: accounts) {
            if(item.name.equals(name))
                return item;
        }
        return null;
    }

    @Override
    public void setAuthToken(Account account, @Nullable String authTokenType, @Nullable String authToken) throws AppException {
        if(!checkNotNull(account, "account", "setAuthToken")) return;
        // findAccount serves as an existence check here: an unknown account throws AppException
        // before any token is written.
        Account actualAccount = findAccount(account);
        accountManager.setAuthToken(account, authTokenType, authToken);
    }

    /**
     * Reports whether value is non-null. setAuthToken returns silently on false.
     */
    public final boolean checkNotNull(Object value, String tag, String method) {
        if(value != null)
            return true;
        return false;
    }

    public final Account findAccount(Account account) throws AppException {
        Account actualAccount = null;
        Account[] accounts = null;
        try {
            accounts = accountManager.getAccountsByType(account.type);
        }
        // a SecurityException leaves the account list empty
        catch (SecurityException ex) {
        }

        if (accounts != null) {
            actualAccount = findAccountByName(accounts, account.name);
        }
        // Reached both when listing failed and when no name matched. Either way the caller gets an
        // AppException naming the account and type.
        if(actualAccount == null) {
            throw new AppException(String.format("Cannot found account %s of type %s", account.name, account.type));
        }
        return actualAccount;
    }
}
