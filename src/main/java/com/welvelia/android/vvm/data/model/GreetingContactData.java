/*
 * Links a greeting to one contact's phone numbers; the data is read from a greeting's JSON,
 * written back as JSON and passed between components as a Parcel. Equality and hashing use only
 * greetingId and the phone list, so objects that differ only in contactId or label are equal. The
 * label exists only in memory, because neither the JSON form nor the parcel carries it.
 * getDisplayLabel falls back to the joined phone numbers when the label is empty.
 */
package com.welvelia.android.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.contacts.GreetingContacts;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GreetingContactData implements Parcelable {

    // class hook run before the constants below are built
    static {
        LoggerFactory.getLogger(GreetingContactData.class);
    }

    /** Context data without assigned contacts */
    public static final GreetingContactData EMPTY = new GreetingContactData(0, new ArrayList<String>());

    public long contactId = 0;
    public long greetingId = 0;
    public String label = "";
    /**
     * Starts empty; the two-argument constructor keeps the caller's list, and the copy constructor
     * leaves it null when the source's list is null.
     */
    public ArrayList<String> phones = new ArrayList<String>();

    public GreetingContactData() {

    }

    public GreetingContactData(long contactId, ArrayList<String> phones) {

        this.contactId = contactId;
        this.phones = phones;
    }

    /**
     * Makes a deep copy of the phone list; label takes getDisplayLabel, so an empty source label
     * becomes the joined phones in the copy.
     */
    public GreetingContactData(GreetingContactData src) {
        this.greetingId = src.getGreetingId();
        this.contactId = src.getContactId();
        this.label = src.getDisplayLabel();
        this.phones = null;
        if (src.getPhones() != null) {
            this.phones = new ArrayList<String>();
            for (String p: src.getPhones()) {
                this.phones.add(p);
            }
        }
    }


    /**
     * Returns null for a null object or when reading a phone throws JSONException. A missing
     * contactId becomes 0 and a missing phones array leaves the list empty. contactId is read with
     * optInt and then widened to long.
     */
    public static GreetingContactData fromJson(long greetingId, JSONObject json) {

        if (json != null) {
            GreetingContactData data = new GreetingContactData();
            try {
                // Set greetingId
                data.greetingId = greetingId;

                // Read contact info
                data.setContactId(json.optInt("contactId"));

                JSONArray phones = json.optJSONArray("phones");
                if (phones != null) {
                    for (int pos = 0; pos < phones.length(); pos++) {
                        data.phones.add(phones.getString(pos));
                    }
                }

                return data;

            } catch (JSONException e) {
            }

        }
        return null;
    }

    /**
     * Reads contactId, greetingId and then phones, the order writeToParcel uses; label is not in
     * the parcel and stays empty.
     */
    public GreetingContactData(Parcel in) {

        // grab the contact id and greetingid
        this.contactId = in.readLong();
        this.greetingId = in.readLong();

        this.phones = new ArrayList<String>();
        // No class loader is passed; the list written by writeToParcel holds only strings.
        in.readList(phones, null);
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getGreetingId() {
        return greetingId;
    }

    public ArrayList<String> getPhones() {
        return phones;
    }

    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        try {
            JSONArray phones = new JSONArray();
            // When hasNoNumbers reports true, the result is just an empty phones array with no
            // contactId; greetingId and label are never written.
            if (! GreetingContacts.hasNoNumbers(this)) {
                // contact ID is only set when the contact has numbers
                json.put("contactId", this.contactId);

                // phones are set only when not empty
                phones = new JSONArray(this.phones);
            }
            json.put("phones", phones);

        } catch (JSONException e) {
        }


        // Returned even after a JSONException, possibly only partly filled.
        return json;
    }


    /**
     * Uses the same two fields as equals, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int, e.g. 0x100000002 gives 1 ^ 2 = 3.
        result = prime * result + (int) (greetingId ^ (greetingId >>> 32));
        result = prime * result + ((phones == null) ? 0 : phones.hashCode());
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
        GreetingContactData other = (GreetingContactData) obj;
        // contactId and label are not compared.
        if (greetingId != other.greetingId)
            return false;
        if (phones == null) {
            if (other.phones != null)
                return false;
        } else if (!phones.equals(other.phones))
            return false;
        return true;
    }

    /**
     * Example: with an empty label and phones 0611 and 0622 the result is 0611,0622; with no
     * phones it is an empty string.
     */
    public String getDisplayLabel() {
        if (! TextUtils.isEmpty(this.label)) {
            return this.label;
        }
        else {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (String phone : getPhones()) {
                if (! first) {
                    sb.append(',');
                }
                else {
                    first = false;
                }
                sb.append(phone);
            }
            return sb.toString();
        }
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Write the contact id
        dest.writeLong(this.contactId);
        // Write the greetingId
        dest.writeLong(this.greetingId);
        // Write the phones list
        dest.writeList(this.phones);
    }

    public static final Parcelable.Creator<GreetingContactData> CREATOR = new Parcelable.Creator<GreetingContactData>() {

        public GreetingContactData createFromParcel(Parcel in) {
            return new GreetingContactData(in);
        }

        public GreetingContactData[] newArray(int size) {
            return new GreetingContactData[size];
        }
    };

}
