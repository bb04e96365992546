package com.welvelia.android.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Encapsule une coordonnée téléphonique associée à un contact.
 */
public class Phone extends ContactDetails {

    /**
     * Reads number first, then name, so this order must match what ContactDetails writes.
     */
    public static final Parcelable.Creator<Phone> CREATOR = new Parcelable.Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel source) {
            String number = source.readString();
            String name = source.readString();

            return new Phone(number, name);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };

    /**
     * Crée une nouvelle coordonnée téléphonique.
     *
     * @param number le numéro de téléphone du contact
     * @param name   le nom du contact
     */
    public Phone(String number, String name) {
        super(number, name);
    }

    @Override
    public ContactDetailsType getType() {
        return ContactDetailsType.PHONE;
    }

    @Override
    public String toString() {
        return "";
    }
}
