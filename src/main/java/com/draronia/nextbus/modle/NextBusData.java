/*
 * Wrapper for the bus array of a real-time reply; the list starts empty, not null.
 */
package com.draronia.nextbus.modle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NextBusData implements Serializable{
	@SerializedName("bus")
	public List<Bus> mLists;
	
	public NextBusData(){
		mLists = new ArrayList<Bus>();
	}
}
