/*
 * Builds a GET request to the ssgj v1.0.0 checkupdate path, asking the server for line updates.
 */
package com.draronia.nextbus.realtime;

import com.draronia.common.util.Utils;
import com.draronia.nextbus.modle.SimpleLineList;
import com.draronia.nextbus.okhttp.NextbusHttpResuest;
import com.zhy.http.okhttp.requestBase.TaskListener;

import java.util.HashMap;

/**
 * 查询线路更新.
 * 
 */
public class SimpleLinesQueryTask extends NextbusHttpResuest<SimpleLineList> {
	
	private SimpleLinesQueryParam mFeedBackTaskParm;

  public SimpleLinesQueryTask(TaskListener<SimpleLineList> listener,
      Class<SimpleLineList> realtimebusResultClassType, SimpleLinesQueryParam feedBackTaskParam) {
    super(listener, realtimebusResultClassType);
    mFeedBackTaskParm = feedBackTaskParam;
  }
  

  @Override
  protected String getPath() {
    return Utils.getPath("ssgj",
        "v1.0.0", "checkupdate");
  }
  
  @Override
	protected void addParam(HashMap<String, String> list) {
		// Fixed at "0", so the request does not depend on any version stored on the device.
		list.put("version", "0");
	}

  @Override
  protected String getMethod() {
    return "GET";
  }
  
  public static class SimpleLinesQueryParam {}

}
