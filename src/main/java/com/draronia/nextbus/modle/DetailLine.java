/*
 * Describes one bus line as parsed from JSON, including its stations, and carries it across
 * Android Parcels. Several fields arrive encrypted. decode() decrypts the short name, the line
 * name, the track coordinates, and each station's coordinates, name and number, using a key built
 * from the plain lineid. It must therefore run before getDirection, getFrom or getTo read the
 * name. Direction, origin and terminus are all cut from the bracketed part of the line name.
 */
package com.draronia.nextbus.modle;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.draronia.common.util.ParcelUtils;
import com.draronia.common.util.Utils;
import com.draronia.nextbus.security.NextBusSecurityUtils;
import com.google.gson.annotations.SerializedName;

public class DetailLine implements Parcelable {
	@SerializedName(value = "lineid")
	public String mlineId = "1";
	@SerializedName(value = "version")
	public int mVersion = 1;
	/**
	 * Defaults to "0", which isValid accepts, when the JSON has no status, because Gson uses the
	 * no-arg constructor and keeps field initializers.
	 */
	@SerializedName(value = "status")
	public String mState = "0";
	@SerializedName(value = "classify")
	public String mCategory = "";

	@SerializedName(value = "shotname")
	public String mShortname;

	@SerializedName(value = "linename")
	public String mLinename;

	@SerializedName(value = "distince")
	public String mDistance;

	@SerializedName(value = "ticket")
	public String mTicket;

	@SerializedName(value = "totalPrice")
	public String mTotalPrice;

	@SerializedName(value = "time")
	public String mTime;

	@SerializedName(value = "type")
	public int mType;

	@SerializedName(value = "coord")
	public String mTrackCoord;

	@SerializedName(value = "stations")
	public Stations mStations;
	

	/**
	 * Reads in the same order writeToParcel writes. Line id, version and status come last, after
	 * the nested Stations object. mCategory is not carried, so a copy keeps its initial "".
	 */
	private DetailLine(Parcel in) {
		mShortname = ParcelUtils.readStringFromParcel(in);
		mLinename = ParcelUtils.readStringFromParcel(in);
		mDistance = ParcelUtils.readStringFromParcel(in);
		mTicket = ParcelUtils.readStringFromParcel(in);
		mTotalPrice = ParcelUtils.readStringFromParcel(in);
		mTime = ParcelUtils.readStringFromParcel(in);
		mType = in.readInt();
		mTrackCoord = ParcelUtils.readStringFromParcel(in);
		mStations = in.readParcelable(Stations.class.getClassLoader());
		mlineId = ParcelUtils.readStringFromParcel(in);
		mVersion = in.readInt();
		mState = ParcelUtils.readStringFromParcel(in);
	}

	public DetailLine() {

	}

	/**
	 * Returns the text between the first "(" and the first ")", so "L12(North-South)" gives
	 * "North-South". The result is "" when either bracket is missing. A ")" placed before the "("
	 * makes substring throw.
	 */
	public String getDirection() {
		String direction = "";
		if (mLinename != null) {
			if (mLinename.contains("(") && mLinename.contains(")")) {
				direction = mLinename.substring(mLinename.indexOf("(") + 1,
						mLinename.indexOf(")"));
			}
		}
		return direction;
	}

	public String getDirction() {
		return getDirection();
	}

	public String toString() {
		return mLinename;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, mShortname);
		ParcelUtils.writeStringToParcel(dest, mLinename);
		ParcelUtils.writeStringToParcel(dest, mDistance);
		ParcelUtils.writeStringToParcel(dest, mTicket);
		ParcelUtils.writeStringToParcel(dest, mTotalPrice);
		ParcelUtils.writeStringToParcel(dest, mTime);
		dest.writeInt(mType);
		ParcelUtils.writeStringToParcel(dest, mTrackCoord);
		dest.writeParcelable(mStations, flags);
		ParcelUtils.writeStringToParcel(dest, mlineId);
		dest.writeInt(mVersion);
		ParcelUtils.writeStringToParcel(dest, mState);
	}

	@Override
	public int describeContents() {

		return 0;
	}

	public String getState() {
		return mState;
	}

	public void setState(String state) {
		mState = state;
	}

	private static final String ACTION_REMOVE = "1";

	/**
	 * MD5 of a fixed prefix joined with mlineId. The line id is not decrypted, so the key stays
	 * stable throughout decode().
	 */
	public String getKey() {
		return Utils.getMD5("draronia" + mlineId);
	}

	/**
	 * mStations and its station list must be non-null, or the loop throws; station numbers stay
	 * strings after decryption.
	 */
	public void decode() {
		this.mShortname = NextBusSecurityUtils.decry(this.mShortname, getKey());
		this.mLinename = NextBusSecurityUtils.decry(this.mLinename, getKey());
		Log.d("decode", mLinename);
		this.mTrackCoord = NextBusSecurityUtils.decry(this.mTrackCoord, getKey());
		for (Station station : mStations.mStationlist) {
			station.mLat = NextBusSecurityUtils.decry(station.mLat, getKey());
			station.mLon = NextBusSecurityUtils.decry(station.mLon, getKey());
			station.mName = NextBusSecurityUtils.decry(station.mName, getKey());
			station.mNumber = NextBusSecurityUtils.decry(station.mNumber,
					getKey());
		}
	}

	/**
	 * Text before the first "-" of the direction. With no "-" it returns the whole direction, and
	 * with no direction it returns "".
	 */
	public String getFrom() {
		return getDirction().split("-")[0];
	}

	/**
	 * Text between the first and second "-", so "A-B-C" gives "B". When there is no "-", the index
	 * error is swallowed and "" is returned.
	 */
	public String getTo() {
		String to = "";
		try {
			to = getDirction().split("-")[1];
		} catch (Exception e) {
		}
		return to;

	}

	public boolean isValid() {
		return "0".equals(mState);
	}

	public static final Parcelable.Creator<DetailLine> CREATOR = new Parcelable.Creator<DetailLine>() {
		@Override
		public DetailLine createFromParcel(Parcel source) {
			return new DetailLine(source);
		}

		@Override
		public DetailLine[] newArray(int size) {
			return new DetailLine[size];
		}
	};
}
