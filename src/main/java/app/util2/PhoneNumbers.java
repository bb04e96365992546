package app.util2;

import app.vvm.error.ErrorMessageException;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility for phone numbers of any kind handling.
 *
 */
public class PhoneNumbers {

    public static String DATE_FORMAT = "EEE dd MMM yyyy";

    static {
        LoggerFactory.getLogger(PhoneNumbers.class);
    }

    /**
     * Check email format.
     *
     * @param email Email String to check.
     * @return Validity.
     */

    public static boolean isValidEmail(String email) {

        // TLD limited to 2 to 4 letters, case-insensitive; longer TLDs are rejected.
        Pattern p = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static String validateNumber(String number) throws ErrorMessageException {
        String normalized = normalizeNumber(number);
        Pattern p = Pattern.compile("[0-9]*");
        // Accepts 10-digit numbers starting with 0, 13-digit "0033" numbers, or any other "00"
        // prefix of any length.
        if (p.matcher(normalized).matches() &&
                ((normalized.startsWith("0") && normalized.length() == 10) ||
                (normalized.startsWith("0033") && normalized.length() == 13) ||
                (normalized.startsWith("00") && !normalized.startsWith("0033")))) {
            return normalized;
        }
        // Also thrown for numbers normalizeNumber already rejected.
        throw new ErrorMessageException("");
    }

    /**
     * Format the given list of phone contacts.
     *
     * @param recipientNumbers The numbers to format.
     * @return The formatted numbers.
     */
    public static List<String> normalizeNumbers(List<String> recipientNumbers) {
        ArrayList<String> normalizedNumbers = new ArrayList<>();
        if (recipientNumbers != null) {
            // Invalid numbers are dropped silently; a null list gives an empty list.
            for (String number : recipientNumbers) {
                try {
                    String normalized = normalizeNumber(number);
                    normalizedNumbers.add(normalized);
                } catch (ErrorMessageException ignored) {
                }
            }
        }
        return normalizedNumbers;
    }

    /**
     * Retrieve the canonical form of a phone number.
     *
     * @param number The number to format.
     * @return The formatted number.
     * @throws ErrorMessageException Might raise an error if the number is not correct.
     */
    public static String normalizeNumber(String number) throws ErrorMessageException {
        // Removes spaces and hyphens and turns "+" into "00": "+33 6-12" gives "0033612".
        String verified =
                number.replaceAll(" ", "")
                        .replace("+", "00")
                        .replaceAll("[-]", "");
        // At least one digit and nothing else, so empty input is rejected; a null number throws
        // NullPointerException.
        if (!Pattern.matches("\\d{1,}", verified)) {
            throw new ErrorMessageException("");
        }
        return verified;
    }
}
