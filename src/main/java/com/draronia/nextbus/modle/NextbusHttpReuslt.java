/*
 * HTTP result whose success also requires the body's status to equal RESULT_OK. The status
 * defaults to RESULT_OK when the body omits it.
 */
package com.draronia.nextbus.modle;

import com.google.gson.annotations.SerializedName;
import com.draronia.common.types.HttpResult;

public class NextbusHttpReuslt extends HttpResult{
	@SerializedName(value = "status")
	private String status = RESULT_OK;
	
	@Override
	public boolean isSuccess() {
		return super.isSuccess() && RESULT_OK.equals(status);
	}
}
