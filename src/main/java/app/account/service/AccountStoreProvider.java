package app.account.service;

import android.content.Context;

import app.auth.token.api.TokenRequester;

/**
 * Interface devant être implementé pour resoudre le store pointe par la classe
 * {@link app.account.auth.AccountAuthenticator}
 */
public interface AccountStoreProvider {

	/**
	 * Resoud le store d'authentification
	 */
	TokenRequester getAccountStore(final Context context);
	
}
