package com.draronia.nextbus.modle;

import com.google.gson.annotations.SerializedName;

/**
 * A line as the line list names it. A status other than "0" means the line is gone.
 */
public class SimpleLine {
	@SerializedName(value = "lineid")
	public String mlineId;
	@SerializedName(value = "linename")
	public String mLinename;
	@SerializedName(value = "classify")
	public String mCategory;
	@SerializedName(value = "version")
	public int mVersion;
	@SerializedName(value = "status")
	public String mState = "0";

	public String getLinename() {
		return mLinename;
	}

	public boolean isValid() {
		return "0".equals(mState);
	}
}
