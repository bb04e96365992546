package app.account.api;

import com.welvelia.android.accounts.v3.api.SFRBaseToken;

/**
 * Le token manager est un service recevant des credentials
 * et renvoyant un jeton
 */
public interface TokenManager {

    /**
     * Crée un nouveau jeton (token) associé aux parametres de connexion.
     *
     * @param login    l'identifiant d'un utilisateur
     * @param password le mot de passe associe a l'utilisateur
     * @return le jeton associe a ces credentials
     */
    SFRBaseToken createToken(String login,
                             String password) throws TokenNotFoundException, TokenRevokeException, TokenCreationException;

    /**
     * Supprime un jeton donné
     */
    void revokeToken(String token);


    /**
     * Erreur de création du jeton
     */
    class TokenCreationException extends Exception {

        /**
         * The message is the only detail carried.
         */
        public TokenCreationException(String msg) {
            super(msg);
        }
    }

    /**
     * Declared by createToken, although revokeToken itself throws nothing checked.
     */
    class TokenRevokeException extends Exception {

        public TokenRevokeException(String msg) {
            super(msg);
        }
    }

    class TokenNotFoundException extends Exception {

        public TokenNotFoundException(String msg) {
            super(msg);
        }
    }
}
