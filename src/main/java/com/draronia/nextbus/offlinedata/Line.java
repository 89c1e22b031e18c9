/*
 * Holds one bus line: its names, description, code, direction, alias, stations, city id, version
 * and a tag. As a Parcelable it writes its fields in a fixed order, and the Parcel constructor
 * reads them back in exactly that order, with the stations written as a count followed by each
 * Station. decodeFields turns the encoded alias and station names into text, using a key derived
 * from cityId. getDisplayName returns the text between the brackets of the description.
 */
package com.draronia.nextbus.offlinedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.util.ParcelUtils;
import com.draronia.common.types.ApiResult;
import com.draronia.security.crypto.CryptUtil;
import com.draronia.security.crypto.DecodeUtils;

import java.util.ArrayList;

/**
 * 定义公交线路类
 */
public class Line implements Parcelable, ApiResult {

	/** 线路名称 */
	public String name;
	/** 线路描述 */
	public String description;
	/** 起始站名称 */
	public String startName;
	/** 终点站名称 */
	public String endName;
	/** 路线描述 */
	public String route;
	/** 线路代码 */
	public String code;
	/** 线路方向 */
	public int direction;
	/** 线路别名 */
	public String alias;
	/** 车站列表 */
	public ArrayList stations = new ArrayList();
	/** 城市代号 */
	public String cityId = "1";
	/** 数据信息版本号 */
	public int version = 1;

	/** tag默认值为"1" */
	private String tag = "1";

	public Line() {
	}

	Line(Parcel in) {
		this.name = ParcelUtils.readString(in);
		this.description = ParcelUtils.readString(in);
		this.startName = ParcelUtils.readString(in);
		this.endName = ParcelUtils.readString(in);
		this.route = ParcelUtils.readString(in);
		this.code = ParcelUtils.readString(in);
		this.direction = in.readInt();
		this.alias = ParcelUtils.readString(in);
		// The count written by writeToParcel tells how many Station entries follow; a wrong count
		// would shift every field read after it.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			Station station = in.readParcelable(Station.class.getClassLoader());
			this.stations.add(station);
		}
		this.cityId = ParcelUtils.readString(in);
		this.version = in.readInt();
		this.tag = ParcelUtils.readString(in);

	}

	/** 从线路描述中抽取出括号中的内容 */
	public String getBracketContent() {
		// For "12(A-B)" this returns "A-B"; with no description, or no "(" or no ")", it returns
		// null.
		String text = null;
		if (description != null) {
			if (description.contains("(") && description.contains(")")) {
				text = description.substring(description.indexOf("(") + 1,
						description.indexOf(")"));
			}
		}
		return text;
	}

	/** 设置tag */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/** 获取显示的名称 */
	public String getDisplayName() {
		return getBracketContent();

	}

	/** 获取tag的值 */
	public String getTag() {
		return this.tag;
	}

	/** 根据城市代号生成解码用的密钥 */
	public String getCityKey() {
		// Lines of different cities get different keys; with the default cityId "1" the key is the
		// hash of the fixed prefix followed by "1".
		return CryptUtil.hash("draronia" + this.cityId);
	}

	public int describeContents() {
		return 0;
	}

	/** 将数据解码 */
	public void decodeFields() {
		// Values are overwritten in place, so each call decodes the current values again.
		this.alias = DecodeUtils.decode(this.alias, getCityKey());
		// Each element of the raw list is cast to Station; any other element type throws
		// ClassCastException.
		for (Station s : (ArrayList<Station>) stations) {
			s.fullName = DecodeUtils.decode(s.fullName, getCityKey());
			s.shortName = DecodeUtils.decode(s.shortName, getCityKey());
		}
	}

	public String toString() {
		return name;
	}

	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeString(dest, this.name);
		ParcelUtils.writeString(dest, this.description);
		ParcelUtils.writeString(dest, this.startName);
		ParcelUtils.writeString(dest, this.endName);
		ParcelUtils.writeString(dest, this.route);
		ParcelUtils.writeString(dest, this.code);
		dest.writeInt(this.direction);
		ParcelUtils.writeString(dest, this.alias);
		// The size prefix is read back by the Parcel constructor before the stations.
		dest.writeInt(this.stations.size());
		for (int i = 0; i < this.stations.size(); i++) {
			dest.writeParcelable((Parcelable) this.stations.get(i), flags);
		}
		ParcelUtils.writeString(dest, this.cityId);
		dest.writeInt(this.version);
		ParcelUtils.writeString(dest, this.tag);

	}

	/**
	 * Android looks up this public static CREATOR field to rebuild a Line from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new LineCreator();

}
