/*
 * Creates the third variant of the line-detail fragment, built from the fragment_line_detail3
 * layout. newInstance packs the line and target station into the arguments. initView loads a tiled
 * building background, runs the base setup, and then adds top padding chosen by screen size.
 */
package com.draronia.nextbus.widgets.linedetailviewpanel;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.common.util.DeviceInfo;
import com.draronia.common.util.DisplayUtil;
import com.draronia.nextbus.R;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.Station;

public class LineDetailFragment3 extends LineDetailFragmentCommint {
	public static LineDetailFragment3 newInstance(DetailLine line, Station targetStation) {
    	LineDetailFragment3 f = new LineDetailFragment3();
    	Log.d("LineDetailFragment", "LineDetailFragment3 newInstance");
        Bundle args = new Bundle();
        // These argument keys must match the ones the base fragment reads back.
        args.putParcelable("EXTRA_LINE", line);
        args.putParcelable("EXTRA_STATION", targetStation);
        f.setArguments(args);
        return f;
    }
	
	@Override
	protected void initView(View rootView) {
		mBuildingView = (BuildingView) rootView.findViewById(R.id.building_view);
		// The bitmap must be loaded before the building view first draws, since its onDraw reads
		// the bitmap's width.
		mBuildingView.init(R.drawable.ic_3_bg_building);
		super.initView(rootView);
		adaptView();
	}
	
	private void adaptView() {
		// Large screens get about twice the top padding: 43 and 22 instead of 20 and 11, for the
		// root view and the detail panel.
		if(isBigScreen()) {
            int top = DisplayUtil.dip2px(43, new DeviceInfo(this.getActivity()).scale);
            mRoot1View.setPadding(0, top, 0, 0);
            
            top = DisplayUtil.dip2px(22, new DeviceInfo(this.getActivity()).scale);
            mLineDetailViewPanel.setPadding(0, top, 0, 0);
        } else {
            int top = DisplayUtil.dip2px(20, new DeviceInfo(this.getActivity()).scale);
            mRoot1View.setPadding(0, top, 0, 0);
            
            top = DisplayUtil.dip2px(11, new DeviceInfo(this.getActivity()).scale);
            mLineDetailViewPanel.setPadding(0, top, 0, 0);
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means no parent is used to interpret the root's layout
		// parameters from the XML.
		mRootView = inflater.inflate(R.layout.fragment_line_detail3, null);
		initView(mRootView);
		return mRootView;
	}
}
