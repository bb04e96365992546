package app.util2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility to encode/decode B64 String.
 *
 */
public class Base64Codec {

    public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Decodes one B64 byte.
     *
     * @param c Character to decode.
     * @return Byte value.
     */
    public static int decodeSextet(char c) {
        // Result is always 0 to 63, so the byte cast never changes the value.
        byte result;
        if (c >= 'A' && c <= 'Z') {
            result = (byte) (c - 65);
        } else if (c >= 'a' && c <= 'z') {
            result = (byte) (c - 97 + 26);
        } else if (c >= '0' && c <= '9') {
            result = (byte) (c - 48 + 26 + 26);
        } else {
            switch (c) {
                case '+':
                    result = 62;
                    break;
                case '/':
                    result = 63;
                    break;
                // Padding decodes as zero so a padded group still yields the leading bytes.
                case '=':
                    result = 0;
                    break;
                default:
                    // Any character outside the alphabet, padding excepted, aborts decoding.
                    throw new RuntimeException("unexpected code: " + c);
            }
        }
        return result;
    }

    /**
     * Encodes the byte buffer contents in the supplied string builder as base64.
     *
     * @param buffer        the buffer to encode
     * @param offset        the offset of the first byte to encode
     * @param length        the buffer size to encode
     * @param stringBuilder builder to append the encoded characters to
     * @return encoded contents appended at the end of the specified stringBuilder.
     */
    public static StringBuilder encode(byte[] buffer, int offset, int length, StringBuilder stringBuilder) {
        StringBuilder res = stringBuilder != null ? stringBuilder : new StringBuilder();

        int groupOffset = offset;
        int counter = 0;

        // Encodes only complete three-byte groups; one or two trailing bytes are handled after the
        // loop.
        while (groupOffset <= (offset + length - 3)) {

            // Packs three bytes into 24 bits; masking with 0xff stops negative bytes from
            // sign-extending.
            int combined = (buffer[groupOffset]   & 0xff) << 16  |
                           (buffer[groupOffset+1] & 0xff) << 8  |
                           (buffer[groupOffset+2] & 0xff);

            // Each output character takes six bits, highest first: 0x4D616E gives "TWFu".
            res.append(ALPHABET[(combined >> 18) & 0x3f]);
            res.append(ALPHABET[(combined >> 12) & 0x3f]);
            res.append(ALPHABET[(combined >>  6) & 0x3f]);
            res.append(ALPHABET[combined & 0x3f]);

            groupOffset += 3;

            // Line break after every 15 groups
            if (counter >= 14) {
                res.append("\r\n");
                counter = 0;
            } else {
                counter++;
            }
        }
        // Two leftover bytes give three characters and one '=', for example "Ma" gives "TWE=".
        if (groupOffset == (offset + length) - 2) {
            res.append(ALPHABET[(buffer[groupOffset] & 0xff) >> 2])
                    .append(ALPHABET[(((buffer[groupOffset] & 0xff) << 4) & 0x3f) | ((buffer[groupOffset + 1] & 0xff) >> 4)])
                    .append(ALPHABET[((buffer[groupOffset + 1] & 0xff) << 2) & 0x3f])
                    .append('=');
        } else if (groupOffset == (offset + length) - 1) {
            res.append(ALPHABET[(buffer[groupOffset] & 0xff) >> 2])
                    .append(ALPHABET[((buffer[groupOffset] & 0xff) << 4) & 0x3f])
                    .append('=')
                    .append('=');
        }
        return res;
    }

    public static void decode(String s, OutputStream os) throws IOException {

        boolean eof = false;
        int i = 0;
        int len = s.length();

        while (!eof) {
            // Skips whitespace and control characters between groups, so line breaks in the input
            // are allowed.
            while (i < len && s.charAt(i) <= ' ') {
                i++;
            }

            if (i == len) {
                break;
            }

            // Reads four characters at once; input whose length after whitespace is not a multiple
            // of four throws an index exception.
            int i0 = (decodeSextet(s.charAt(i)) << 18) + (decodeSextet(s.charAt(i + 1)) << 12) + (decodeSextet(s.charAt(i + 2)) << 6) + decodeSextet(s.charAt(i + 3));
            int b0 = (int) ((i0 >> 16) & 255);
            os.write(b0);
            // '=' in the third position means one output byte; in the fourth, two; either ends
            // decoding.
            if (s.charAt(i + 2) == '=') {
                eof = true;
            } else {
                int b1 = (int) ((i0 >> 8) & 255);
                os.write(b1);
                if (s.charAt(i + 3) == '=') {
                    eof = true;
                } else {
                    int b2 = (int) (i0 & 255);
                    os.write(b2);
                }
            }
            i += 4;
        }
    }
}
