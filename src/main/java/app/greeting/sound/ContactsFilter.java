package app.greeting.sound;

/**
 * Used to filter contact lists
 */
public class ContactsFilter {

    /**
     * Who to filter: Groups, persons or Both kind of recipients
     */
    public enum FilterRecipients {
        PERSONS,
        GROUPS,
        ALL
    }

    /**
     * Use to specify if filter should include
     * contacts with email, phone, both or none of those
     */
    public enum FilterCriteria {
        WITH_PHONE,
        WITH_EMAIL,
        WITH_PHONE_OR_EMAIL,
        NONE
    }

    public FilterRecipients recipients;
    public FilterCriteria criteria;

    public ContactsFilter(FilterRecipients recipients, FilterCriteria criteria) {
        this.recipients = recipients;
        this.criteria = criteria;
    }

    /**
     * Is set to include only contacts having an email
     */
    public static boolean isWithEmail(ContactsFilter filter) {
        // Exact match: WITH_PHONE_OR_EMAIL does not count as email-only. A null filter throws.
        return filter.criteria == FilterCriteria.WITH_EMAIL;
    }

    /**
     * Is set to include groups
     */
    public static boolean includesGroups(ContactsFilter filter) {
        return filter.recipients == FilterRecipients.GROUPS || filter.recipients == FilterRecipients.ALL;
    }

    /**
     * Is set to include regular persons = not groups
     */
    public static boolean includesPersons(ContactsFilter filter) {
        // ALL counts as both persons and groups.
        return filter.recipients == FilterRecipients.PERSONS || filter.recipients == FilterRecipients.ALL;
    }

    /**
     * Is set to include only contacts having a phone number
     */
    public static boolean isWithPhone(ContactsFilter filter) {
        return filter.criteria == FilterCriteria.WITH_PHONE;
    }

    /**
     * Is set to filter only contacts having a phone number or an email
     */
    public static boolean isWithPhoneOrEmail(ContactsFilter filter) {
        return filter.criteria == FilterCriteria.WITH_PHONE_OR_EMAIL;
    }

    @Override
    public String toString() {
        return "ContactsFilter [who=" + recipients + ", criteria=" + criteria + "]";
    }

}
