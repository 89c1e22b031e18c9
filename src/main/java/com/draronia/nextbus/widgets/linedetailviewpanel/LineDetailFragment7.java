/*
 * Builds the line-detail screen for the seven-stop drawables. The static factory puts the line and
 * target station into arguments for the base onCreate. onCreateView inflates the seven-stop layout
 * and calls initView. initView sets the building background, runs the shared setup, then sets top
 * padding on the root and the panel by screen class.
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

public class LineDetailFragment7 extends LineDetailFragmentCommint {
	/**
	 * The keys "EXTRA_LINE" and "EXTRA_STATION" are the ones the base onCreate reads back.
	 */
	public static LineDetailFragment7 newInstance(DetailLine line,
			Station targetStation) {
		LineDetailFragment7 f = new LineDetailFragment7();
		Bundle args = new Bundle();
		args.putParcelable("EXTRA_LINE", line);
		args.putParcelable("EXTRA_STATION", targetStation);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void initView(View rootView) {
		mBuildingView = (BuildingView) rootView.findViewById(R.id.building_view);
		mBuildingView.init(R.drawable.ic_7_bg_building);

		// mRoot1View and mLineDetailViewPanel are only set inside the base initView, so
		// adaptView must follow it.
		super.initView(rootView);
		adaptView();
	}

	private void adaptView() {
		// On big screens the root gets 74 dp of top padding and the panel 37 dp; otherwise they
		// get 50 and 15 dp.
		if (isBigScreen()) {
			mRoot1View.setPadding(0, DisplayUtil.dip2px(74,
					new DeviceInfo(getActivity()).scale), 0, 0);
			mLineDetailViewPanel.setPadding(0, DisplayUtil.dip2px(37,
					new DeviceInfo(getActivity()).scale), 0, 0);
		} else {
			mRoot1View.setPadding(0, DisplayUtil.dip2px(50,
					new DeviceInfo(getActivity()).scale), 0, 0);
			mLineDetailViewPanel.setPadding(0, DisplayUtil.dip2px(15,
					new DeviceInfo(getActivity()).scale), 0, 0);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, this layout's root is what children find through
		// getRootView before attachment.
		mRootView = inflater.inflate(R.layout.fragment_line_detail7, null);
		initView(mRootView);
		return mRootView;
	}

}
