/*
 * Encodes bytes as Base64 on a single line, with NO_WRAP leaving out line breaks.
 */
package app.net.hotspot;

import android.util.Base64;

/**
 * Base64 encoding on one line, as used for HTTP Basic authorization values.
 */
public class Base64Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
