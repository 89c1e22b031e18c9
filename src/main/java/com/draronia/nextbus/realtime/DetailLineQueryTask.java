/*
 * Queries the server for one line's detail. The base request sends a GET to the path built by
 * Utils.getPath, with the line id as the "id" query parameter, and reads the JSON answer into a
 * DetailLineList.
 */
package com.draronia.nextbus.realtime;

import com.draronia.common.util.Utils;
import com.draronia.nextbus.modle.DetailLineList;
import com.draronia.nextbus.okhttp.NextbusHttpResuest;
import com.zhy.http.okhttp.requestBase.TaskListener;

import java.util.HashMap;

/**
 * 查询线路详情.
 */
public class DetailLineQueryTask extends NextbusHttpResuest<DetailLineList> {

	private String mLineId;

	public DetailLineQueryTask(TaskListener<DetailLineList> listener, String lineId) {
		super(listener, DetailLineList.class);
		mLineId = lineId;
	}

	@Override
	protected String getPath() {
		return Utils.getPath("ssgj", "v1.0.0", "detail");
	}

	@Override
	protected void addParam(HashMap<String, String> params) {
		params.put("id", mLineId);
	}

	@Override
	protected String getMethod() {
		return "GET";
	}
}
