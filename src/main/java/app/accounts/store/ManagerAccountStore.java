/*
 * Adapts the Android AccountManager to the AccountManager2 interface for one account type, chosen
 * at construction from PRIMARY or SECONDARY. Every lookup goes through listAccounts, which reads
 * all system accounts of that type and wraps each name with this store's instance.
 * findAccount(login) then matches those by login. Passwords pass through LoginDataDecoder when
 * written and again when read. Removing an account only clears its password, so the system account
 * stays listed.
 */
package app.accounts.store;

import android.accounts.Account;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import app.account.api.AccountManager2;
import app.account.auth.ResourceIds2;
import app.base.BaseApplication;
import app.crypto.LoginDataDecoder;

import com.welvelia.android.accounts.v3.api.AccountManagerInstance;
import com.welvelia.android.accounts.v3.api.SFRBaseAccount;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Le but est de rendre compatible devant une interface « AccountManager2 » un AccountManager
 * Lorsque nécessaire, et donc de repackager les données avant de les retourner (si possible).
 */
public class ManagerAccountStore implements AccountManager2 {

    public final Context context;


    public final android.accounts.AccountManager accountManager;

    public final String accountType;

    public final AccountManagerInstance instance;

    static {
        LoggerFactory.getLogger(ManagerAccountStore.class);
    }


    public ManagerAccountStore(AccountManagerInstance instance, Context context) {

        this.instance = instance;


        int resId;

        // Only the two system-account instances are accepted; PREFERENCE or any other value throws
        // at construction.
        if (instance.equals(AccountManagerInstance.PRIMARY)) {
            resId = ResourceIds2.account_type_sfr;
        }
        else if (instance.equals(AccountManagerInstance.SECONDARY)) {
            resId = ResourceIds2.account_type_red;
        }
        else {
            throw new RuntimeException("Implementation issue");
        }

        // The resource string both filters listAccounts and names the type of every Account this
        // store builds.
        this.accountType = context.getString(resId);

        this.context = context;

        this.accountManager = android.accounts.AccountManager.get(context);

    }


    @Override
    public SFRBaseAccount getAccount(String login) throws AccountStorageException {

        // This is a linear scan of the system accounts; a login that is not found becomes
        // AccountStorageException.
        SFRBaseAccount account = findAccount(login);

        if (account == null) throw new AccountStorageException();

        return account;
    }

    @Override
    public SFRBaseAccount findAccount(String login, String password) throws AccountLoginException, AccountOperationException {

        Bundle data = new Bundle();

        // This method registers a new system account; a login that already exists is rejected with
        // AccountLoginException carrying the stored account.
        SFRBaseAccount exists = findAccount(login);

        if (exists != null) throw new AccountLoginException(exists);

        Account androidAccount = toAndroidAccount(login);

        // The password is stored in the form decryptOrKeep returns, and the bundle of user data is
        // empty. addAccountExplicitly returns false when the account could not be added.
        boolean adding = accountManager.addAccountExplicitly(androidAccount, LoginDataDecoder.decryptOrKeep(login, password), data);

        if (!adding){

            // removeAccountExplicitly exists only from API 22, so older devices skip the cleanup
            // and just throw.
            if (Build.VERSION.SDK_INT >= 22){
                accountManager.removeAccountExplicitly(androidAccount);
            }

            throw new AccountOperationException();
        }
        // The account is read back from the system listing; if it is not visible, the storage
        // error is wrapped as AccountOperationException.
        try {
            return getAccount(login);
        } catch (AccountStorageException e) {
            throw new AccountOperationException(e);
        }
    }

    @Override
    public List<SFRBaseAccount> listAccounts() {

        android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.GET_ACCOUNTS");

        Account[] androidAccounts = accountManager.getAccountsByType(this.accountType);

        List<SFRBaseAccount> accounts = new ArrayList<>();

        for (Account androidAccount : androidAccounts){

            // Each wrapped account carries this store's instance, so getManagerForAccount routes
            // it back to this store.
            SFRBaseAccount base = new SFRBaseAccount(androidAccount.name, this.instance);

            accounts.add(base);
        }

        return accounts;
    }

    @Override
    public void removeAccount(SFRBaseAccount account) throws AccountStorageException {

        SFRBaseAccount storedAccount = findAccount(account.login);

        if (storedAccount == null){
            throw new AccountStorageException();
        }

        Account androidAccount = toAndroidAccount(storedAccount.login);

        // A null password leaves the account listed, and a later getPassword then throws
        // AccountAccessException.
        accountManager.setPassword(androidAccount, null);
    }

    @Override
    public void updateAccount(SFRBaseAccount account, String password) throws AccountStorageException {

        SFRBaseAccount storedAccount = findAccount(account.login);

        if (storedAccount == null){
            throw new AccountStorageException();
        }

        Account androidAccount = toAndroidAccount(storedAccount.login);

        // The new password is encoded the same way as when the account was added.
        String hashed = LoginDataDecoder.decryptOrKeep(storedAccount.login, password);

        accountManager.setPassword(androidAccount, hashed);
    }

    public final SFRBaseAccount findAccount(String login){

        List<SFRBaseAccount> accounts = listAccounts();

        for (SFRBaseAccount account : accounts){

            if (account.login.equals(login)){
                return account;
            }

        }

        return null;
    }

    @Override
    public String getPassword(SFRBaseAccount account) throws AccountStorageException, AccountAccessException {

        SFRBaseAccount storedAccount = findAccount(account.login);

        if (storedAccount == null){
            throw new AccountStorageException();
        }

        Account androidAccount = toAndroidAccount(storedAccount);

        String password = accountManager.getPassword(androidAccount);

        // A cleared password, for example after removeAccount, ends here with
        // AccountAccessException.
        if (password == null) throw new AccountAccessException(account);

        String nlp = LoginDataDecoder.decryptLoginData(storedAccount.login, password);

        // Only a BaseApplication context logs a tag triple holding the checkVersion result,
        // formatted with Locale.US so digits do not depend on the device locale.
        if (this.context instanceof BaseApplication){

            ((BaseApplication)this.context).getSessionManager2().logTriple(context.getString(ResourceIds2.tag_type_account_manager), context.getString(ResourceIds2.tag_key_password_lvl), String.format(Locale.US, context.getString(ResourceIds2.tag_value_password_lvl), LoginDataDecoder.checkVersion(storedAccount.login, password)));
        }

        return nlp;
    }



    public final Account toAndroidAccount (SFRBaseAccount base) {
        return toAndroidAccount(base.login);
    }

    public final Account toAndroidAccount(String login){
        // Android identifies an Account by name and type together, so the same login in the
        // primary and secondary stores gives two distinct accounts.
        return new Account(login, this.accountType);
    }

    @Override
    public String toString() {
        return "";
    }

}
