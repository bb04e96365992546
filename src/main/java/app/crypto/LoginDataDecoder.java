/*
 * Recovers stored login text for a user, choosing a route by the payload's shape. decryptLoginData
 * reads a JSON wrapper with version "v" and data "p", and the user id is the key in both routes.
 * Version 1 goes to HexAesCodec through decryptSafely and version 2 to CipherUtil's CTR path.
 * Anything else falls back to treating the whole payload as HexAesCodec hex. checkVersion reports
 * the payload's shape without returning text, and lookupConstant maps names to values from
 * ManagerKeyCipher.decryptManagerKey.
 */
package app.crypto;

import app.device.identity.ManagerKeyCipher;
import org.slf4j.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDataDecoder extends ManagerKeyCipher {

    static {
        LoggerFactory.getLogger(LoginDataDecoder.class);
    }

    // payload is either legacy hex data or {"v": version, "p": data}
    public static String decryptLoginData(String userId, String payload) {
        // Null in either argument gives null, and an empty payload gives "" before any parsing.
        if (payload == null || userId == null) return null;
        if (payload.length() <= 0) return "";

        try {
            JSONObject json = new JSONObject(payload);
            // Throwing here, rather than returning, sends JSON lacking either field to the same
            // legacy fallback as non-JSON text.
            if (!json.has("v") || !json.has("p")) {
                throw new JSONException("no encryption info");
            }

            int version = json.getInt("v");
            String cipherData = json.optString("p", null);

            switch (version) {
                case 0:
                    // Version 0 carries the data unencrypted.
                    return cipherData;
                case 1:
                    return decryptSafely(userId, cipherData);
                case 2:
                    // The user id becomes the key seed and the "p" value becomes the hex
                    // ciphertext.
                    return CipherUtil.decrypt(userId, cipherData);
                default:
                    // Unknown versions leave the switch and reach the legacy path below.
                    break;
            }
        } catch (Exception e) {
            // not JSON or not decryptable, fall back to legacy
        }

        // Every failure above ends here, including a version 2 decrypt error. decryptSafely
        // returns the payload itself when it cannot decrypt it.
        return decryptSafely(userId, payload);
    }

    public static int checkVersion(String userId, String payload) {
        // Returns -1 for null or empty, 10 plus the version for a JSON wrapper (version 2 gives
        // 12), 1 for legacy hex that decrypts and 0 otherwise. A non-integer "v" throws a
        // JSONException that is caught, so that payload is tested as legacy hex.
        if (payload == null || payload.length() <= 0) return -1;

        try {
            JSONObject json = new JSONObject(payload);
            if (json.has("v") && json.has("p")) {
                return json.getInt("v") + 10;
            }
        } catch (JSONException e) {
            // not JSON
        }

        try {
            // Only success matters here. A null userId throws and so yields 0.
            HexAesCodec.decrypt(userId, payload);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String decryptSafely(String key, String data) {
        // Never throws: null stays null, empty gives "", and any decrypt failure returns the input
        // unchanged.
        if (data == null) return null;

        try {
            if (data.length() <= 0) return "";
            return HexAesCodec.decrypt(key, data);
        } catch (Exception e) {
            return data;
        }
    }

    public static String decryptOrKeep(String key, String data) {
        if (data == null) return null;

        try {
            if (data.length() <= 0) return "";
            // Returns the hex output of HexAesCodec.encrypt for the data, or the data unchanged if
            // that call throws.
            return HexAesCodec.encrypt(key, data);
        } catch (Exception e) {
            return data;
        }
    }

    public static String lookupConstant(String name) {
        try {
            // Since the switch is on hashCode, any string with the same hash selects the same
            // case. A null name throws and is caught, giving null. Unmatched names and failures
            // inside decryptManagerKey also give null.
            switch (name.hashCode()) {
                case 65154: return ManagerKeyCipher.decryptManagerKey("C1CABDF4DB3B34CEEC190C8A217226EE3754BA506829B35AB6FDCA6F9E18614A94CB761C2CB2E2EE12BEB0C77C3649B19D3AF97EECB921C5BB418068529C7F175B447CB17D2DB347EA84D75930C31C5B");
                case 81451: return ManagerKeyCipher.decryptManagerKey("D54EB53B2EBF8182DEBAB3E4B006E8AE");
                case 81455: return ManagerKeyCipher.decryptManagerKey("1993C8F3D3706D30225AF2367740BA1E");
                case 81460: return ManagerKeyCipher.decryptManagerKey("C1CABDF4DB3B34CEEC190C8A217226EE2F4A7B4E20E415F45A3E34D400E12E968A3931519BBCEEE9E9E399A3126A15035C50E0EBDC884A763B1963E3D5E8F6AA60E44F13D215A80BD232144F914DE661");
                case 2448180: return ManagerKeyCipher.decryptManagerKey("7F39399F15F3164AB5C7BF12107914A4BE27F053B00AA96F3CCB9A5B49DE4496");
                case 2448290: return ManagerKeyCipher.decryptManagerKey("7E03BAFF0EA6B5F599E37FC3F44F7977");
                case 2611213: return ManagerKeyCipher.decryptManagerKey("C1CABDF4DB3B34CEEC190C8A217226EE2F4A7B4E20E415F45A3E34D400E12E968A3931519BBCEEE9E9E399A3126A1503A7AF2A043D01B24E4E6BDE16D67680A6");
                case 2611764: return ManagerKeyCipher.decryptManagerKey("C1CABDF4DB3B34CEEC190C8A217226EE2B340A8D4ACB3F9D04426FE2DCE308340A4D13B22748DC3E8E0043C57A78ABF93E2B9AE037CDBB37B9358FFD3039C519985F0FA70E81E973A1CBE6B8AA487740");
                case 2611896: return ManagerKeyCipher.decryptManagerKey("C1CABDF4DB3B34CEEC190C8A217226EE65B6CE905A6CAA637D2CCA722C1CB4D0DF278D8FDC94F20B59311D21ABEED60B09C365DD349CDFEB7A7F4584E148AC49");
                default: return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

}
