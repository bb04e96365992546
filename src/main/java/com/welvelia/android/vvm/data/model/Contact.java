package com.welvelia.android.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.line.model.VoiceMailItem;

public abstract class Contact implements VoiceMailItem, Parcelable {

    public Long contactId;
    public String name;

    public ProviderType type;

    public Contact(Long contactId, String displayName, ProviderType type) {

        this.contactId = contactId;
        this.name = displayName;

        this.type = type;
    }

    public Long getId() {
        return this.contactId;
    }

    public String getTitle() {
        return this.name;
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Save the contact state to a parcel.
     *
     * @param dest  the parcel to be written
     * @param flags flags for the ::writeValue method
     */
    public void writeToParcel(Parcel dest, int flags) {

        // Unboxes contactId, so a null id throws here. Field order id, name, type must match every
        // subclass reader.
        dest.writeLong(this.contactId);
        dest.writeString(this.name);
        // A null type throws here; the reader rebuilds it with ProviderType.valueOf, so the stored
        // name must stay a valid constant.
        dest.writeString(this.type.name());

    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (contactId == null ? 0 : contactId.hashCode());
        result = 31 * result + (name == null ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Contact other = (Contact) obj;
        // Active state is compared before id and name, so two contacts with the same id but
        // different subclasses never match.
        if (this.isActive() != other.isActive())
            return false;
        if (contactId == null) {
            if (other.contactId != null)
                return false;
        }
        else if (! contactId.equals(other.contactId))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        }
        else if (! name.equals(other.name))
            return false;

        return true;
    }

}
