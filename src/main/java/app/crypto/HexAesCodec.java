/*
 * Converts text to and from uppercase hex of AES output. encrypt expands the key string to 16
 * bytes, encrypts the text's platform-charset bytes and hex-encodes the result, and decrypt runs
 * the same steps backwards. The plain "AES" transformation takes the provider's default mode and
 * padding, so both directions depend on that same default. All helpers are public and stateless.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HexAesCodec {

    private static final String HEX_DIGITS = "0123456789ABCDEF";

    public static String decrypt(String key, String hexCipher) throws Exception {
        byte[] keyBytes = expandKey(key.getBytes());
        byte[] dataBytes = hexToBytes(hexCipher);
        byte[] plain = aesDecrypt(keyBytes, dataBytes);
        return new String(plain);
    }

    public static String encrypt(String key, String plainText) throws Exception {
        byte[] keyBytes = expandKey(key.getBytes());
        byte[] plain = plainText.getBytes();
        byte[] encrypted = aesEncrypt(keyBytes, plain);
        return bytesToHex(encrypted);
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() <= 0) return null;

        // Same parsing rules as CipherUtil.hexToBytes: null or empty gives null, and an odd length
        // drops the last character.
        int n = hex.length() / 2;
        byte[] result = new byte[n];

        for (int i = 0; i < n; i++) {
            String byteHex = hex.substring(i * 2, i * 2 + 2);
            result[i] = Integer.valueOf(byteHex, 16).byteValue();
        }

        return result;
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) return "";

        // Capacity is two characters per byte. Null input gives an empty string, not null.
        StringBuffer buf = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            appendHexByte(buf, data[i]);
        }

        return buf.toString();
    }

    public static void appendHexByte(StringBuffer buf, byte b) {
        // The shift keeps the sign bit, but the 0x0F mask removes it. Byte -1 yields "FF" and byte
        // 10 yields "0A".
        buf.append(HEX_DIGITS.charAt((b >> 4) & 0x0F));
        buf.append(HEX_DIGITS.charAt(b & 0x0F));
    }

    public static byte[] expandKey(byte[] seed) throws Exception {
        if (seed == null || seed.length <= 0) return null;

        byte[] key = new byte[16];
        int len = seed.length;

        // Cycles the seed to 16 bytes, so "key" becomes keykeykeykeykeyk. A null or empty seed
        // returns null.
        for (int i = 0; i < key.length; i++) {
            key[i] = seed[i % len];
        }

        return key;
    }

    public static byte[] aesEncrypt(byte[] key, byte[] data) throws Exception {
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        // Mode 1 is Cipher.ENCRYPT_MODE, and mode 2 in aesDecrypt is Cipher.DECRYPT_MODE.
        cipher.init(1, spec);
        return cipher.doFinal(data);
    }

    public static byte[] aesDecrypt(byte[] key, byte[] data) throws Exception {
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(2, spec);
        return cipher.doFinal(data);
    }

}
