/*
 * Describes a GET request to /ssgj/stationCorrect that sends the line, direction, stations, cause
 * and contact fields of the StationCorrectInfo given at construction.
 */
package com.draronia.nextbus.task;

import com.draronia.nextbus.correct.StationCorrectInfo;
import com.draronia.nextbus.okhttp.NextbusHttpResuest;
import com.draronia.common.types.HttpResult;

import java.util.HashMap;

public class StationCorrectTask extends NextbusHttpResuest<HttpResult> {
	private StationCorrectInfo stationCorrectInfo;

	public StationCorrectTask(com.zhy.http.okhttp.requestBase.TaskListener<HttpResult> taskListener,
			Class<HttpResult> mResultClassType, StationCorrectInfo stationCorrectInfo) {
		super(taskListener, mResultClassType);
		this.stationCorrectInfo = stationCorrectInfo;
	}

	@Override
	protected String getPath() {
		return "/ssgj/stationCorrect";
	}

	@Override
	protected void addParam(HashMap<String, String> params) {
		params.put("city", "北京");
		params.put("busline", stationCorrectInfo.mLineName);
		params.put("direction", stationCorrectInfo.mDirection);
		params.put("stats", stationCorrectInfo.mErrorStations);
		params.put("content", stationCorrectInfo.mErrorCause);
		params.put("contact", stationCorrectInfo.mContact);
	}

	@Override
	protected String getMethod() {
		return "GET";
	}

}
