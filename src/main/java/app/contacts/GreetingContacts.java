/*
 * Builds, normalizes, deduplicates and filters GreetingContactData entries by their phone numbers.
 * createContact and addNumber make single-number contacts; resolveContacts uses them to split
 * multi-number contacts, and parseContacts uses them for "label (number)" strings.
 * excludeMatchingContacts and numbersMatch compare numbers after PhoneNumbers normalization, where
 * a leading "0033" counts the same as a leading "0". The empty-contact helpers find entries that
 * have no numbers. Every method is static and keeps no state between calls.
 */
package app.contacts;

import android.text.TextUtils;

import org.slf4j.LoggerFactory;

import app.util2.PhoneNumbers;

import app.vvm.error.ErrorMessageException;

import com.welvelia.android.vvm.data.model.GreetingContactData;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Convenience class for some operations on {@link GreetingContactData} instances
 */
public class GreetingContacts {

    static {
        LoggerFactory.getLogger(GreetingContacts.class);
    }

    /**
     * Returns null only when the phone is null or empty. Otherwise the label is the trimmed label,
     * or the raw phone when the label is empty. A phone that fails normalization still gives a
     * non-null contact, but one with no numbers.
     */
    public static GreetingContactData createContact(final String label, final String phone) {
        GreetingContactData contact = null;
        if (!TextUtils.isEmpty(phone)) {
            contact = new GreetingContactData();
            if (!TextUtils.isEmpty(label)) {
                contact.setLabel(label.trim());
            } else {
                contact.setLabel(phone);
            }
            addNumber(contact, phone);
        }
        return contact;
    }

    /**
     * Expands each input contact into one contact per number, all with the source's display label.
     * Contacts already in the result (by equals) are not added again, and a null input gives an
     * empty list.
     */
    public static ArrayList<GreetingContactData> resolveContacts(final ArrayList<GreetingContactData> contacts) {

        final ArrayList<GreetingContactData> resolvedContacts = new ArrayList<>();

        if (contacts == null) {
            return resolvedContacts;
        }

        // The shared EMPTY marker goes first, once, if any input contact has no numbers; such
        // contacts add nothing in the loop below.
        if (containsEmptyContact(contacts)) {
            resolvedContacts.add(GreetingContactData.EMPTY);
        }

        for (final GreetingContactData contact : contacts) {
            final ArrayList<String> numbers = contact.getPhones();
            GreetingContactData foundContact = null;

            for (final String number : numbers) {
                foundContact = createContact(contact.getDisplayLabel(), number);
                if ((foundContact != null) && (!resolvedContacts.contains(foundContact))) {
                    resolvedContacts.add(foundContact);
                }
            }

            if (foundContact != null) {
                // Only the contact created for the last processed number keeps the contact id
                foundContact.setContactId(contact.getContactId());
            }
        }

        return resolvedContacts;
    }

    /**
     * Excludes from list of Contacts those contacts whose first number matches the first number of
     * a Contact in the Contacts to exclude, as well as those without a valid first number
     *
     * @param contactList         List of contacts
     * @param excludeContactsList List of contacts to exclude from initial list
     * @return The list of contacts excluding all the contacts having a matching or no valid first number
     */
    public static ArrayList<GreetingContactData> excludeMatchingContacts(final ArrayList<GreetingContactData> contactList,
            final ArrayList<GreetingContactData>
                    excludeContactsList) {
        // Both inputs are copied into new lists, so removing entries never changes the caller's
        // lists; null inputs act as empty lists.
        final ArrayList<GreetingContactData>
                numbersToExclude = excludeContactsList != null ? new ArrayList<>(excludeContactsList) : new
                ArrayList<GreetingContactData>();
        final ArrayList<GreetingContactData> contactListCopy = contactList != null ? new ArrayList<>(contactList)
                : new ArrayList<GreetingContactData>();
        final ArrayList<GreetingContactData> toExclude = new ArrayList<>();

        for (final GreetingContactData contact : contactListCopy) {
            if (!contact.getPhones().isEmpty()) {
                try {
                    // be sure to have normalized numbers
                    final String validatedNumber = PhoneNumbers.validateNumber(contact.getPhones().get(0));
                    // The validated form replaces the first entry of the list returned by
                    // getPhones, so numbersMatch compares that form.
                    contact.getPhones().set(0, validatedNumber);
                    for (final GreetingContactData contactToExclude : numbersToExclude) {
                        if (!contactToExclude.getPhones().isEmpty()) {
                            // Only first numbers are compared: a contact whose first number
                            // matches the first number of any exclusion entry is marked, and
                            // exclusion entries with no numbers are skipped.
                            if (numbersMatch(contact.getPhones().get(0), contactToExclude.getPhones().get(0))) {
                                toExclude.add(contact);
                            }
                        }
                    }
                } catch (ErrorMessageException e) {
                    // A first number that fails validation marks the contact for removal, just
                    // like a contact with no numbers.
                    toExclude.add(contact);
                }
            } else {
                toExclude.add(contact);
            }
        }

        // Removal waits until the scan ends because removing from contactListCopy inside the
        // for-each would break its iteration.
        for (final GreetingContactData contactToExclude : toExclude) {
            contactListCopy.remove(contactToExclude);
        }
        return contactListCopy;
    }

