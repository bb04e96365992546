/*
 * A contact standing for a list of Person members, with a shared flag, passed between components
 * as a Parcel. Its creator reads Contact's id, name and provider type, then the members through
 * Person.CREATOR, then the flag. This is the order writeToParcel writes them in.
 */
package com.welvelia.android.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class Group extends Contact {

    public List<Person> members;

    public boolean shared;

    public Group(Long id, String displayName, ProviderType type, List<Person> members, boolean shared ) {
        super(id, displayName, type);
        this.members = members;
        this.shared = shared;
    }


    public Group(Long id, String displayName, boolean shared) {
        // Defaults to the GPHONE provider and an empty member list that can be added to.
        this(id, displayName, ProviderType.GPHONE, new LinkedList<Person>(), shared );
    }


    @Override
    public boolean isActive() {
        return true;
    }

    public List<Person> getMembers() {
        return members;
    }
    public void setMembers(List<Person> members) {
        this.members = members;
    }
    public boolean isShared() {
        return shared;
    }

    /**
     *
     * @return a comma separated list of member display names
     */
    public String getMemberNames() {

        // A null member list gives an empty string, as does an empty one.
        if (this.members == null) {
            return "";
        }

        String whoTxt = "";
        for (Contact contact : this.members) {
            if ( ! TextUtils.isEmpty(whoTxt) ) {
                whoTxt +=", ";
            }
            // Example: members titled Ann and Bob give Ann, Bob.
            whoTxt +=  contact.getTitle();
        }
        return whoTxt;
    }

    @Override
    public String toString() {
        return "";
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeTypedList(this.members);
        dest.writeInt(this.shared ? 1 : 0);

    }

    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {

        public Group createFromParcel(Parcel in) {
            // readLong gives a primitive that is boxed here, so a Group read back always has a
            // non-null id.
            Long contactId = in.readLong();
            String name = in.readString();
            ProviderType type = ProviderType.valueOf(in.readString());

            List<Person> members = new LinkedList<Person>();
            in.readTypedList(members, Person.CREATOR);

            // writeToParcel writes 1 or 0; any value other than 1 reads as false.
            boolean shared = in.readInt() == 1;

            return new Group(contactId, name, type, members, shared);
        }

        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

}
