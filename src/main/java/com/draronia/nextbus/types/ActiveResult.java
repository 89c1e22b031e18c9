/*
 * An HttpResult subtype that carries a nested HttpResult and a cid string across Android parcels.
 */
package com.draronia.nextbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.util.ParcelUtils;
import com.draronia.common.types.HttpResult;

public class ActiveResult extends HttpResult {

	/**
	 * Starts non-null for instances made with the public constructor.
	 */
	public HttpResult httpResult = new HttpResult();

	public String cid;

	public static final Parcelable.Creator<ActiveResult> CREATOR = new Parcelable.Creator<ActiveResult>() {
		public ActiveResult createFromParcel(Parcel source) {
			return new ActiveResult(source);
		}

		public ActiveResult[] newArray(int size) {
			return new ActiveResult[size];
		}
	};

	public ActiveResult() {
	}

	/**
	 * Reads the nested result and then cid, the same order writeToParcel writes them; the
	 * HttpResult class loader lets readParcelable find that class's CREATOR.
	 */
	private ActiveResult(Parcel in) {
		this.httpResult = (HttpResult) in.readParcelable(HttpResult.class.getClassLoader());
		this.cid = ParcelUtils.readStringFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(httpResult, flags);
		ParcelUtils.writeStringToParcel(dest, this.cid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
