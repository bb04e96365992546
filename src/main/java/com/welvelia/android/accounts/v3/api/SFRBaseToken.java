/*
 * Parcelable pair of a token string and its type, both required to be non-empty when built
 * directly, written to a parcel as two strings and compared on both values.
 */
package com.welvelia.android.accounts.v3.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Represents a base token and its type
 */
public class SFRBaseToken implements Parcelable {

    public final String token;
    public final String type;

    public SFRBaseToken(Parcel in){
        this.token = in.readString();
        // Order must match writeToParcel: token first, then type.
        this.type = in.readString();
    }

    public SFRBaseToken(String token, String type) {
        // TextUtils.isEmpty rejects both null and empty strings, for each field in turn.
        if (TextUtils.isEmpty(token))
            throw new IllegalArgumentException("the token must not be empty: " + token);
        if (TextUtils.isEmpty(type))
            throw new IllegalArgumentException("the type must not be empty: " + type);

        this.token = token;
        this.type = type;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.type);
    }

    public static final Parcelable.Creator<SFRBaseToken> CREATOR = new Parcelable.Creator<SFRBaseToken>() {
        @Override
        public SFRBaseToken createFromParcel(Parcel parcel) {
            return new SFRBaseToken(parcel);
        }

        @Override
        public SFRBaseToken[] newArray(int i) {
            return new SFRBaseToken[i];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof SFRBaseToken)) return false;
        SFRBaseToken o = (SFRBaseToken) obj;
        // Both token and type must be equal; there is no partial match on either.
        return token.equals(o.token) && type.equals(o.type);
    }

    @Override
    public String toString() {
        // Builds text such as SFRBaseToken {token=abc, type=bearer} from both fields.
        return SFRBaseToken.class.getSimpleName() + " {" +
                "token=" + token +
                ", type=" + type +
                '}';
    }
}
