/*
 * A server answer whose busline array Gson maps into mLines; a missing key leaves the list empty.
 */
package com.draronia.nextbus.modle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SimpleLineList extends NextbusHttpReuslt {

	@SerializedName(value = "busline")
	public List<SimpleLine> mLines;

	public SimpleLineList() {
		mLines = new ArrayList<SimpleLine>();
	}
}
