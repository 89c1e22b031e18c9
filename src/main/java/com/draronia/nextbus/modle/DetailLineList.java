/*
 * Line-list response whose busline array fills mLines; the list starts empty, so a reply without
 * the array yields no lines.
 */
package com.draronia.nextbus.modle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DetailLineList extends NextbusHttpReuslt {

	@SerializedName(value = "busline")
	public List<DetailLine> mLines;

	public DetailLineList() {
		mLines = new ArrayList<DetailLine>();
	}
}
