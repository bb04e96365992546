/*
 * Immutable usage event that travels through Parcel. Identity is the id alone: equals and hashCode
 * ignore every other field, so two tags with the same id are equal in sets and maps.
 */
package com.welvelia.android.sea.session.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One usage event of a session: type, key, optional value and info, and its start time (ms).
 */
public class Tag implements Parcelable {
    public final long id;
    public final long sessionId;
    public final long start;
    public final String type;
    public final String key;
    public final String value;
    public final String info;

    public Tag(long id, long sessionId, long start, String type, String key, String value, String info) {
        this.id = id;
        this.sessionId = sessionId;
        this.start = start;
        this.type = type;
        this.key = key;
        this.value = value;
        this.info = info;
    }

    public Tag(long id, long start, String type, String key, String value, String info) {
        // Without a session id, the tag gets 0.
        this(id, 0, start, type, key, value, info);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tag && ((Tag) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in createFromParcel; a change in one needs the
        // same change in the other.
        dest.writeLong(id);
        dest.writeLong(sessionId);
        dest.writeLong(start);
        dest.writeString(type);
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(info);
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the reads follow the write order: id,
            // sessionId, start, then the four strings.
            return new Tag(in.readLong(), in.readLong(), in.readLong(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
