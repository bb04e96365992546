/*
 * Parcelable account made of a non-empty login and the account manager instance it belongs to; it
 * is written to and read from a parcel field by field and compared on both fields.
 */
package com.welvelia.android.accounts.v3.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Represents a base account
 */
public class SFRBaseAccount implements Parcelable {

    public final String login;
    public final AccountManagerInstance instance;

    public SFRBaseAccount(Parcel in){
        this.login = in.readString();
        // Reads in the same order writeToParcel writes: login first, then the nested instance,
        // using its class loader to find the Parcelable creator.
        this.instance = in.readParcelable(AccountManagerInstance.class.getClassLoader());
    }

    public SFRBaseAccount(String login, AccountManagerInstance instance) {
        // Only the login is checked; the instance is stored as given.
        if (TextUtils.isEmpty(login))
            throw new IllegalArgumentException("the login must not be empty: " + login);

        this.login = login;
        this.instance = instance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.login);
        // The instance is written as a nested Parcelable with the same flags.
        dest.writeParcelable(this.instance, flags);
    }

    public static final Parcelable.Creator<SFRBaseAccount> CREATOR = new Parcelable.Creator<SFRBaseAccount>() {
        @Override
        public SFRBaseAccount createFromParcel(Parcel parcel) {
            return new SFRBaseAccount(parcel);
        }

        @Override
        public SFRBaseAccount[] newArray(int i) {
            return new SFRBaseAccount[i];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof SFRBaseAccount)) return false;
        SFRBaseAccount o = (SFRBaseAccount) obj;
        // Both fields must match; the instance comparison uses AccountManagerInstance.equals,
        // which compares names.
        return login.equals(o.login) && instance.equals(o.instance);
    }

    /**
     * Return the account's instance
     */
    public AccountManagerInstance getInstance(){
        return this.instance;
    }

    @Override
    public String toString() {
        // The instance part comes from AccountManagerInstance.toString.
        return SFRBaseAccount.class.getSimpleName() + " {" +
                "login=" + login +
                ", instance=" + instance +
                '}';
    }
}
