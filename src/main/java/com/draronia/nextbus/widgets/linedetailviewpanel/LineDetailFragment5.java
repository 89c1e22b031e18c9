/*
 * Builds the line-detail screen for the five-stop drawables. newInstance stores the line and
 * target station as arguments, which the base onCreate reads back. onCreateView inflates the
 * five-stop layout and runs initView. initView sets the building background, runs the shared
 * setup, then pads the root and the panel from the top according to screen class.
 */
package com.draronia.nextbus.widgets.linedetailviewpanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.common.util.DeviceInfo;
import com.draronia.common.util.DisplayUtil;
import com.draronia.nextbus.R;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.Station;

public class LineDetailFragment5 extends LineDetailFragmentCommint {
	/**
	 * The argument keys must match the ones the base onCreate reads, or it gets a null line and
	 * station.
	 */
	public static LineDetailFragment5 newInstance(DetailLine line,
			Station targetStation) {
		LineDetailFragment5 f = new LineDetailFragment5();
		Bundle args = new Bundle();
		args.putParcelable("EXTRA_LINE", line);
		args.putParcelable("EXTRA_STATION", targetStation);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void initView(View rootView) {
		mBuildingView = (BuildingView) rootView.findViewById(R.id.building_view);
		mBuildingView.init(R.drawable.ic_5_bg_building);
		
		// The base initView assigns mRoot1View and mLineDetailViewPanel, so adaptView has to run
		// after it or it dereferences null.
		super.initView(rootView);
		adaptView();
	}

	private void adaptView() {
			// Big screens get 60 dp above the root and 32 dp above the panel; other screens get 40
			// and 16. Each value is turned into pixels with the device scale.
			if (isBigScreen()) {
				mRoot1View
						.setPadding(0, DisplayUtil.dip2px(60,
								new DeviceInfo(getActivity()).scale), 0, 0);
				mLineDetailViewPanel
						.setPadding(0, DisplayUtil.dip2px(32,
								new DeviceInfo(getActivity()).scale), 0, 0);
			}else{
				mRoot1View.setPadding(0, DisplayUtil.dip2px(40,
						new DeviceInfo(getActivity()).scale), 0, 0);
				mLineDetailViewPanel
				.setPadding(0, DisplayUtil.dip2px(16,
						new DeviceInfo(getActivity()).scale), 0, 0);
			}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its own root is the top of the hierarchy
		// that children reach through getRootView.
		mRootView = inflater.inflate(R.layout.fragment_line_detail5, null);
		initView(mRootView);
		return mRootView;
	}
}
