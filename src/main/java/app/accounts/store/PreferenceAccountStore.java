/*
 * Keeps accounts in device preferences. The login list is stored as a JSON array of strings under
 * one persistent key, and each password as a device-bound string under "account.p." plus the
 * login. The list is read once in the constructor, then served and changed in memory, and is
 * written back only when a new login is added. Passwords go through an in-memory cache that
 * getPassword fills from preferences on a miss. Removing an account deletes only its password, so
 * the login stays listed.
 */
package app.accounts.store;

import android.content.Context;
import android.text.TextUtils;

import app.account.api.AccountManager2;
import app.device.identity.DevicePrefs;

import com.welvelia.android.accounts.v3.api.AccountManagerInstance;
import com.welvelia.android.accounts.v3.api.SFRBaseAccount;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PreferenceAccountStore implements AccountManager2 {

    public final Context context;

    /**
     * This is the list from loadAccounts. listAccounts returns this same object, so callers see,
     * and can change, the live state.
     */
    public final List<SFRBaseAccount> accounts;

    /**
     * The map goes from login to the password as given. It starts empty and is filled by
     * findAccount, updateAccount and getPassword misses.
     */
    public HashMap<String, String> passwordCache = new HashMap<>();

    public final AccountManagerInstance instance = AccountManagerInstance.PREFERENCE;

    static {
        LoggerFactory.getLogger(PreferenceAccountStore.class);
    }


    public PreferenceAccountStore(Context context) {
        // The application context is kept, while loadAccounts still receives the context that was
        // passed in.
        this.context = context.getApplicationContext();

        this.accounts = loadAccounts(context);
    }

    public static void storePassword(Context context, String login, String password){
        DevicePrefs.putDeviceBoundString(context, "account.p."+login, password);
    }

    public static String getStoredPassword(Context context, String login){
        return DevicePrefs.getDeviceBoundString(context, "account.p."+login, null);
    }

    public static void deletePassword(Context context, String login){
        DevicePrefs.removeDeviceBoundPrefs(context, new String[]{"account.p."+login});
    }

    /**
     * Only logins are written; on load, every entry is tagged PREFERENCE whatever its instance
     * was.
     */
    public static void storeAccounts(Context context, List<SFRBaseAccount> accounts){
        JSONArray array = new JSONArray();
        for (SFRBaseAccount account : accounts){
            array.put(account.login);
        }
        DevicePrefs.putPersistentString(context, "account.l", array.toString());
    }

    public static List<SFRBaseAccount> loadAccounts(Context context){

        String accountsValues = DevicePrefs.getPersistentStringOrDefault(context, "account.l", null);

        List<SFRBaseAccount> accounts = new ArrayList<>();

        // A missing key gives an empty list.
        if (accountsValues != null) {

            try {
                // If parsing throws, the entries already added are kept and the rest are skipped;
                // text that is not a JSON array gives an empty list.
                JSONArray array = new JSONArray(accountsValues);

                int length = array.length();

                for (int n= 0 ; n < length ; n=n+1){

                    String value = array.getString(n);

                    accounts.add(
                            new SFRBaseAccount(value, AccountManagerInstance.PREFERENCE)
                    );

                }

            } catch (JSONException e) {
            }

        }

        return accounts;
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
    public SFRBaseAccount getAccount(String login) throws AccountStorageException {

        SFRBaseAccount account = findAccount(login);

        if (account == null) throw new AccountStorageException();

        return account;
    }

    @Override
    public SFRBaseAccount findAccount(String login, String password) throws AccountLoginException, AccountOperationException {

        // Always succeeds: it saves the password and returns an account, adding the login to the
        // saved list when it is new.
        SFRBaseAccount account = new SFRBaseAccount(login, this.instance);

        // A login already in the list is not added again, and the list is persisted only when it
        // changes.
        if (findAccount(login) == null) {
            accounts.add(account);
            PreferenceAccountStore.storeAccounts(this.context, accounts);
        }

        // The password is overwritten on every call, even for an existing login.
        passwordCache.put(login, password);

        PreferenceAccountStore.storePassword(this.context, login, password);

        return account;
    }

    @Override
    public List<SFRBaseAccount> listAccounts() {
        return accounts;
    }

    @Override
    public void removeAccount(SFRBaseAccount account) throws AccountStorageException {

        SFRBaseAccount storedAccount = findAccount(account.login);

        if (storedAccount == null){
            throw new AccountStorageException();
        }

        // The login stays in the list and in preferences, so a later getPassword finds the account
        // and then throws AccountAccessException.
        passwordCache.remove(storedAccount.login);
        PreferenceAccountStore.deletePassword(context, storedAccount.login);
    }

    @Override
    public void updateAccount(SFRBaseAccount account, String password) throws AccountStorageException {

        SFRBaseAccount storedAccount = findAccount(account.login);

        if (storedAccount == null){
            throw new AccountStorageException();
        }

        passwordCache.remove(storedAccount.login);
        passwordCache.put(storedAccount.login, password);
        PreferenceAccountStore.storePassword(context, storedAccount.login, password);
    }

    @Override
    public String getPassword(SFRBaseAccount account) throws AccountStorageException, AccountAccessException {

        // The argument is matched with equals against the in-memory list, not by login as the
        // other methods do. No match throws AccountStorageException.
        for (SFRBaseAccount b : this.accounts){

            if (b.equals(account)){

                String cache = passwordCache.get(account.login);

                // An empty cached value counts as a miss. If preferences also hold nothing or an
                // empty string, AccountAccessException is thrown.
                if (TextUtils.isEmpty(cache)){

                    String stored = PreferenceAccountStore.getStoredPassword(context, account.login);

                    if (TextUtils.isEmpty(stored)){

                        throw new AccountAccessException(account);
                    }

                    passwordCache.put(account.login, stored);

                    return stored;


                }

                return cache;

            }

        }

        throw new AccountStorageException();
    }

    @Override
    public String toString() {
        return "";
    }

}
