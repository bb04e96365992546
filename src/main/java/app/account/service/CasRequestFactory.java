package app.account.service;

import android.text.TextUtils;

import app.login.errors.LoginException;
import app.report.model.ErrorUtils;
import app.account.core.base.Entry;
import app.account.core.base.ErrorEntryBuilder;
import app.account.core.base.KeyedEntry;

/**
 * Point d'accès (Factory) pour construire une requête WS CAS qui produira des rapports d'erreurs
 */
public class CasRequestFactory extends KeyedEntry {

    /**
     * All four super arguments are null. The class is only reached through its static members.
     */
    protected CasRequestFactory() {
        super(null, null, null, null);
    }

    /**
     * Construit une requête typée CAS
     *
     * @return une requête erreur spécifique CAS
     */
    public static ErrorEntryBuilder create() {
        // Returns a new builder on every call. No state is shared between requests.
        return new CasErrorRequest();
    }

    /**
     * Surcharge pour gérer le format spécifique CAS
     */
    public static class CasErrorRequest extends ErrorEntryBuilder {

        /**
         * Construit une chaine d'erreur en fonction de sa cause
         */
        @Override
        public String buildErrorValue() {
            //Gestion particulière des erreurs WS
            if (throwable != null && throwable instanceof LoginException) {
                final String message = throwable.getMessage();
                // String.valueOf keeps the code readable even if getCode returns a number.
                final String code = String.valueOf(((LoginException) throwable).getCode());
                final String wsError = TextUtils.join(KEY_SEPARATOR, new String[]{"ws", code, message});

                // Any existing value is appended after Entry.SEPARATOR, so the WS part always
                // comes first. An empty value yields the WS part alone.
                value = !value.isEmpty() ? wsError + Entry.SEPARATOR + value : wsError;
                // Sanitizes the combined string and also stores it in value.
                return ErrorUtils.sanitize(value);
            }
            return super.buildErrorValue();
        }
    }

    /**
     * Repertoires des actions liee au cas
     */
    public static final class CasWsActions {
        /**
         * Action keys used to tag CAS web-service errors.
         */
        public static String verifierLoginAc = "ws_cas_verifier_login_ac";
        public static String tokenGetAc = "ws_cas_token_get_ac";
        public static String resetPasswordAc = "ws_cas_reset_password_ac";
        public static String creerTokenAc = "ws_cas_creer_token_ac";
        public static String changePasswordAc = "ws_cas_change_password_ac";
    }
}
