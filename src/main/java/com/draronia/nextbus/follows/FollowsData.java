/*
 * Holds one followed stop (line, direction, station, station number, add time and pin state) and
 * can be passed between components as a Parcelable. The parcel constructor reads the fields in the
 * exact order writeToParcel writes them, so the two must change together.
 */
package com.draronia.nextbus.follows;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.util.ParcelUtils;
import com.draronia.common.types.HttpResult;

public class FollowsData extends HttpResult {

	public String mDirection;
	public String mLineName;
	public String mLineId;
	public String mStation;
	public long mAddTime;
	public int mStationNum;
	/**
	 * 0 means not pinned and 1 means pinned, matching the STATE column.
	 */
	public int mState = 0;

	public static final Parcelable.Creator<FollowsData> CREATOR = new Parcelable.Creator<FollowsData>() {

		@Override
		public FollowsData createFromParcel(Parcel source) {
			return new FollowsData(source);
		}

		@Override
		public FollowsData[] newArray(int size) {
			return new FollowsData[size];
		}

	};

	private FollowsData(Parcel in) {
		mDirection = ParcelUtils.readStringFromParcel(in);
		mLineName = com.draronia.common.util.ParcelUtils
				.readStringFromParcel(in);
		mLineId = com.draronia.common.util.ParcelUtils.readStringFromParcel(in);
		mStation = com.draronia.common.util.ParcelUtils.readStringFromParcel(in);
		mStationNum = in.readInt();
		mAddTime = in.readLong();
		mState = in.readInt();
	}

	public FollowsData() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, mDirection);
		com.draronia.common.util.ParcelUtils.writeStringToParcel(dest, mLineName);
		com.draronia.common.util.ParcelUtils.writeStringToParcel(dest, mLineId);
		com.draronia.common.util.ParcelUtils.writeStringToParcel(dest, mStation);
		dest.writeInt(mStationNum);
		dest.writeLong(mAddTime);
		dest.writeInt(mState);
	}

	public boolean isSameFollow(FollowsData item) {
		// Compares only the line id and station name, not the station number. Throws if this
		// object's mLineId or mStation is null, or if item is null.
		return this.mLineId.equals(item.mLineId)
				&& this.mStation.equals(item.mStation);
	}

	public String getSimpleLineName() {
		String lineName = "";
		try {
			// Keeps the text before the first '(', so "12(East)" gives "12". A null name throws,
			// the exception is caught, and the empty string is returned.
			lineName = mLineName.split("\\(")[0];
		} catch (Exception e) {
			// nothing
		}
		return lineName;
	}
}
