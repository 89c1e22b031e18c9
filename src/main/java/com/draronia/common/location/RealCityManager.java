/*
 * Single shared holder for the most recently saved location and city, which each saveAddress call
 * replaces together.
 */
package com.draronia.common.location;

import android.location.Location;

public class RealCityManager {
	
	private RealCityManager() {
		
	}
	private static RealCityManager manager = new RealCityManager();
	public static RealCityManager getInstance() {
		return manager;
	}
	
	private Location mLocation;
	private String mCity;
	
	public void saveAddress(Location loc, String city) {
		mLocation = loc;
		mCity = city;
	}

}
