/*
 * Describes a GET of /ssgjConfigAndroid.json with its response typed as ConfigResult; addParam is
 * empty, so no query parameters are added.
 */
package com.draronia.nextbus.task;

import com.draronia.nextbus.modle.ConfigResult;
import com.draronia.nextbus.okhttp.NextbusHttpResuest;

import java.util.HashMap;

public class ConfigTask extends NextbusHttpResuest<ConfigResult> {

	public ConfigTask(com.zhy.http.okhttp.requestBase.TaskListener<ConfigResult> taskListener,
			Class<ConfigResult> mResultClassType) {
		super(taskListener, mResultClassType);
	}

	@Override
	protected String getPath() {
		return "/ssgjConfigAndroid.json";
	}

	@Override
	protected void addParam(HashMap<String, String> params) {
	}

	@Override
	protected String getMethod() {
		return "GET";
	}

}
