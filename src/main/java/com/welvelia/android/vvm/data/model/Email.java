/*
 * An address-and-label entry whose kind is always EMAIL, rebuilt from a Parcel by its creator.
 */
package com.welvelia.android.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Email extends ContactDetails {

    public Email(String address, String label) {
        super(address, label);
    }


    @Override
    public ContactDetailsType getType() {
        return ContactDetailsType.EMAIL;
    }

    @Override
    public String toString() {
        return "";
    }


    public static final Parcelable.Creator<Email> CREATOR = new Parcelable.Creator<Email>() {

        public Email createFromParcel(Parcel in) {
            return new Email(in);
        }

        public Email[] newArray(int size) {
            return new Email[size];
        }
    };


    private Email(Parcel in) {
        // Java evaluates arguments left to right, so the first string read becomes the address,
        // matching ContactDetails.writeToParcel.
        this(in.readString(), in.readString());
    }

}
