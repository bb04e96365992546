/*
 * Base for a contact entry made of an address and a label, where each subclass names its kind
 * through getType. Equality and hashing combine that kind with both strings, and equals also
 * requires the same runtime class. The parcel form holds only the address and then the label. Each
 * subclass's creator therefore fixes the kind itself and must read the two strings back in that
 * order.
 */
package com.welvelia.android.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ContactDetails implements Parcelable {

    public enum ContactDetailsType {
        PHONE,
        EMAIL
    }

    public String address;
    public String label;


    public ContactDetails(String address, String label) {

        this.address = address;
        this.label = label;
    }

    public abstract ContactDetailsType getType();


    @Override
    public String toString() {
        return "";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The kind is not written here; the creator that reads the parcel decides it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(address);
        dest.writeString(label);
    }

    public String getAddress() {
        return this.address;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // getType is called on each use, so a subclass must return the same kind every time for
        // the hash to stay stable.
        result = 31 * result + (getType() == null ? 0 : getType().hashCode());
        result = 31 * result + (address == null ? 0 : address.hashCode());
        result = 31 * result + (label == null ? 0 : label.hashCode());
        return result;
    }

    /**
     * Equality covers type, address and label, as does hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ContactDetails other = (ContactDetails) obj;
        // Kinds are enum constants, so comparing references is enough.
        if (this.getType() == null) {
            if (other.getType() != null)
                return false;
        }
        else if (this.getType() != other.getType())
            return false;
        if (address == null) {
            if (other.address != null)
                return false;
        }
        else if (! address.equals(other.address))
            return false;
        if (label == null) {
            if (other.label != null)
                return false;
        }
        else if (! label.equals(other.label))
            return false;
        return true;
    }


}
