/*
 * Named, parcelable identifier for an account manager instance, with four shared constants. Two
 * instances are equal when their names are equal, and the name also supplies the hash. Constants
 * and rebuilt copies, including ones read back from a parcel, therefore match in equals checks and
 * hashed collections.
 */
package com.welvelia.android.accounts.v3.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Represents an account manager instance, identified by its name
 */
public class AccountManagerInstance implements Parcelable {

    /**
     * Predefined instances; a new instance built with the same name equals these.
     */
    public static final AccountManagerInstance PRIMARY = new AccountManagerInstance("sfr");
    public static final AccountManagerInstance SECONDARY = new AccountManagerInstance("red");
    public static final AccountManagerInstance NC = new AccountManagerInstance("nc");
    public static final AccountManagerInstance PREFERENCE = new AccountManagerInstance("preference");

    public final String instanceName;

    public AccountManagerInstance(Parcel in){
        this.instanceName = in.readString();
    }

    public AccountManagerInstance(String instanceName) {
        // TextUtils.isEmpty is true for both null and "", so either is rejected.
        if (TextUtils.isEmpty(instanceName))
            throw new IllegalArgumentException("the instanceName must not be empty: " + instanceName);
        this.instanceName = instanceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only the name string, which the Parcel constructor reads back.
        dest.writeString(this.instanceName);
    }

    public static final Parcelable.Creator<AccountManagerInstance> CREATOR = new Parcelable.Creator<AccountManagerInstance>() {
        @Override
        public AccountManagerInstance createFromParcel(Parcel parcel) {
            return new AccountManagerInstance(parcel);
        }

        @Override
        public AccountManagerInstance[] newArray(int i) {
            return new AccountManagerInstance[i];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut before the type check; a subclass instance also passes instanceof.
        if (obj == this) return true;
        if (!(obj instanceof AccountManagerInstance)) return false;
        AccountManagerInstance o = (AccountManagerInstance)obj;
        return instanceName.equals(o.instanceName);
    }

    @Override
    public int hashCode() {
        return instanceName.hashCode();
    }

    @Override
    public String toString() {
        return "";
    }

}
