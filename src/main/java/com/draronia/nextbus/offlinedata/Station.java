/*
 * Holds one stop: its name, distance text, short and full names, and the buses passing it, sorted
 * by direction. Only the four strings go into a Parcel, so a Station rebuilt from one has empty
 * bus lists. addBus fills all three lists and clearBuses empties them.
 */
package com.draronia.nextbus.offlinedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.util.NumberUtils;
import com.draronia.common.util.ParcelUtils;
import com.draronia.common.types.ApiResult;
import com.draronia.nextbus.types.Bus;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义车站类型
 */
public class Station implements Parcelable, ApiResult {

	/** 车站名称 */
	public String name;

	/** 距离 */
	private String distance;

	/** 车站的简称 */
	public String shortName;

	/** 车站的全称 */
	public String fullName;

	/** 车站经过的公交车 */
	private List buses = new ArrayList();

	/** 上行的公交 */
	private List upBuses = new ArrayList();

	/** 下行的公交 */
	private List downBuses = new ArrayList();

	public Station() {
	}

	/**
	 * Reads the four strings in the same order writeToParcel writes them.
	 */
	Station(Parcel in) {
		this.name = ParcelUtils.readString(in);
		this.distance = ParcelUtils.readString(in);
		this.shortName = ParcelUtils.readString(in);
		this.fullName = ParcelUtils.readString(in);

	}

	/**
	 * Empties all three lists together, so buses, upBuses and downBuses stay in step before they
	 * are filled again.
	 */
	public void clearBuses() {
		buses.clear();
		upBuses.clear();
		downBuses.clear();
	}

	/**
	 * 添加经过车站的公交，并按方向分类
	 */
	public void addBus(Bus bus) {
		// A null bus is ignored. A bus for which both isUp and isDown are true goes into both
		// direction lists, and one with neither goes only into buses.
		if (bus != null) {
			buses.add(bus);
			if (bus.isUp()) {
				upBuses.add(bus);
			}
			if (bus.isDown()) {
				downBuses.add(bus);
			}
		}

	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public List getUpBuses() {
		// The field itself is returned, so changes made by the caller affect this station.
		return upBuses;
	}

	public List getDownBuses() {
		return downBuses;
	}

	/** 距离的整数值，无法解析时为-1 */
	public int getDistance() {
		// -1 is passed as the fallback value, so "350" gives 350 and text that cannot be parsed
		// gives -1.
		return NumberUtils.parseInt(distance, -1);

	}
	public int describeContents() {
		return 0;
	}

	public String getDistanceText() {
		return distance;
	}

	public String toString() {
		return name;
	}

	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeString(dest, this.name);
		ParcelUtils.writeString(dest, this.distance);
		ParcelUtils.writeString(dest, this.shortName);
		ParcelUtils.writeString(dest, this.fullName);

	}
	public static final Parcelable.Creator CREATOR = new StationCreator();

}
