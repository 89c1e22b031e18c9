/*
 * Server configuration response that adds a splash image address and a list of ad entries to the
 * HttpResult status.
 */
package com.draronia.nextbus.modle;

import com.draronia.common.types.HttpResult;

import java.util.List;

public class ConfigResult extends HttpResult{
	
	private String splashUrl;// 启动页的图片地址
	private List<AdsData> ads ;
	
	public void setSplashUrl(String splashUrl){
		this.splashUrl = splashUrl;
	}
	
	public String getSplashUrl(){
		return splashUrl;
	}
	
	public void setAds(List<AdsData> ads){
		this.ads = ads;
	}
	
	public List<AdsData> getAds(){
		return ads;
	}

}
