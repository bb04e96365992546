/*
 * Holds a tutorial title and description that can be sent through an Android Parcel. The content
 * constructor fills only one of the two strings, chosen by a type code, and the Parcel constructor
 * reads them back in the order writeToParcel writes them.
 */
package com.welvelia.android.theme.common.view.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.slf4j.LoggerFactory;

public class TutorialData implements Parcelable {

    static {
        LoggerFactory.getLogger(TutorialData.class);
    }

    public static final Parcelable.Creator<TutorialData> CREATOR = new Creator<TutorialData>() {
        @Override
        public TutorialData createFromParcel(Parcel source) {
            return new TutorialData(source);
        }

        @Override
        public TutorialData[] newArray(int size) {
            return new TutorialData[size];
        }
    };
    public String title;
    public String description;


    /**
     * contentType 0 stores content as the description and 1 as the title; any other value leaves
     * both null. For example, new TutorialData("Next", 1) has title "Next" and description null,
     * and that null survives a parcel round trip because Parcel.writeString accepts null.
     */
    public TutorialData(String content, int contentType) {
        switch(contentType) {
            case 0: description = content; break;
            case 1: title = content; break;
        }
    }

    /**
     * Must read in the same order writeToParcel writes, title then description.
     */
    public TutorialData(Parcel in) {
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
