/*
 * A contact tied to one phone or email entry, passed between Android components as a Parcel.
 * writeToParcel appends the entry's kind name, address and label after Contact's id, name and
 * provider type. The private Parcel constructor reads that same sequence back and rebuilds an
 * Email or a Phone from the kind name.
 */
package com.welvelia.android.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.line.model.VoiceMailItem;

public class ContactSingleContactDetails extends Contact {

    public ContactDetails details;

    public ContactSingleContactDetails(Long contactId, String displayName, VoiceMailItem.ProviderType type, ContactDetails details) {
        super(contactId, displayName, type);
        this.details = details;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * Save the contact state to a parcel.
     *
     * @param dest  the parcel to be written
     * @param flags flags for the ::writeValue method
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        // details must be set before writing; a null entry cannot be written.
        dest.writeString(this.details.getType().name());
        dest.writeString(this.details.getAddress());
        dest.writeString(this.details.getLabel());
    }

    public static final Parcelable.Creator<ContactSingleContactDetails> CREATOR = new Parcelable.Creator<ContactSingleContactDetails>() {

        public ContactSingleContactDetails createFromParcel(Parcel in) {
            return new ContactSingleContactDetails(in);
        }

        public ContactSingleContactDetails[] newArray(int size) {
            return new ContactSingleContactDetails[size];
        }
    };


    private ContactSingleContactDetails(Parcel in) {

        // Reads in the order Contact.writeToParcel wrote; valueOf fails on a type name that is not
        // a ProviderType constant.
        super(in.readLong(), in.readString(),  ProviderType.valueOf(in.readString()));

        ContactDetails.ContactDetailsType detailsType = ContactDetails.ContactDetailsType.valueOf(in.readString());
        String details_address = in.readString();
        String details_label = in.readString();

        ContactDetails details = null;
        // Both ContactDetailsType constants are handled, and valueOf above rejects any other name,
        // so details is set on every successful read.
        if (detailsType == ContactDetails.ContactDetailsType.EMAIL) {
            details = new Email(details_address, details_label);
        }
        else  if (detailsType == ContactDetails.ContactDetailsType.PHONE) {
            details = new Phone(details_address, details_label);
        }

        this.details = details;
    }

}
