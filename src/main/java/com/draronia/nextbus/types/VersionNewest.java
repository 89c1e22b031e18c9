/*
 * Describes the newest release offered by an update check: its ids, title, description and url.
 * getDesc turns the description into printable lines. All five strings are parcelled in one fixed
 * order shared by writeToParcel and the private constructor.
 */
package com.draronia.nextbus.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.common.util.ParcelUtils;
import com.draronia.common.types.HttpResult;

public class VersionNewest extends HttpResult {

	public String versionid;

	public String version;

	/**
	 * 标题
	 */
	public String title;

	/**
	 * 描述
	 */
	public String description;

	public String url;

	public VersionNewest() {

	}

	private VersionNewest(Parcel in) {
		versionid = ParcelUtils.readStringFromParcel(in);
		version = ParcelUtils.readStringFromParcel(in);
		title = ParcelUtils.readStringFromParcel(in);
		description = ParcelUtils.readStringFromParcel(in);
		url = ParcelUtils.readStringFromParcel(in);
	}

	/**
	 * 将description进行处理,便于打印.
	 * */
	public String getDesc() {
		// Splits description on a literal "|", escaped because split takes a regex, and ends each
		// piece with a newline, so "a|b" gives "a\nb\n". A null or empty description yields "",
		// and split drops trailing empty pieces, so "a|b|" gives the same result.
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(description)) {
			String[] descs = description.split("\\|");
			for (String desc : descs) {
				sb.append(desc + "\n");
			}
		}
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, versionid);
		ParcelUtils.writeStringToParcel(dest, version);
		ParcelUtils.writeStringToParcel(dest, title);
		ParcelUtils.writeStringToParcel(dest, description);
		ParcelUtils.writeStringToParcel(dest, url);
	}

	public static final Parcelable.Creator<VersionNewest> CREATOR = new Parcelable.Creator<VersionNewest>() {

		@Override
		public VersionNewest[] newArray(int size) {
			return new VersionNewest[size];
		}

		@Override
		public VersionNewest createFromParcel(Parcel source) {
			return new VersionNewest(source);
		}

	};
}
