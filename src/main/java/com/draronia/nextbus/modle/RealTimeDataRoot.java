/*
 * Inner object of a real-time reply, holding the line id and the data wrapper. getAllBus and
 * getBus read straight through to the wrapper's list, which starts empty. getBus throws for an
 * out-of-range index.
 */
package com.draronia.nextbus.modle;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RealTimeDataRoot implements Serializable{
	@SerializedName("lid")
	public String mLid = "";

	@SerializedName("data")
	private NextBusData data;

	public RealTimeDataRoot() {
		data = new NextBusData();
	}
	
	
	public List<Bus> getAllBus(){
		return data.mLists;
	}
	
	public Bus getBus(int index){
		return data.mLists.get(index);
	}
	
	private RealTimeDataRoot(Parcel in) {
	}
	
}
