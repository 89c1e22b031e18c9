/*
 * Describes a GET request to /ssgj/busCorrect whose query parameters come from a BusCorrectInfo
 * stored at construction, with the response typed as HttpResult.
 */
package com.draronia.nextbus.task;

import com.draronia.nextbus.correct.BusCorrectInfo;
import com.draronia.nextbus.okhttp.NextbusHttpResuest;
import com.draronia.common.types.HttpResult;

import java.util.HashMap;

public class BusCorrectTask extends NextbusHttpResuest<HttpResult> {
	private BusCorrectInfo busCorrectInfo;

	public BusCorrectTask(com.zhy.http.okhttp.requestBase.TaskListener<HttpResult> taskListener,
			Class<HttpResult> mResultClassType, BusCorrectInfo busCorrectInfo) {
		super(taskListener, mResultClassType);
		this.busCorrectInfo = busCorrectInfo;
	}

	@Override
	protected String getPath() {
		return "/ssgj/busCorrect";
	}

	@Override
	protected void addParam(HashMap<String, String> params) {
		params.put("m", "addBusCorrect");
		params.put("city", "北京");
		params.put("busid", busCorrectInfo.mBusId);
		params.put("linename", busCorrectInfo.mLine);
		params.put("direction", busCorrectInfo.mDirection);
		params.put("station", busCorrectInfo.mNextStation);
		params.put("distince", busCorrectInfo.mDistanceToNextStation);
		params.put("content", busCorrectInfo.mErrorCause);
		params.put("contact", busCorrectInfo.mContact);

	}

	@Override
	protected String getMethod() {
		return "GET";
	}

}
