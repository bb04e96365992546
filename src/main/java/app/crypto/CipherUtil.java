/*
 * Decrypts hex-encoded AES-CTR data. decrypt supplies a fixed IV. decryptWithIv then turns the
 * text seed into a 16-byte key with expandKey, hex-decodes the data and runs aesCtrDecrypt. Last,
 * it trims trailing bytes when the final byte reads as a pad count. No state is kept between
 * calls, so any method can be called on its own.
 */
package app.crypto;

import org.slf4j.LoggerFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {

    private static final byte MAX_PADDING = 8;
    private static final int BLOCK_SIZE = 16;
    private static final int HEX_CHARS_PER_BYTE = 2;
    /**
     * CTR with no padding, so the decrypted output is exactly as long as the hex-decoded input.
     */
    private static final String TRANSFORMATION = "AES/CTR/NoPadding";

    static {
        LoggerFactory.getLogger(CipherUtil.class);
    }

    public static String decrypt(String raw, String key) throws Exception {
        // Going by decryptWithIv, the first argument is the key seed and the second is the hex
        // ciphertext.
        return decryptWithIv(raw, defaultIv(), key);
    }

    public static String decryptWithIv(String raw, byte[] iv, String key) throws Exception {
        byte[] expanded = expandKey(raw.getBytes());
        byte[] decrypted = aesCtrDecrypt(expanded, hexToBytes(key), iv);

        byte padding = decrypted[decrypted.length - 1];

        // only strip the trailing bytes when the last byte looks like a padding length
        if (padding < 0 || padding > MAX_PADDING || decrypted.length % 8 != 0) {
            padding = 0;
        }

        // Example: 16 decrypted bytes ending in 3 keep 13 bytes, while a last byte of 9, or a
        // total of 15 bytes, keeps everything. Bytes become text in the platform default charset.
        return new String(decrypted, 0, decrypted.length - padding);
    }

    // fixed IV: 117, 115, 113, ...
    public static byte[] defaultIv() {
        // Values fall by two from 117 down to 87 across the 16 bytes, all inside byte range, so
        // the cast never wraps.
        byte[] iv = new byte[BLOCK_SIZE];

        byte start = 'u';
        for (int i = 0; i < BLOCK_SIZE; i++) {
            iv[i] = (byte) (start - i * 2);
        }

        return iv;
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() <= 0) return null;

        // An odd-length string drops its last character. "ff" parses to 255 and byteValue turns it
        // into -1, and non-hex characters throw NumberFormatException.
        int n = hex.length() / HEX_CHARS_PER_BYTE;
        byte[] result = new byte[n];

        for (int i = 0; i < n; i++) {
            String byteHex = hex.substring(i * HEX_CHARS_PER_BYTE, i * HEX_CHARS_PER_BYTE + HEX_CHARS_PER_BYTE);
            result[i] = Integer.valueOf(byteHex, 16).byteValue();
        }

        return result;
    }

    public static byte[] expandKey(byte[] seed) {
        if (seed == null || seed.length <= 0) return null;

        int len = seed.length;
        byte[] key = new byte[BLOCK_SIZE];

        // Repeats the seed cyclically to 16 bytes, an AES-128 key. Seed "abc" gives
        // abcabcabcabcabca, and seeds longer than 16 bytes are cut.
        for (int i = 0; i < key.length; i++) {
            key[i] = seed[i % len];
        }

        return key;
    }

    public static byte[] aesCtrDecrypt(byte[] key, byte[] data, byte[] iv) throws Exception {
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, spec, ivSpec);
        return cipher.doFinal(data);
    }
}
