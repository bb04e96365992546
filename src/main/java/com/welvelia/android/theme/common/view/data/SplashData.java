/*
 * Holds a title and description that can be passed through an Android Parcel. The Parcel
 * constructor reads the two strings in the same order writeToParcel writes them, and CREATOR uses
 * that constructor to rebuild instances.
 */
package com.welvelia.android.theme.common.view.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SplashData implements Parcelable {

    public static final Parcelable.Creator<SplashData> CREATOR = new Creator<SplashData>() {
        @Override
        public SplashData createFromParcel(Parcel source) {
            return new SplashData(source);
        }

        @Override
        public SplashData[] newArray(int size) {
            return new SplashData[size];
        }
    };
    public final String title;
    public final String description;


    public SplashData(String title, String description) {
        this.title = title;
        this.description = description;
    }

    /**
     * Reads must match writeToParcel, title first and then description. Swapping either side would
     * exchange the two values after a round trip.
     */
    public SplashData(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
    }

    public String getTitle() { return title; }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return "";
    }
}
