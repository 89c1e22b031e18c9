/*
 * Carries one station correction report as six strings and, through HttpResult, can be written to
 * and rebuilt from a Parcel; the activity fills the public fields and hands the object to the
 * upload task.
 */
package com.draronia.nextbus.correct;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.util.ParcelUtils;
import com.draronia.common.types.HttpResult;

public class StationCorrectInfo extends HttpResult {

	public String mLineName;
	public String mDirection;
	public String mErrorStations;
	public String mErrorType;
	public String mErrorCause;
	public String mContact;

	public StationCorrectInfo() {

	}

	/**
	 * Fields are read in the same order writeToParcel writes them; changing one order without the
	 * other shifts every value into the wrong field.
	 */
	private StationCorrectInfo(Parcel in) {
		mLineName = ParcelUtils.readStringFromParcel(in);
		mDirection = ParcelUtils.readStringFromParcel(in);
		mErrorStations = ParcelUtils.readStringFromParcel(in);
		mErrorType = ParcelUtils.readStringFromParcel(in);
		mErrorCause = ParcelUtils.readStringFromParcel(in);
		mContact = ParcelUtils.readStringFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		ParcelUtils.writeStringToParcel(out, mLineName);
		ParcelUtils.writeStringToParcel(out, mDirection);
		ParcelUtils.writeStringToParcel(out, mErrorStations);
		ParcelUtils.writeStringToParcel(out, mErrorType);
		ParcelUtils.writeStringToParcel(out, mErrorCause);
		ParcelUtils.writeStringToParcel(out, mContact);
	}

	/**
	 * Parcelable requires this creator so instances can be rebuilt through the private Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<StationCorrectInfo> CREATOR = new Parcelable.Creator<StationCorrectInfo>() {

		@Override
		public StationCorrectInfo createFromParcel(Parcel in) {
			return new StationCorrectInfo(in);
		}

		@Override
		public StationCorrectInfo[] newArray(int size) {
			return new StationCorrectInfo[size];
		}
	};
}
