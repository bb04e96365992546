/*
 * Maps a fixed set of lookup names to values by decrypting built-in hex strings with
 * decryptManagerKey from the ManagerKeyCipher parent. resolveKey switches on the key's hash code,
 * so only strings hashing to one of the listed cases yield a value, and every other key yields
 * null.
 */
package app.report.payload;

import app.device.identity.ManagerKeyCipher;
import org.slf4j.LoggerFactory;

public class ConfigKeys extends ManagerKeyCipher {

    static {
        LoggerFactory.getLogger(ConfigKeys.class);
    }

    /**
     * Returns the decrypted value stored for the given key, or null if the key is unknown.
     */
    public static String resolveKey(String key) {
        // Any exception is caught and becomes null, including the NullPointerException from a null
        // key's hashCode and any failure inside decryption.
        try {
            String value;
            // Matching uses the hash alone, with no equals check, so another string with the same
            // hash code resolves to the same value.
            switch (key.hashCode()) {
                case -1870908463:
                    value = ManagerKeyCipher.decryptManagerKey("03EA7AABE2FDFE99904EBCB01A727E70EEF98B1646B3CA1323C0C3F005694E44929FC7338FA37DB9E51A57E68F3ECB38");
                    // This case assigns and breaks to the shared return below; the other cases
                    // return directly, with the same effect.
                    break;
                case -1785516968:
                    return ManagerKeyCipher.decryptManagerKey("03EA7AABE2FDFE99904EBCB01A727E700221A6698A525596DB3BA12AB64B5B768C2106613899C05EFF963E6CF1FDCB23");
                case -1782716614:
                    return ManagerKeyCipher.decryptManagerKey("EC210D83B5A88F7C49925A3A4FF5E84C8656E6195C66EB3C2FAFCE935CC8D7CE3E53D8BE48CCD79A65C2006A32F291AC");
                case -1639938763:
                    return ManagerKeyCipher.decryptManagerKey("4F6FA315FA9CE37A6F4B66BE2654999B0D3D386FF7B625D36E7318A35D72CA4E8C2106613899C05EFF963E6CF1FDCB23");
                case -1628649743:
                    return ManagerKeyCipher.decryptManagerKey("03EA7AABE2FDFE99904EBCB01A727E70C7F6A66BFE570B02A19C720A1D334CE509C365DD349CDFEB7A7F4584E148AC49");
                case -443327170:
                    return ManagerKeyCipher.decryptManagerKey("F399284301A33AAAB48E0F81735EEE5D42FEE13445885AFA045445DB7F8998DE0F1819E180AF96BB840BBF44AC0CE052");
                case 67505:
                    return ManagerKeyCipher.decryptManagerKey("8704919FBD1683EF5A4433AB8374692EE3506139C6958E3EFEA19CC53CD68AFD");
                case 834061143:
                    return ManagerKeyCipher.decryptManagerKey("F399284301A33AAAB48E0F81735EEE5DAAA8D6CD3104FE5F34ACBA5B5439800F0848D119AF103DA0F9AC5485C1AB6AF6");
                case 1141143070:
                    return ManagerKeyCipher.decryptManagerKey("F399284301A33AAAB48E0F81735EEE5D0D24468488631EEC35C6AC529AF23AC9780E9211BD18278234D40D4799FA3501");
                default:
                    return null;
            }
            return value;
        } catch (Exception e) {
            return null;
        }
    }
}
