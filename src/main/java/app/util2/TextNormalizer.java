/*
 * Text helpers. toPlainLowerCase folds ASCII capitals and many Latin-1 accented letters to plain
 * lower case in one pass over a char array. stripAccents replaces accented vowels, ý and ñ with
 * unaccented capitals through a chain of regular expressions. capitalizeFirst uses stripAccents to
 * return an unaccented capital first letter. formatPhoneNumber formats a number with the platform
 * formatter, or below Lollipop with libphonenumber for region FR.
 */
package app.util2;

import android.os.Build;
import android.telephony.PhoneNumberUtils;

import org.slf4j.LoggerFactory;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text formatter.
 *
 */
public class TextNormalizer {

    static {
        LoggerFactory.getLogger(TextNormalizer.class);
    }

    /**
     * Plain text
     *
     * @param string Source
     * @return Modifified
     */
    public static String toPlainLowerCase(String string) {
        // Copying into a char array lets the loop rewrite characters in place. Characters not
        // listed below pass unchanged, such as 'Ç' (199), 'ß' (223), 'Å' (197) and 'å' (229).
        char[] chars = new char[string.length()];
        string.getChars(0, chars.length, chars, 0);

        for (int i = 0; i < chars.length; i++) {
            switch ((int) chars[i]) {
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                case 78:
                case 79:
                case 80:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 86:
                case 87:
                case 88:
                case 89:
                case 90:
                    // Codes 65 to 90 shift by 32, so 'M' (77) becomes 'm' (109).
                    chars[i] = (char) (((int) chars[i] - 65) + 97);
                    break;
                // Upper-case (192 to 196) and lower-case (224 to 228) a-variants both become 'a'.
                case 192:
                case 193:
                case 194:
                case 195:
                case 196:
                case 224:
                case 225:
                case 226:
                case 227:
                case 228:
                    chars[i] = 'a';
                    break;
                case 200:
                case 201:
                case 202:
                case 203:
                case 232:
                case 233:
                case 234:
                case 235:
                    chars[i] = 'e';
                    break;
                case 204:
                case 205:
                case 206:
                case 207:
                case 236:
                case 237:
                case 238:
                case 239:
                    chars[i] = 'i';
                    break;
                case 209:
                case 241:
                    chars[i] = 'n';
                    break;
                case 210:
                case 211:
                case 212:
                case 213:
                case 214:
                case 242:
                case 243:
                case 244:
                case 245:
                case 246:
                    chars[i] = 'o';
                    break;
                case 217:
                case 218:
                case 219:
                case 220:
                case 249:
                case 250:
                case 251:
                case 252:
                    chars[i] = 'u';
                    break;
                case 221:
                case 253:
                    chars[i] = 'y';
                    break;
                case 231:
                    chars[i] = 'c';
                    break;
            }
        }
        return new String(chars);
    }

    public static String stripAccents(String value) {
        System.currentTimeMillis();
        Pattern p;
        Matcher m;
        // Each class lists the accented variants of a single letter.
        p = Pattern.compile("[ÀÁÂÃÄâãäàá]");
        m = p.matcher(value);
        // Lower-case accented letters also map to capitals, so "café" becomes "cafE" and the
        // original case is lost. Each pattern is compiled again on every call.
        value = m.replaceAll("A");
        p = Pattern.compile("[ÈÉÊËêëèé]");
        m = p.matcher(value);
        value = m.replaceAll("E");
        p = Pattern.compile("[ÌÍÎÏîïìí]");
        m = p.matcher(value);
        value = m.replaceAll("I");
        p = Pattern.compile("[ÒÓÔÕÖôõöòó]");
        m = p.matcher(value);
        value = m.replaceAll("O");
        p = Pattern.compile("[ÙÚÛÜûüùú]");
        m = p.matcher(value);
        value = m.replaceAll("U");
        p = Pattern.compile("[Ýý]");
        m = p.matcher(value);
        value = m.replaceAll("Y");
        // Only lower-case ñ is listed, so 'Ñ' passes through unchanged.
        p = Pattern.compile("[ñ]");
        m = p.matcher(value);
        value = m.replaceAll("N");
        return value;
    }

    public static String capitalizeFirst(String text) {
        String result = "";
        if (text != null) {
            String trimmed = text.trim();
            // Emptiness is judged on the trimmed text, but the character is taken from the
            // untrimmed text, so " abc" gives " ". Only one character is returned: "élan" gives
            // "E". Null or blank input gives "".
            if (trimmed.length() > 0) {
                String firstChar = text.substring(0, 1);
                String stripped = TextNormalizer.stripAccents(firstChar);
                result = stripped.toUpperCase(Locale.getDefault());
            }
        }
        return result;
    }

    public static String formatPhoneNumber(String inputNumber) {
        String number = inputNumber;
        // A number that isGlobalPhoneNumber rejects is returned exactly as given.
        if (PhoneNumberUtils.isGlobalPhoneNumber(number)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String locale = Locale.getDefault().getCountry();
                // The country comes from the default locale. A null result, meaning the number
                // could not be formatted, keeps the input.
                String formatted = PhoneNumberUtils.formatNumber(number, locale);
                if (formatted != null) {
                    number = formatted;
                }
            } else {
                // The one-argument platform formatting is kept as a fallback. libphonenumber
                // parses with region "FR", and a valid number such as "+33612345678" is shown in
                // national format as "06 12 34 56 78".
                String tmp = PhoneNumberUtils.formatNumber(number);
                com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
                try {
                    com.google.i18n.phonenumbers.Phonenumber.PhoneNumber numberProto = phoneUtil.parse(number, "FR");
                    if (phoneUtil.isValidNumber(numberProto)) {
                        number = phoneUtil.format(numberProto, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    } else {
                        number = tmp;
                    }
                } catch (com.google.i18n.phonenumbers.NumberParseException ignored) {
                    // An unparsable number falls back to the platform formatting, as an invalid
                    // one does.
                    number = tmp;
                }
            }
        }
        return number;
    }
}
