/*
 * Top-level real-time reply. The root object holds the bus list, and decode() decrypts every bus
 * in place, so call it once after parsing.
 */
package com.draronia.nextbus.modle;

import com.google.gson.annotations.SerializedName;
import com.draronia.common.types.HttpResult;

import java.util.List;

public class RealTimeData extends HttpResult{
	@SerializedName("root")
	public RealTimeDataRoot root;
	
	public RealTimeData(){
		root = new RealTimeDataRoot();
	}
	
	public List<Bus> getAllBus(){
		return root.getAllBus();
	}
	
	public void decode() {
		for (Bus bus : getAllBus()) {
			bus.decode();
		}
	}
}
