package app.account.service;

import android.content.Context;

import app.auth.token.TokenClient;
import app.auth.token.api.TokenRequester;

/**
 * Fournisseur de store d'authentification par defaut
 */
public class DefaultAccountStoreProvider implements AccountStoreProvider {

    /**
     * One store is shared by every provider instance, because the field is static.
     */
    public static TokenRequester store;

    /** {@inheritDoc} */
    @Override
    public TokenRequester getAccountStore(final Context context) {

        // verrou au niveau de la classe : le store est partagé
        synchronized (DefaultAccountStoreProvider.class) {
            if(store == null){
                // Uses the application context so the shared store does not hold on to the
                // Activity or Service that asked first.
                store = new TokenClient(context.getApplicationContext());
            }
            return store;
        }
    }
}
