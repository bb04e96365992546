package com.huawei.hms.analytics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Huawei HMS Analytics' upload request (the HMS SDK is not on the class path), under
 * the short member names its callers use: the app id, the sender id and the upload URLs, written
 * to the service's parcel in that order.
 */
public class UploadInfo implements Parcelable {

    private String appId;
    private String senderId;
    private String[] urls = new String[0];

    public void b(String appId) {
        this.appId = appId;
    }

    public void c(String senderId) {
        this.senderId = senderId;
    }

    public void a(String[] urls) {
        this.urls = urls != null ? urls : new String[0];
    }

    public String g() {
        return appId;
    }

    public String f() {
        return senderId;
    }

    public String[] h() {
        return urls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appId);
        out.writeString(senderId);
        out.writeStringArray(urls);
    }
}
