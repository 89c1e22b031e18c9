/*
 * Holds an API response's numeric code and message and passes them as a Parcelable; the transient
 * state string is never written to the parcel.
 */
package com.draronia.common.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.util.ParcelUtils;

public class HttpResult implements Parcelable, ApiResult {

	public static final String RESULT_OK = "0";

	private int code;
	private String message;
	private transient String mState;

	public String getState() {
		return mState;
	}

	public void setState(String state) {
		mState = state;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Codes 0 and 200 both count as success, and every other code fails.
	 */
	public boolean isSuccess() {
		if(this.code == 0 || this.code == 200) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		ParcelUtils.writeString(dest, message);
	}
	
	public static final Parcelable.Creator CREATOR = new HttpResultCreator();
	
	public HttpResult() {
	}

	/**
	 * Must read in the same order writeToParcel writes, int then string.
	 */
	HttpResult(Parcel in) {
		code = in.readInt();
		message = ParcelUtils.readString(in);
	}
	
}
