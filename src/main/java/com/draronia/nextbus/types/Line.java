/*
 * Describes one bus route as received from the server: display names, distance, fares, timing,
 * track coordinates and its ordered stations. After loading, decode replaces the track and each
 * station's latitude and longitude with values decrypted under a key that getKey builds from
 * mlineId. writeToParcel and the Parcel constructor move every field, including the station list,
 * in one fixed order, and each station is written by Station's own parceling. The state inherited
 * from HttpResult is kept in mState and starts as ACTION_REMOVE.
 */
package com.draronia.nextbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.util.ParcelUtils;
import com.draronia.nextbus.security.MD5Utils;
import com.draronia.nextbus.modle.Station;
import com.draronia.nextbus.security.NextBusSecurityUtils;
import com.draronia.common.types.HttpResult;

import java.util.ArrayList;

public class Line extends HttpResult {
	public String mShortname;

	// 1线 (桃花站)
	public String mLinename;

	// 线路总距离
	public String mDistance;

	public String mTicket;

	// 总票价
	public String mTotalPrice;

	public String mTime;

	public ArrayList<Station> mStationlist = new ArrayList<Station>();

	public int mType;

	public String mTrackCoord;

	public String mlineId = "1";

	public int mVersion = 1;

	public static final Parcelable.Creator<Line> CREATOR = new Parcelable.Creator<Line>() {

		@Override
		public Line[] newArray(int size) {
			return new Line[size];
		}

		@Override
		public Line createFromParcel(Parcel source) {
			return new Line(source);
		}

	};

	/**
	 * Must mirror writeToParcel exactly: the station count int comes before that many Station
	 * parcelables, and any mismatch shifts every later read.
	 */
	private Line(Parcel in) {
		mShortname = ParcelUtils.readStringFromParcel(in);
		mLinename = ParcelUtils.readStringFromParcel(in);
		mDistance = ParcelUtils.readStringFromParcel(in);
		mTicket = ParcelUtils.readStringFromParcel(in);
		mTotalPrice = ParcelUtils.readStringFromParcel(in);
		mTime = ParcelUtils.readStringFromParcel(in);
		mType = in.readInt();
		mTrackCoord = ParcelUtils.readStringFromParcel(in);
		int count = in.readInt();
		for (int i = 0; i < count; ++i) {
			Station station = in.readParcelable(Station.class.getClassLoader());
			mStationlist.add(station);
		}
		mlineId = ParcelUtils.readStringFromParcel(in);
		mVersion = in.readInt();
		mState = ParcelUtils.readStringFromParcel(in);
	}

	public Line() {

	}

	/**
	 * Returns the text between the first "(" and the first ")" of mLinename, so "1线 (桃花站)" gives
	 * "桃花站". It returns null when the name is null or lacks either bracket.
	 */
	public String getDirection() {
		String direction = null;
		if (mLinename != null && mLinename.contains("(")
				&& mLinename.contains(")")) {
			direction = mLinename.substring(mLinename.indexOf("(") + 1,
					mLinename.indexOf(")"));
		}

		return direction;
	}

	public String getDirction() {
		return getDirection();
	}

	@Override
	public String toString() {
		return mShortname;
	}

	@Override
	public int describeContents() {
		return 0;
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
		dest.writeInt(mStationlist.size());
		for (int i = 0; i < mStationlist.size(); ++i) {
			dest.writeParcelable(mStationlist.get(i), flags);
		}
		ParcelUtils.writeStringToParcel(dest, mlineId);
		dest.writeInt(mVersion);
		ParcelUtils.writeStringToParcel(dest, mState);
	}

	private static final String ACTION_REMOVE = "1";

	private String mState = ACTION_REMOVE;

	@Override
	public String getState() {
		return mState;
	}

	@Override
	public void setState(String state) {
		this.mState = state;
	}

	public String getKey() {
		// The key depends only on mlineId, so lines with the same id get the same key, and mlineId
		// must already hold the received value before decode runs.
		return MD5Utils.MD5("draronia" + mlineId);
	}

	/**
	 * Works in place and keeps no record of having run, so each call decrypts the current values
	 * again. Call it once on each freshly received object.
	 */
	public void decode() {
		mTrackCoord = NextBusSecurityUtils.decry(mTrackCoord, getKey());
		for (Station station : mStationlist) {
			station.mLat = NextBusSecurityUtils.decry(station.mLat, getKey());
			station.mLon = NextBusSecurityUtils.decry(station.mLon, getKey());
		}
	}

}
