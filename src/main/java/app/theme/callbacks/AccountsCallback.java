/*
 * Callback receiving a LoginAccountProvider together with a loaded list of account strings.
 */
package app.theme.callbacks;

import com.welvelia.android.theme.widget.LoginAccountProvider;

import java.util.List;

public interface AccountsCallback {
	void onAccountsLoaded(LoginAccountProvider provider, List<String> accounts);
}
