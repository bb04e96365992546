/*
 * Returns a shared store provider. A DefaultAccountStoreProvider is created on the first call
 * unless a provider was already assigned, and the context is not used.
 */
package app.account.service;

import android.content.Context;

public class AccountStoreLocator {

	public static AccountStoreProvider provider;

	public synchronized static AccountStoreProvider getProvider(final Context context) {
		if(provider == null){
			provider = new DefaultAccountStoreProvider();
		}
		return provider;
	}
}
