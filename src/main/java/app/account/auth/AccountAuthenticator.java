/*
 * Implements an Android account authenticator. For add-account, confirm-credentials and
 * update-credentials requests, it returns a bundle holding an Intent that carries the request
 * details as extras. The other operations answer directly with fixed results. buildActivityIntent
 * chooses the target activity: by default activityClass, or a component named in the options under
 * "ACTIVITY_INTENT" when that package is this app or is signed with the same certificate.
 */
package app.account.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import app.account.service.AccountStoreProvider;
import app.accounts.register.BaseAccountActivity;
import app.base.BaseApplication;
import org.slf4j.LoggerFactory;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Kept for building intents and for package and signature lookups in isSameSignaturePackage.
     */
    public final Context context;

    /**
     * Default target of buildActivityIntent; the constructor replaces it only when given a
     * non-null class.
     */
    public Class<?> activityClass = BaseAccountActivity.class;

    static {
        LoggerFactory.getLogger(AccountAuthenticator.class);
    }

    public AccountAuthenticator(Context context, AccountStoreProvider accountStoreProvider) {
        // Passing null keeps the default activityClass.
        this(context, null, accountStoreProvider);
    }

    public AccountAuthenticator(Context context, Class<?> activityClass, AccountStoreProvider accountStoreProvider) {
        super(context);
        this.context = context;
        if (activityClass != null) {
            this.activityClass = activityClass;
        }

        accountStoreProvider.getAccountStore(context);
        // The cast requires the application context to be a BaseApplication; any other application
        // class throws ClassCastException here.
        BaseApplication lApplication = (BaseApplication) context.getApplicationContext();
        lApplication.getSessionManager2();
    }

    /**
     * Provide the {@link Intent} that will be used as the entry point to authentication
     * activities.
     * <p/>
     * If options contain "ACTIVITY_INTENT" then it contains an <code>String[]</code>
     * with 2 values: Package Name, Activity Name of the activity. The package must be
     * this application's package or one signed with the same certificate.
     * Otherwise a new intent targeting this class's activity will be returned.
     *
     * @param options options given by the account manager, may be null
     * @return Intent for authentication activities.
     */
    public final Intent buildActivityIntent(Bundle options) {
        String[] activityIntentDef = null;
        if (options != null) {
            activityIntentDef = options.getStringArray("ACTIVITY_INTENT");
        }

        final Intent lOut;
        // Any malformed definition falls back to activityClass. For example, a one-element array,
        // a null activity name, or {"other.pkg", "other.pkg.Login"} from a differently signed
        // package all yield new Intent(context, activityClass). A null package name is rejected
        // inside isSameSignaturePackage.
        if (activityIntentDef == null || activityIntentDef.length < 2
                || activityIntentDef[1] == null || !isSameSignaturePackage(activityIntentDef[0])) {
            lOut = new Intent(context, activityClass);
        } else {
            lOut = new Intent();
            // Only reached after the package check passes, so an explicit component is built only
            // for the own or same-signed package.
            lOut.setComponent(new ComponentName(activityIntentDef[0], activityIntentDef[1]));
        }

        return lOut;
    }

    private boolean isSameSignaturePackage(String packageName) {
        if (packageName == null) {
            return false;
        }
        final String ownPackage = context.getPackageName();
        // The own package is accepted without asking PackageManager.
        if (packageName.equals(ownPackage)) {
            return true;
        }
        // Only SIGNATURE_MATCH counts; any other result, including an unknown package, returns
        // false.
        return context.getPackageManager().checkSignatures(ownPackage, packageName) == PackageManager.SIGNATURE_MATCH;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType, String authTokenType, String[] requiredFeatures, Bundle bundle) {

        final Intent intent = buildActivityIntent(bundle);

        // Uses the same key AccountManager defines for the authenticator response, so the launched
        // activity can receive it.
        intent.putExtra("accountAuthenticatorResponse", accountAuthenticatorResponse);
        intent.putExtra("com.welvelia.android.accounts.accountType", accountType);
        intent.putExtra("com.welvelia.android.accounts.authType", authTokenType);
        intent.putExtra("com.welvelia.android.accounts.requiredFeatures", requiredFeatures);
        // The options bundle both selects the activity and is forwarded unchanged to it.
        intent.putExtra("com.welvelia.android.accounts.options", bundle);

        final Bundle lOut = new Bundle();
        // "intent" is AccountManager's intent key, telling the caller to start this activity
        // instead of expecting a result.
        lOut.putParcelable("intent", intent);

        return lOut;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) {
        final Intent intent = buildActivityIntent(bundle);

        intent.putExtra("accountAuthenticatorResponse", accountAuthenticatorResponse);
        // The account name goes under a different extra key here than in updateCredentials.
        intent.putExtra("lc_kbs_l", account.name);
        intent.putExtra("com.welvelia.android.accounts.accountType", account.type);
        intent.putExtra("com.welvelia.android.accounts.options", bundle);
        // The data path here differs from the one set in updateCredentials.
        intent.setData(Uri.parse("/theme/account/cc2"));

        final Bundle lOut = new Bundle();
        lOut.putParcelable("intent", intent);

        return lOut;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType) {
        final Bundle lOut = new Bundle();

        // Returns the same fixed property for any accountType and never uses the response.
        lOut.putString("PROPERTY_CURRENT_VERSION", "2.0");

        return lOut;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String tokenType, Bundle options) throws NetworkErrorException {
        final Bundle lOut = new Bundle();

        // "errorMessage" is AccountManager's error key, so no token is issued for any account or
        // token type.
        lOut.putString("errorMessage", "not supported");

        return lOut;
    }

    @Override
    public String getAuthTokenLabel(String tokenType) {
        // No label is given for any token type.
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] features) {
        final Bundle lOut = new Bundle();

        // Reports true for any features array, including empty or null.
        lOut.putBoolean("booleanResult", true);

        return lOut;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String tokenType, Bundle bundle) {
        final Intent intent = buildActivityIntent(bundle);

        intent.putExtra("accountAuthenticatorResponse", accountAuthenticatorResponse);
        intent.putExtra("cpc_kbs_l", account.name);
        intent.putExtra("com.welvelia.android.accounts.accountType", account.type);
        intent.putExtra("com.welvelia.android.accounts.authType", tokenType);
        intent.putExtra("com.welvelia.android.accounts.options", bundle);
        // The data path here differs from confirmCredentials's.
        intent.setData(Uri.parse("/theme/account/cp"));

        final Bundle lOut = new Bundle();
        lOut.putParcelable("intent", intent);

        return lOut;
    }
}
