/*
 * Encrypts and decrypts strings with AesCipher, using either the hex key from KeyMaterial or a key
 * supplied by the caller. PrefsStore uses these methods for both preference names and values.
 * Every failure is folded into the return value instead of an exception: a null or empty key gives
 * null, a null input gives null, an empty input gives an empty string, and a cipher exception
 * gives null. Callers therefore cannot tell a failed decryption from a missing value.
 */
package app.device.identity;

import org.slf4j.LoggerFactory;

/**
 * AES Cipher encrypt and decrypt strings with a fixed coded 128 bits key
 */
public class StringCipher {

    static {
        LoggerFactory.getLogger(StringCipher.class);
    }

    /** Returns string decrypted with standard key */
    public static String decrypt(String encoded) {
        return decryptWith(KeyMaterial.getHexKey(), encoded);
    }

    /** Returns string decrypted with specified key string */
    public static String decryptWith(String key, String encoded) {
        String decoded = null;
        try {
            if (key == null || !(key != null && key.length() > 0)) { return null; }

            if (encoded == null || !(encoded != null && encoded.length() > 0)) {
                return (encoded == null) ? null : "";
            }
            // Any exception from AesCipher is caught below and turned into null.
            decoded = AesCipher.decryptAes(key, encoded);

        } catch (Exception e) { return null; }

        return decoded;
    }

    /** Returns string encrypted with standard key */
    public static String encrypt(String initial) {
        return encryptWith(KeyMaterial.getHexKey(), initial);
    }

    /** Returns string encrypted with specified key string */
    public static String encryptWith(String key, String initial) {
        String encoded = null;
        try {
            if (key == null || !(key != null && key.length() > 0)) { return null; }

            if (initial == null || !(initial != null && initial.length() > 0)) {
                return (initial == null) ? null : "";
            }
            // The hex text returned here is what PrefsStore writes as names and values.
            encoded = AesCipher.encryptAesHex(key, initial);

        } catch (Exception e) { return null; }

        return encoded;
    }
}
