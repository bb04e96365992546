/*
 * Issues tokens for login and password pairs. A cached token is reused when the same login returns
 * with a password of equal hashCode; otherwise the TokenRequester is asked and its answer is
 * cached. Each entry is stored under its login as the password hash, an underscore, then the
 * token. LoginException code -51 becomes TokenRevokeException, -50 becomes TokenNotFoundException,
 * and any other code becomes TokenCreationException.
 */
package app.accounts.store;

import app.account.api.AccountManagerFactory;
import app.account.api.TokenManager;
import app.auth.token.api.TokenRequester;
import app.login.errors.LoginException;

import com.welvelia.android.accounts.v3.api.SFRBaseToken;

import org.slf4j.LoggerFactory;

import java.util.concurrent.ConcurrentHashMap;

public class TokenCache implements TokenManager {


    public final TokenRequester casClient;

    public ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();

    static {
        LoggerFactory.getLogger(TokenCache.class);
    }


    public TokenCache(TokenRequester casClient, AccountManagerFactory setup) {
        this.casClient = casClient;
    }


    @Override
    public SFRBaseToken createToken(String login, String password) throws TokenNotFoundException, TokenRevokeException, TokenCreationException {

        try {

            String tokenValue;

            if (findCachedToken(login, password) != null) {
                tokenValue = findCachedToken(login, password);
            } else {
                tokenValue = casClient.requestToken(login, password);
                putToken(login, password, tokenValue);
            }

            // Every token returned here is labelled with the type "cas".
            return new SFRBaseToken(tokenValue, "cas");

        } catch (LoginException e) {

            switch (e.getCode()){

                case -51: throw new TokenRevokeException(e.getMessage());

                case -50: throw new TokenNotFoundException(e.getMessage());

                default: throw new TokenCreationException(e.getMessage());

            }

        }
    }

    @Override
    public void revokeToken(String tokenValue) {

        // ConcurrentHashMap rejects null keys with NullPointerException, so a null argument is
        // ignored here.
        if (tokenValue != null) {
            removeToken(tokenValue);
        }

    }


    /**
     * Permet de mettre en cache le nouveau token associé à votre login
     */
    public final synchronized void putToken(String login, String password, String tokenValue){

        int hash = password.hashCode();

        // Example: password "ab" has hashCode 97*31+98 = 3105, so token "T1" is stored as
        // "3105_T1". A negative hash such as "-7_T1" still parses, because the minus sign is not
        // an underscore.
        cache.put(login, hash + "_" + tokenValue);

    }

    /**
     * Permet de récupérer rapidement votre token.
     * @return le token déjà en cache, null sinon
     */
    public final synchronized String findCachedToken(String login, String password){

        String stored = this.cache.get(login);

        if (stored != null){

            // The split is at the first underscore, so underscores inside the token survive in the
            // returned substring.
            int separatorIndex = stored.indexOf("_");

            if (separatorIndex >= 0 && stored.length() > separatorIndex){

                String hash = stored.substring(0, separatorIndex);

                // The decimal text of the password's hashCode is compared, so a changed password
                // returns null and createToken requests a new token.
                boolean isSame = hash.equals(Integer.toString(password.hashCode()));

                if (isSame){

                    return stored.substring(separatorIndex + 1, stored.length());

                }
                else{
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Supprime le token en cache
     */
    public final synchronized void removeToken(String login){

        cache.remove(login);

    }
}
