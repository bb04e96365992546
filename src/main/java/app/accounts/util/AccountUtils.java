/*
 * Static helpers that apply one operation across every store a factory lists. getPassword returns
 * the password from the first store that both holds the login and can supply it. removeAccount
 * removes the login from each store holding it. listAccounts concatenates every store's list, so a
 * login held by several stores appears once per store.
 */
package app.accounts.util;

import app.account.api.AccountManager2;
import app.account.api.AccountManagerFactory;

import com.welvelia.android.accounts.v3.api.SFRBaseAccount;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class AccountUtils {

    static {
        LoggerFactory.getLogger(AccountUtils.class);
    }

    public static String getPassword(AccountManagerFactory factory, String username){

        String password = null;

        // A null username returns null without touching any store.
        if (username != null) {

            for (AccountManager2 manager2 : factory.listManagers()){

                try{

                    // A store that lacks the login, or has no password for it, is skipped and the
                    // next one tried; if no store can supply it, null is returned.
                    SFRBaseAccount account = manager2.getAccount(username);

                    password = manager2.getPassword(account);

                    return password;

                }
                catch (AccountManager2.AccountStorageException | AccountManager2.AccountAccessException e){
                    // OK
                }
            }
        }

        return password;
    }

    public static List<SFRBaseAccount> listAccounts(AccountManagerFactory factory){

        List<SFRBaseAccount> accounts = new ArrayList<>();

        for (AccountManager2 manager2 : factory.listManagers()){

            accounts.addAll(
                    manager2.listAccounts()
            );

        }

        return accounts;

    }

    public static void removeAccount(AccountManagerFactory factory, String username){

        if (username != null){

            for (AccountManager2 manager2 : factory.listManagers()){

                try{

                    // The loop does not stop after a success, so the login is removed from every
                    // store that holds it. Only storage errors are caught here.
                    SFRBaseAccount account = manager2.getAccount(username);

                    manager2.removeAccount(account);

                }
                catch (AccountManager2.AccountStorageException e){
                    // OK
                }

            }

        }

    }
}
