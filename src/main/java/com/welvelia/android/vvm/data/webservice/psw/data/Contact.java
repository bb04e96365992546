package com.welvelia.android.vvm.data.webservice.psw.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.welvelia.android.vvm.data.model.VVMContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe représentant un contact VVM
 *
 */
public class Contact implements VVMContact {

    /****** Propriétés de ce model ******/

    /**
     * Nom du contact VVM
     */
    @Expose
    @SerializedName("lastName")
    public String lastName;

    /**
     * Liste des numéros de téléphone
     */
    @Expose
    @SerializedName("msisdns")
    public List<String> phoneNumbers = new ArrayList<>();

    /****** FIN Propriétés de ce model ******/

    /**
     * Constructeur du modèle pour supporter la désérialisation JSON
     */
    public Contact() {

    }

    /**
     * Allows to use Parcelable mechanism
     *
     * @param parcel Parcel to be read
     */
    public Contact(Parcel parcel) {
        // The name is read before the numbers, matching writeToParcel. A null loader makes
        // readList use the default class loader.
        lastName = parcel.readString();
        phoneNumbers = new ArrayList<>();
        parcel.readList(phoneNumbers, null);
    }

    public Contact(VVMContact contact) {

        this.lastName = contact.getName();

        // Numbers are appended to the initial list. A null getNumbers() result throws.
        this.phoneNumbers.addAll(contact.getNumbers());
    }

    /**
     * Définie le nom du contact
     *
     * @param name nom du contact
     */
    @Override
    public void setName(String name) {
        this.lastName = name;
    }

    /**
     * @param phoneNumbers liste des numéros de téléphone du contact
     */
    @Override
    public void setNumbers(List<String> phoneNumbers) {
        // A non-null list is kept by reference, not copied. Null empties the current list instead
        // of storing null.
        if (phoneNumbers != null) {
            this.phoneNumbers = phoneNumbers;
        } else {
            this.phoneNumbers.clear();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return Retourne le nom du contact sinon son premier numéro de téléphone
     */
    @Override
    public String getName() {
        String printable;
        // Falls back to the first number, then to "", so the result is never null.
        if (TextUtils.isEmpty(lastName)) {
            if (phoneNumbers != null && phoneNumbers.size() > 0) {
                printable = phoneNumbers.get(0);
            } else {
                printable="";
            }
        } else {
            printable = lastName;
        }
        return printable;
    }

    /**
     * Liste des numéros de téléphone de ce contact
     *
     * @return Liste des numéros de téléphone
     */
    @Override
    public List<String> getNumbers() {
        // Recreates the list when deserialization or setNumbers left it null, so callers always
        // get a list.
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<>();
        }
        return phoneNumbers;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastName);
        dest.writeList(phoneNumbers);
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
