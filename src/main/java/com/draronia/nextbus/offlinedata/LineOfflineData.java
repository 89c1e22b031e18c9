/*
 * Wraps the list of bus lines for offline data and makes it Parcelable. The list is written as its
 * size followed by each Line, and the Parcel constructor reads the size and then that many lines.
 */
package com.draronia.nextbus.offlinedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ApiResult;

import java.util.ArrayList;

/**
 * 描述离线数据信息的类
 */
public class LineOfflineData implements Parcelable, ApiResult {
	/** 离线数据信息集合 */
	public ArrayList mLinelist = new ArrayList();

	public LineOfflineData() {
	}

	LineOfflineData(Parcel in) {
		// An empty list is written as 0, so the loop adds nothing.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			Line line = in.readParcelable(Line.class.getClassLoader());
			this.mLinelist.add(line);
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mLinelist.size());
		for (int i = 0; i < this.mLinelist.size(); i++) {
			// Each element is cast to Parcelable, so the list may only hold parcelable items such
			// as Line.
			dest.writeParcelable((Parcelable) this.mLinelist.get(i), flags);
		}

	}

	public static final Parcelable.Creator CREATOR = new LineOfflineDataCreator();

}
