package app.account.api;

import com.welvelia.android.accounts.v3.api.AccountManagerInstance;
import com.welvelia.android.accounts.v3.api.SFRBaseAccount;

import java.util.List;

/**
 * Cette classe est une abstraction multi-account : elle fournit le manager de comptes adapté
 */
public interface AccountManagerFactory {

	/**
	 * Liste des account manager.
	 */
	List<AccountManager2> listManagers();

	/**
	 * <p>Retourne une instance du Manager Account associé a un profile utilisateur</p>
	 * @param profile la description utilisateur
	 */
	AccountManager2 getManagerForProfile(AccountProfile profile) throws AccountManagerException;


	/**
	 * Retourne le {@link AccountManager2} associé à l'instance demandée
	 * @param inst
	 */
	AccountManager2 getManagerForInstance(AccountManagerInstance inst) throws AccountManagerException;

	/**
	 * Retourne le {@link AccountManager2} associé a un account
	 */
	AccountManager2 getManagerForAccount(SFRBaseAccount account) throws AccountManagerException;

	/**
	 * L'instance du Manager par défaut
	 */
	AccountManager2 getDefaultManager();
	/**
	 * Carries no message or cause. It is thrown, for example, when no line type matches.
	 */
	class AccountManagerException extends Exception {}
}
