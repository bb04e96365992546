/*
 * Base for account authenticator screens. On creation it reads the account type from the launching
 * intent's extras and starts the registration service with that type, while subclasses supply the
 * AppCompat delegate and the navigator.
 */
package app.accounts.register;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;

import app.nav.router.Navigator;
import app.ui.menu.PageProvider;

import com.welvelia.android.accounts.service.RegisterSEAService;

import org.slf4j.LoggerFactory;

public abstract class BaseAccountActivity extends AccountAuthenticatorActivity implements PageProvider {
    public String accountType;

    static {
        LoggerFactory.getLogger(BaseAccountActivity.class);
    }

    public abstract AppCompatDelegate getAppCompatDelegate();

    public abstract Navigator getNavigator();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before reading so that a missing intent or missing extras leaves the type null,
        // not a value from an earlier creation; the service is then started with null.
        this.accountType = null;
        readAccountType();
        startService(RegisterSEAService.newIntent(getApplicationContext(), this.accountType));
    }

    public void readAccountType() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.accountType = extras.getString("com.welvelia.android.accounts.accountType");
            }
        }
    }
}
