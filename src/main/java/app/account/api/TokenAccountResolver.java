package app.account.api;

import com.welvelia.android.accounts.v3.api.SFRBaseToken;

/**
 * <p>Le Token 'Resolver' est un service recevant un jeton et renvoyant un compte {@link AccountProfile}
 * associé a ce jeton. Se référer au {@link AccountProfile} pour obtenir les details du format de la réponse</p>
 */
public interface TokenAccountResolver {

    /**
     * Resoud le compte associé au jeton
     *
     * @param token le token associé au compte
     * @return un compte {@link AccountProfile}
     */
	AccountProfile resolveAccount(SFRBaseToken token) throws TokenResolveException;

	/**
	 * Erreur de recuperation d'un compte
	 * */
	class TokenResolveException extends Exception {

		/**
		 * The message is the only detail carried. There is no cause constructor.
		 */
		public TokenResolveException(String msg) {
			super(msg);
		}
	}
}
