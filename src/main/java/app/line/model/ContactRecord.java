package app.line.model;

import java.util.Objects;

/**
 * Contact entry whose identity is civility, phone number and display name; the note is excluded.
 */
public class ContactRecord {

    public final String displayName;

    public final String phoneNumber;

    public final UserAccount.Civility civility;

    public String note;

    public ContactRecord(UserAccount.Civility civility, String phoneNumber, String displayName) {
        this.civility = civility;
        this.phoneNumber = phoneNumber;
        this.displayName = displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * @param note The note to associate to this record.
     */
    public void setNote(String note) {
        this.note = note;
    }

    public UserAccount.Civility getCivility() {
        return this.civility;
    }

    /**
     * Gets the contact display name associated to the phone number.
     * @return The contact display name.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Gets the current note relative to this ContactRecord.
     * @return The ContactRecord's note.
     */
    public String getNote() {
        return note;
    }

    /**
     * Throws NullPointerException if the other record has a null phone number, name or civility.
     * hashCode is overridden on the same fields, so equal records hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ContactRecord) {
            final ContactRecord cr = (ContactRecord) o;
            if (cr.getPhoneNumber().equals(this.phoneNumber)
                    && cr.getDisplayName().equals(this.displayName)
                    && cr.getCivility().equals(this.civility)) {
                return true;
            }
        }
        // Falls back to reference equality when the fields differ.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return Objects.hash(civility, phoneNumber, displayName);
    }

    public String toString() {
        return "";
    }

}
