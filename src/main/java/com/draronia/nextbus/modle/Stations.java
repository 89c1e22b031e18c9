/*
 * Carries a line's stations through a Parcel as one typed list, rebuilt with Station.CREATOR.
 */
package com.draronia.nextbus.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The stations of a line, in order.
 */
public class Stations implements Parcelable {
	@SerializedName(value = "station")
	public ArrayList<Station> mStationlist = new ArrayList<Station>();

	public Stations() {
	}

	private Stations(Parcel in) {
		// Reads back what writeTypedList wrote; a list written as null comes back null, not empty.
		mStationlist = in.createTypedArrayList(Station.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(mStationlist);
	}

	public static final Parcelable.Creator<Stations> CREATOR = new Parcelable.Creator<Stations>() {
		@Override
		public Stations createFromParcel(Parcel source) {
			return new Stations(source);
		}

		@Override
		public Stations[] newArray(int size) {
			return new Stations[size];
		}
	};
}
