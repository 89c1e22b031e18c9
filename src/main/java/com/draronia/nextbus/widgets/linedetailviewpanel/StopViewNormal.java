/*
 * Plain stop view: it takes the normal drawable id from the layout config and puts the title flush
 * with the icon's top before building the container.
 */
package com.draronia.nextbus.widgets.linedetailviewpanel;

import android.content.Context;

import com.draronia.nextbus.modle.Station;

public class StopViewNormal extends StopViewAbstract {

	public StopViewNormal(Context context, LineDetailViewPanel.LayoutConfig layoutConfig, Station station) {
		super(context, layoutConfig, station);
		initView(layoutConfig.mStopNormalResId);
	}
	
	private void initView(int stopResId) {
		Context context = getContext();
		setStopResId(stopResId);
		setTitleTopMargin(0);
		addStopContainer(context);
	}

}