    /**
     * Each entry is expected as "label (number)". For "Home (0612345678)" the number is
     * "0612345678" after validation, and the label "Home " is trimmed to "Home" by createContact.
     * A validation failure on any entry throws and stops the whole parse.
     */
    public static ArrayList<GreetingContactData> parseContacts(final String[] contactNameNumbers) throws ErrorMessageException {
        final ArrayList<GreetingContactData> userContacts = new ArrayList<>();

        if (contactNameNumbers != null) {
            GreetingContactData foundContact = null;
            for (final String keptContact : contactNameNumbers) {
                final String keptContactNumber = PhoneNumbers.validateNumber(extractParenthesized(keptContact));
                final String keptContactName = removeTrailingParens(keptContact);

                foundContact = createContact(keptContactName, keptContactNumber);
                if (foundContact != null) {
                    userContacts.add(foundContact);
                }
            }
        }
        return userContacts;
    }

    /**
     * Appends the normalized number to the list that getPhones returns; empty numbers and numbers
     * that fail normalization add nothing.
     */
    public static void addNumber(final GreetingContactData contact, final String number) {
        final ArrayList<String> numbers = contact.getPhones();

        if (!TextUtils.isEmpty(number)) {
            try {
                numbers.add(PhoneNumbers.normalizeNumber(number));
            } catch (ErrorMessageException ignored) {
                // numbers that cannot be normalized are skipped
            }
        }

        new ArrayList<>(new HashSet<>(numbers));
    }

    /**
     * Returns the position of the first contact with no numbers, or -1 for a null list or when
     * every contact has a number.
     */
    public static int indexOfEmptyContact(final ArrayList<GreetingContactData> contacts) {
        if (contacts != null) {
            final int count = contacts.size();
            GreetingContactData contact;
            for (int cnt = 0; cnt < count; ++cnt) {
                contact = contacts.get(cnt);
                if (hasNoNumbers(contact)) {
                    return cnt;
                }
            }
        }

        return -1;
    }

    public static boolean hasNoNumbers(final GreetingContactData contact) {
        return contact.getPhones().isEmpty();
    }

    /**
     * True only when validation succeeds and gives a non-empty digits-only string; a validation
     * exception gives false.
     */
    public static boolean isPhoneNumber(final String number) {
        boolean isPhoneNumber = false;
        try {
            final String validatedNumber = PhoneNumbers.validateNumber(number);
            if (!TextUtils.isEmpty(validatedNumber) && TextUtils.isDigitsOnly(validatedNumber)) {
                isPhoneNumber = true;
            }
        } catch (ErrorMessageException ignored) {

        }
        return isPhoneNumber;
    }

    public static boolean containsEmptyContact(final ArrayList<GreetingContactData> contacts) {
        return (indexOfEmptyContact(contacts) >= 0);
    }

    /**
     * The separator is a regular expression, as String.split requires; a null or empty input
     * returns null, not an empty array.
     */
    public static String[] splitBy(final String input, final String splitBy) {
        if (!TextUtils.isEmpty(input)) {
            return input.split(splitBy);
        }

        return null;
    }

    /**
     * Two nulls match, and one null never matches. Normalization failure on either side gives
     * false.
     */
    public static Boolean numbersMatch(String first, String second) {
        if (first != null && second != null) {
            try {
                String normalized1 = PhoneNumbers.normalizeNumber(first);
                String normalized2 = PhoneNumbers.normalizeNumber(second);
                if (normalized1.equals(normalized2)) {
                    return true;
                } else if (normalized1.startsWith("0033") && normalized2.startsWith("0")) {
                    // remover las cifras del 00336XXXXXXXX a 06XXXXXXXX
                    String matchNumber = normalized1.replaceFirst("0033", "0");
                    // For example "0033612345678" becomes "0612345678" and so matches a second
                    // number "0612345678".
                    return matchNumber.equals(normalized2);
                } else if (normalized2.startsWith("0033") && normalized1.startsWith("0")) {
                    // remover las cifras del 00336XXXXXXXX a 06XXXXXXXX
                    String matchNumber = normalized2.replaceFirst("0033", "0");
                    return matchNumber.equals(normalized1);
                } else {
                    return false;
                }

            } catch (ErrorMessageException e) {
                return false;
            }
        } else {
            return first == null && second == null;
        }
    }

    /**
     * Takes the text between the last "(" and the last ")", or the whole input when either is
     * missing: "Home (0612345678)" gives "0612345678".
     */
    public static String extractParenthesized(String input) {
        int firstParen = input.lastIndexOf('(');
        int lastParen = input.lastIndexOf(')');
        return (firstParen != -1 && lastParen != -1) ?
                input.substring(firstParen + 1, lastParen) : input;
    }

    /**
     * Keeps the text before the last "(", trailing space included, or returns null without both
     * parentheses; createContact then uses the phone as the label.
     */
    public static String removeTrailingParens(String input) {
        int firstParen = input.lastIndexOf('(');
        int lastParen = input.lastIndexOf(')');
        return (firstParen != -1 && lastParen != -1) ? input.substring(0, firstParen) : null;
    }

    /**
     * False for a null or empty list; true as soon as any contact has at least one number.
     */
    public static boolean hasAnyNumber(final ArrayList<GreetingContactData> contacts) {
        if (contacts != null) {
            for (final GreetingContactData contact : contacts) {
                if (!hasNoNumbers(contact)) {
                    return true;
                }
            }
        }
        return false;
    }
}
