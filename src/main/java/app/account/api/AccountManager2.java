package app.account.api;

import com.welvelia.android.accounts.v3.api.SFRBaseAccount;

import java.util.List;

/**
 * <p>Point d'entrée pour la gestion des comptes utilisateurs</p>
 */
public interface AccountManager2 {


    /**
     * <p>Récupère le compte utilisateur pour un login donné</p>
     *
     * @param login l'identifiant du compte utilisateur
     * @return un compte {@link SFRBaseAccount}
     */
    SFRBaseAccount getAccount(String login) throws AccountStorageException;

    /**
     * <p>Recherche un compte pour un login</p>
     *
     * @param login    l'identifiant donné pour le profil utilisateur
     * @return un compte {@link SFRBaseAccount}
     * @throws AccountLoginException   le compte n'a pas été trouvé
     * @throws AccountOperationException le service a retourné une erreur
     */
    SFRBaseAccount findAccount(String login,
                               String prenom) throws AccountLoginException, AccountOperationException;

    /**
     * Liste tous les comptes couverts par ce manager
     */
    List<SFRBaseAccount> listAccounts();

    /**
     * Supprime un profil utilisateur demandé
     *
     * @param account le compte utilisateur
     */
    void removeAccount(SFRBaseAccount account) throws AccountStorageException;

    /**
     * Mise à jour d'un compte
     */
    void updateAccount(SFRBaseAccount account, String prenom) throws AccountStorageException;

    /**
     * Récupere le mot de passe associé au compte utilisateur.
     *
     * @param login le compte de l'utilisateur
     * @return le mot de passe
     * @throws AccountAccessException l'accès au service a été interdit
     */
    String getPassword(SFRBaseAccount login) throws AccountAccessException, AccountStorageException;

    /**
     * Accès au service refusé
     */
    class AccountAccessException extends Exception {
        /**
         * The account argument is not stored anywhere.
         */
        public AccountAccessException(SFRBaseAccount account) {
        }
    }

    /**
     * Compte utilisateur non trouvé
     */
    class AccountLoginException extends Exception {
        /**
         * The account argument is not stored. The message and cause stay null.
         */
        public AccountLoginException(SFRBaseAccount account) {

        }
    }

    /**
     * Erreur d'usage de service
     */
    class AccountOperationException extends Exception {

        /**
         * Use the cause constructor below when a cause exists, so the origin is kept.
         */
        public AccountOperationException() {

        }

        public AccountOperationException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Signals a failure to read or write stored accounts, with no message.
     */
    class AccountStorageException extends Exception {

    }
}
