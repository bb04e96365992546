/*
 * Holds a contact list and two flags carried in JSON under "contacts", "hiddenNumbers" and
 * "whiteList", and exposes them through the VVMContacts interface, where hasMorePages reads
 * hiddenNumbers and isComplete reads whiteList. An instance can be built from another VVMContacts
 * through those same two accessors, or from a Parcel filled by writeToParcel. getItems and
 * setItems never leave the list null.
 */
package com.welvelia.android.vvm.data.webservice.psw.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.welvelia.android.vvm.data.model.VVMContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe représentant l'ensemble des contacts réglés chez le fournisseur VVM
 *
 */
public class Contacts implements VVMContacts<Contact> {

    /****** Propriétés de ce model ******/

    /**
     * Liste des contacts
     */
    @Expose
    @SerializedName("contacts")
    public List<Contact> contacts = new ArrayList<>();

    /**
     * hiddenNumbers
     */
    @Expose
    @SerializedName("hiddenNumbers")
    public boolean hiddenNumbers;

    /**
     * whiteList
     */
    @Expose
    @SerializedName("whiteList")
    public boolean whiteList = true;

    /****** FIN Propriétés de ce model ******/

    /**
     * Constructeur par défaut pour supporter la sérialisation/déserialisation JSON
     */
    public Contacts() {

    }

    /**
     * Allows to use Parcelable mechanism
     *
     * @param parcel Parcel to be read
     */
    public Contacts(Parcel parcel) {

        // Both flags travel as one two-element boolean array, so the array size and the order
        // (hiddenNumbers, then whiteList) must match writeToParcel.
        boolean[] tab = new boolean[2];
        parcel.readBooleanArray(tab);
        hiddenNumbers = tab[0];
        whiteList = tab[1];

        // The list comes after the flags, as in writeToParcel; Contact's class loader is passed so
        // the Parcelable elements can be recreated.
        contacts = new ArrayList<>();
        parcel.readList(contacts, Contact.class.getClassLoader());
    }

    public Contacts(VVMContacts<Contact> contacts) {
        // The source's items are added to this object's own list, so adding or removing on the
        // source list afterwards does not change this one.
        this.contacts.addAll(contacts.getItems());
        this.hiddenNumbers = contacts.hasMorePages();
        this.whiteList = contacts.isComplete();
    }

    @Override
    public void setComplete(Boolean isHiddenNumberRestriction) {
        this.hiddenNumbers = isHiddenNumberRestriction;
    }

    @Override
    public boolean isComplete() {
        return whiteList;
    }

    @Override
    public void setItems(List<Contact> contacts) {
        // A null argument empties the current list rather than storing null; a non-null list is
        // kept as given, not copied.
        if (contacts != null) {
            this.contacts = contacts;
        } else {
            this.contacts.clear();
        }
    }

    @Override
    public boolean hasMorePages() {
        return hiddenNumbers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Retourne la liste des contacts VVM
     *
     * @return Liste des contacts VVM
     */
    @Override
    public List<Contact> getItems() {
        // A null list is replaced by an empty one, so callers never receive null.
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{hiddenNumbers, whiteList});
        dest.writeList(contacts);
    }

    public static final Creator<Contacts> CREATOR = new Creator<Contacts>() {
        @Override
        public Contacts createFromParcel(Parcel in) {
            return new Contacts(in);
        }

        @Override
        public Contacts[] newArray(int size) {
            return new Contacts[size];
        }
    };
}
