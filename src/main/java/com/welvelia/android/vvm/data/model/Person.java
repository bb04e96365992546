/*
 * Models a contact that holds a joined string of names plus lists of phone and email details, on
 * top of the id, name and provider type kept by Contact. addDetails and removeDetails dispatch on
 * getType to the phone or email list, and the add methods skip entries already present by equals.
 * writeToParcel appends names, phones and emails after the superclass fields, and CREATOR reads
 * them back in that order to call the full constructor.
 */
package com.welvelia.android.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.line.model.VoiceMailItem;

import java.util.LinkedList;
import java.util.List;

/**
 * Un contact, basé sur son nom et ses différentes coordonnées (téléphone/email)
 */
public class Person extends Contact {

    /**
     * Reads the id, name and provider type name that the superclass writes, then names and the two
     * typed lists in writeToParcel's order; the provider string must match a ProviderType
     * constant.
     */
    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel source) {
            Long contactId = source.readLong();
            String contactName = source.readString();
            VoiceMailItem.ProviderType providerType = VoiceMailItem.ProviderType.valueOf(source.readString());
            String contactNames = source.readString();

            List<Phone> contactPhones = new LinkedList<>();
            source.readTypedList(contactPhones, Phone.CREATOR);

            List<Email> contactEmails = new LinkedList<>();
            source.readTypedList(contactEmails, Email.CREATOR);

            return new Person(contactId, contactName, providerType, contactNames, contactPhones, contactEmails);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    /**
     * Les coordonnées téléphoniques associées à cette personne.
     */
    public List<Phone> phones;

    /**
     * Les coordonnées courriel associées à cette personne.
     */
    public List<Email> emails;

    /**
     * La liste des noms de cette personne, concaténée en une seule chaîne de caractères.
     */
    public String names;

    /**
     * The shorter constructors default to the GPHONE provider and empty mutable lists, so the add
     * methods work right away.
     */
    public Person(Long id, String name) {
        this(id, name, VoiceMailItem.ProviderType.GPHONE, null, new LinkedList<Phone>(), new LinkedList<Email>());
    }

    public Person(Long id, String name, String names) {
        this(id, name, VoiceMailItem.ProviderType.GPHONE, names, new LinkedList<Phone>(), new LinkedList<Email>());
    }

    public Person(Long id, String name, VoiceMailItem.ProviderType type, String names, List<Phone> phones, List<Email> emails) {
        super(id, name, type);

        this.names = names;
        this.phones = phones;
        this.emails = emails;
    }

    public Person(Person person) {
        // Copies only id, name and names; the copy starts with empty phone and email lists and the
        // GPHONE provider, whatever the source held.
        this(person.contactId, person.name, person.names);
    }

    public void addDetails(ContactDetails details) {
        // Details of any other type are ignored.
        if (details.getType() == ContactDetails.ContactDetailsType.PHONE) {
            addPhone((Phone) details);
        } else if (details.getType() == ContactDetails.ContactDetailsType.EMAIL) {
            addEmail((Email) details);
        }
    }

    public void addEmail(Email email) {
        // contains relies on Email.equals, so an equal entry already in the list is not added
        // twice.
        if (!emails.contains(email)) {
            emails.add(email);
        }
    }

    public void addPhone(Phone phone) {
        if (!phones.contains(phone)) {
            phones.add(phone);
        }
    }

    public void removeEmail(Email email) {
        emails.remove(email);
    }

    public void removePhone(Phone phone) {
        phones.remove(phone);
    }

    public void appendName(String name) {
        // Example: with names null or empty and name "Bob" the result is "Bob"; with names "Ann"
        // it becomes "Ann, Bob".
        names = !TextUtils.isEmpty(names) ? names + ", " : "";
        names = names + name;
    }

    public boolean containsDetails(ContactDetails details) {
        // Searches both lists whatever the type of the given details.
        return phones.contains(details) || emails.contains(details);
    }

    /**
     * Supprime les informations spécifiées de la liste de coordonnées de cette personne.
     */
    @SuppressWarnings("unused")
    public void removeDetails(ContactDetails details) {
        if (details.getType() == ContactDetails.ContactDetailsType.PHONE) {
            removePhone((Phone) details);
        } else if (details.getType() == ContactDetails.ContactDetailsType.EMAIL) {
            removeEmail((Email) details);
        }
    }

    public List<Email> getEmails() {
        // Returns the list itself, not a copy, so changes made by the caller change this person.
        return emails;
    }

    public List<String> getEmailAddresses() {
        // Builds a new list on each call, in the same order as emails.
        List<String> addresses = new LinkedList<>();

        for (Email email : emails) {
            addresses.add(email.getAddress());
        }

        return addresses;
    }

    public String getNames() {
        return names;
    }

    public int getDetailCount() {
        int detailCount = 0;
        // A null list counts as zero.
        if (phones != null) {
            detailCount += phones.size();
        }
        if (emails != null) {
            detailCount += emails.size();
        }
        return detailCount;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public boolean hasDetails() {
        // Unlike getDetailCount, hasPhones and hasEmails, this reads both lists directly, so both
        // must be non-null.
        return !phones.isEmpty() || !emails.isEmpty();
    }

    public boolean hasEmails() {
        return emails != null && !emails.isEmpty();
    }

    public boolean hasPhones() {
        return phones != null && !phones.isEmpty();
    }

    @Override
    public boolean isActive() {
        // A Person always reports itself as inactive.
        return false;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Must come after super.writeToParcel and before the lists to match CREATOR's read order.
        dest.writeString(names);

        dest.writeTypedList(phones);
        dest.writeTypedList(emails);
    }
}
