/*
 * Passed between the picker's caller and the contacts screen as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same order: three flags as ints, then five enum names as
 * strings. clone builds a new filter, so a copy can be changed without touching the original,
 * while the enum values are shared constants. By default there is single choice, rows are not
 * clickable, search is on, the filter takes all recipients with a phone, and persons are returned.
 */
package com.welvelia.android.vvm.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvelia.android.vvm.R;

import app.greeting.sound.ContactsFilter;

/**
 * Settings of the in-app contact picker, handed over in the "contacts.settings" extra.
 */
public class ContactsSettings implements Parcelable, Cloneable {

    /**
     * What the picker returns.
     */
    public enum OutputType {
        PERSONS,
        GROUPS,
        PERSONS_AND_GROUPS,
        PERSONS_AND_PERSONS_FROM_GROUPS
    }

    /**
     * Row backgrounds of the contact list.
     */
    public enum ListColor {
        DEFAULT(R.color.contacts_list_item_background, R.color.contacts_list_item_background_follower);

        private final int resId;
        private final int followerResId;

        ListColor(int resId, int followerResId) {
            this.resId = resId;
            this.followerResId = followerResId;
        }

        public int getResId() {
            return resId;
        }

        public int getFollowerResId() {
            return followerResId;
        }
    }

    public boolean multiSelectionEnabled = false;
    public boolean contactsAreClickable = false;
    public boolean searchEnabled = true;
    public ContactsFilter filter = new ContactsFilter(ContactsFilter.FilterRecipients.ALL,
            ContactsFilter.FilterCriteria.WITH_PHONE);
    public OutputType output = OutputType.PERSONS;
    public ListColor displayListColor = ListColor.DEFAULT;

    public ContactsSettings() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. valueOf throws
     * IllegalArgumentException for a name that matches no constant.
     */
    protected ContactsSettings(Parcel in) {
        // Any non-zero int reads as true; writeToParcel only writes 1 or 0.
        multiSelectionEnabled = in.readInt() != 0;
        contactsAreClickable = in.readInt() != 0;
        searchEnabled = in.readInt() != 0;
        // The filter is rebuilt from its two enum names, recipients first and then criteria.
        filter = new ContactsFilter(ContactsFilter.FilterRecipients.valueOf(in.readString()),
                ContactsFilter.FilterCriteria.valueOf(in.readString()));
        output = OutputType.valueOf(in.readString());
        displayListColor = ListColor.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(multiSelectionEnabled ? 1 : 0);
        dest.writeInt(contactsAreClickable ? 1 : 0);
        dest.writeInt(searchEnabled ? 1 : 0);
        // The filter is written as its two enum names; the filter, its enums, output and
        // displayListColor must be non-null here.
        dest.writeString(filter.recipients.name());
        dest.writeString(filter.criteria.name());
        dest.writeString(output.name());
        dest.writeString(displayListColor.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ContactsSettings clone() {
        // Builds a new object instead of calling super.clone, so no CloneNotSupportedException can
        // arise and the filter is not shared.
        ContactsSettings copy = new ContactsSettings();
        copy.multiSelectionEnabled = multiSelectionEnabled;
        copy.contactsAreClickable = contactsAreClickable;
        copy.searchEnabled = searchEnabled;
        copy.filter = new ContactsFilter(filter.recipients, filter.criteria);
        copy.output = output;
        copy.displayListColor = displayListColor;
        return copy;
    }

    /**
     * Parcelable requires this field; unparcelling goes through the protected constructor.
     */
    public static final Creator<ContactsSettings> CREATOR = new Creator<ContactsSettings>() {
        @Override
        public ContactsSettings createFromParcel(Parcel in) {
            return new ContactsSettings(in);
        }

        @Override
        public ContactsSettings[] newArray(int size) {
            return new ContactsSettings[size];
        }
    };
}
