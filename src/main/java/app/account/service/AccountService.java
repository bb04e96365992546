/*
 * After the base onCreate has run, it sets the shared core to open AccountActivity; Secondary
 * inherits this unchanged, so both account types open the same activity.
 */
package app.account.service;

import account.route.AccountActivity;

/**
 * Authenticator service declared in the manifest for the primary account type
 * (res/xml/account_authenticator); its flows open the account activity.
 */
public class AccountService extends BaseAccountService {

    @Override
    public void onCreate() {
        super.onCreate();
        core.activityClass = AccountActivity.class;
    }

    /**
     * The same service for the secondary account type (res/xml/account_authenticator_red).
     */
    public static class Secondary extends AccountService {
    }
}
