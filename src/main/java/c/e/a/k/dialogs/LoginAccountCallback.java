/*
 * Callbacks for choosing or removing a login account provider, with variants that also pass a
 * login or a login and password.
 */
package c.e.a.k.dialogs;

import com.welvelia.android.theme.widget.LoginAccountProvider;

public interface LoginAccountCallback {
    void onProviderSelected(LoginAccountProvider provider);

    void onProviderSelectedWithLogin(LoginAccountProvider provider, String login);

    void onProviderSelectedWithCredentials(LoginAccountProvider provider, String login, String password);

    void onProviderRemoved(LoginAccountProvider provider);

    void onProviderRemovedWithLogin(LoginAccountProvider provider, String login);
}
