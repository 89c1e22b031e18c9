/*
 * Builds the GET request for real-time bus data on one line. The constructor copies the line id,
 * station number and type from the search parameters, and addParam sends them, together with fixed
 * city, encryption, format and version values, to the bus.php endpoint under the configured server
 * host.
 */
package com.draronia.nextbus.realtime;

import com.draronia.nextbus.manager.SettingsManager;
import com.draronia.nextbus.NextBusDetailActivity;
import com.draronia.nextbus.modle.RealTimeData;
import com.draronia.nextbus.okhttp.NextbusHttpResuest;
import com.zhy.http.okhttp.requestBase.TaskListener;

import java.util.HashMap;

/**
 * 实时公交.
 * 
 */
public class RequestRealTimeTask extends NextbusHttpResuest<RealTimeData> {
	
	private String mLineId;
	private String mStationNo;
	private String mType;
	
  public RequestRealTimeTask(TaskListener<RealTimeData> listener,
      Class<RealTimeData> realtimebusResultClassType, NextBusDetailActivity.SearchParam param) {
    super(listener, realtimebusResultClassType);
    mLineId = param.mLineId;
    mStationNo = param.mStationNumber;
   	mType = param.mType;
  }

  @Override
  protected String getMethod() {
    return "GET";
  }

  @Override
  protected String getPath() {
    // Empty because getHost already returns the full endpoint address.
    return "";
  }

  @Override
  protected void addParam(HashMap<String, String> params) {
    params.put("city", "北京");
    params.put("id", mLineId);  
    params.put("no", mStationNo);     
    params.put("type", mType);
    params.put("encrypt", "1");
    params.put("datatype", "json");
    params.put("versionid", "6");
  }
  
  @Override
  protected String getHost() {
	  return getHost1() + "/bus.php";
  }
  
  public static String getHost1() {
	  // Base address: the configured server host plus "/ssgj"; getHost appends "/bus.php".
	  return SettingsManager.getInstance().getServerHost() + "/ssgj";
  }
}
