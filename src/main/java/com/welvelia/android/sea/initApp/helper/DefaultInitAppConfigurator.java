/*
 * Holds four app settings as a ReportInfo and makes them Parcelable, so SessionService can receive
 * them as an Intent extra.
 */
package com.welvelia.android.sea.initApp.helper;

import android.os.Parcel;
import android.os.Parcelable;

import app.report.info.ReportInfo;

public class DefaultInitAppConfigurator implements ReportInfo, Parcelable {

	public String appId;
	public String appSecret;
	public String appUrl;
	public int appType;

	public DefaultInitAppConfigurator(String appId, String appSecret, String appUrl, int type) {
		this.appId = appId;
		this.appSecret = appSecret;
		this.appUrl = appUrl;
		this.appType = type;
	}

	@Override
	public int getId() {
		// The getters return other fields than their names suggest: getId returns appType,
		// getTitle appSecret, getSummary appUrl and getUrl appId.
		return appType;
	}

	@Override
	public String getTitle() {
		return appSecret;
	}

	@Override
	public String getSummary() {
		return appUrl;
	}

	@Override
	public String getUrl() {
		return appId;
	}


	/** Parcelable interface **/
	@Override
	public int describeContents() {
		// Default implementation, do nothing
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The write order, three strings then the int, must match the read order in the Parcel
		// constructor.
		parcel.writeString(appId);
		parcel.writeString(appSecret);
		parcel.writeString(appUrl);
		parcel.writeInt(appType);
	}

	public DefaultInitAppConfigurator(Parcel parcel) {
		// Reads fields in the order writeToParcel wrote them, so any change must be made in both
		// places.
		appId = parcel.readString();
		appSecret = parcel.readString();
		appUrl = parcel.readString();
		appType = parcel.readInt();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<DefaultInitAppConfigurator> CREATOR
			= new Parcelable.Creator<DefaultInitAppConfigurator>() {
		@Override
		public DefaultInitAppConfigurator createFromParcel(Parcel parcel) {
			return new DefaultInitAppConfigurator(parcel);
		}

		@Override
		public DefaultInitAppConfigurator[] newArray(int i) {
			// Returns an array of i null slots, as Parcelable.Creator requires.
			return new DefaultInitAppConfigurator[i];
		}
	};

	/** End Parcelable interface **/
}
