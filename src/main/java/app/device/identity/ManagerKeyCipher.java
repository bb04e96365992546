/*
 * Decrypts the stored manager key with AesCipher, using a constant key string held in this class.
 * Null input gives null and empty input gives an empty string, without calling the cipher.
 * Decryption errors reach the caller, unlike StringCipher, which turns them into null.
 */
package app.device.identity;

import org.slf4j.LoggerFactory;

/**
 * Utilitaire pour le décryptage de la clé de chiffrement utilisée par le SecurityManager pour conserver les mots de passe.
 */
public class ManagerKeyCipher {

    static {
        LoggerFactory.getLogger(ManagerKeyCipher.class);
    }

    private static final String managerKey = "SecurityManager";

    /**
     * Décrypte la clé de chiffrement utilisé par le SecurityManager
     *
     * @param encoded [IN] Clé chiffrée
     * @return Clé déchiffrée, null si encoded est null
     * @throws Exception En cas d'erreur de déchiffrement
     */
    public static String decryptManagerKey(String encoded) throws Exception {
        String decoded;

        if (encoded == null) {
            return null;
        }

        if (encoded.length() > 0) {
            decoded = AesCipher.decryptAes(managerKey, encoded);
            return decoded;
        } else {
            return "";
        }
    }
}
