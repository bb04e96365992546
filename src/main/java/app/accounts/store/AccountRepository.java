/*
 * Routes account lookups to one of three stores, which the constructor builds once: two are backed
 * by the Android account system and one by device preferences. A profile with an OTT line always
 * goes to the primary store. Any other profile, account or instance value is mapped through
 * getManagerForInstance, which throws for a value it does not map. listManagers returns the stores
 * in a fixed order: primary, secondary, then local.
 */
package app.accounts.store;

import android.content.Context;

import app.account.api.AccountManager2;
import app.account.api.AccountManagerFactory;
import app.account.api.AccountProfile;

import com.welvelia.android.accounts.v3.api.AccountManagerInstance;
import com.welvelia.android.accounts.v3.api.SFRBaseAccount;

import org.slf4j.LoggerFactory;

import java.util.Arrays;
import java.util.List;

public class AccountRepository implements AccountManagerFactory {

    public final AccountManager2 primaryStore;

    public final AccountManager2 secondaryStore;

    public final AccountManager2 localStore;

    static {
        LoggerFactory.getLogger(AccountRepository.class);
    }


    public AccountRepository(Context context) {
        this.primaryStore = new ManagerAccountStore(AccountManagerInstance.PRIMARY, context);
        this.secondaryStore = new ManagerAccountStore(AccountManagerInstance.SECONDARY, context);
        this.localStore = new PreferenceAccountStore(context);
    }


    @Override
    public AccountManager2 getDefaultManager() {
        return this.localStore;
    }

    @Override
    public AccountManager2 getManagerForProfile(AccountProfile accountProfile) throws AccountManagerException {

        // The OTT-line check runs first, so such a profile never reaches resolveAccountManager.
        AccountManagerInstance targetInstance = AccountProfile.AccountTypes.hasOttLine(accountProfile)
                ? AccountManagerInstance.PRIMARY
                : AccountProfile.AccountTypes.resolveAccountManager(accountProfile);

        return getManagerForInstance(targetInstance);
    }

    @Override
    public AccountManager2 getManagerForInstance(AccountManagerInstance instance) throws AccountManagerException {

        if (instance.equals(AccountManagerInstance.PRIMARY)){
            return primaryStore;
        }
        else if (instance.equals(AccountManagerInstance.SECONDARY)){
            return secondaryStore;
        }
        else if (instance.equals(AccountManagerInstance.PREFERENCE)){
            return localStore;
        }
        else{
            // This is reached for any instance value other than the three compared above.
            throw new AccountManagerException();
        }

    }

    @Override
    public AccountManager2 getManagerForAccount(SFRBaseAccount account) throws AccountManagerException {
        return getManagerForInstance( account.getInstance() );
    }

    @Override
    public List<AccountManager2> listManagers() {
        // Order matters to callers that stop at the first hit, such as AccountUtils.getPassword,
        // where primary wins over secondary and local. Arrays.asList gives a fixed-size list, so
        // adding to it throws.
        return Arrays.asList(primaryStore, secondaryStore, localStore);
    }
}
