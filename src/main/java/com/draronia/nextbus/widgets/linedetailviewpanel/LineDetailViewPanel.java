/*
 * A vertical LinearLayout that draws one bus line as a row of stops above a road, a strip of cars
 * and a second road. The styled attribute chooses 3, 5 or 7 stops per screen width, and that
 * choice picks a LayoutConfig of drawables, text sizes and stop spacing. init must run before the
 * other methods: it builds the config, then adds the StopPanel, the top road, the CarsPanel and
 * the bottom road in that order. onLayout then moves the cars and the bottom road so that they sit
 * at fixed offsets from the top road rather than where the linear layout stacked them. The
 * fragment drives reSetBuses, refresh and the show/hide calls.
 */
package com.draronia.nextbus.widgets.linedetailviewpanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.draronia.common.util.DeviceInfo;
import com.draronia.common.util.DisplayUtil;
import com.draronia.nextbus.R;
import com.draronia.nextbus.modle.Bus;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.Station;
import com.draronia.nextbus.widgets.MyHorizontalScrollView;

import java.util.List;

public class LineDetailViewPanel extends LinearLayout {
	private static final String TAG = "LineDetailViewPanel";

	/**
	 * Field initializers run after the super constructor, so getContext is already available for
	 * converting these dp offsets into pixels.
	 */
	private int ROAD_TOP_OFFSET_3 = DisplayUtil.dip2px(12,
			new DeviceInfo(getContext()).scale);
	private int CARSPANEL_OFFSET_TO_TOP_ROAD_3 = DisplayUtil.dip2px(5,
			new DeviceInfo(getContext()).scale);
	private int BOTTOM_ROAD_OFFSET_TO_CARSPANEL_3 = DisplayUtil.dip2px(7,
			new DeviceInfo(getContext()).scale);

	private Paint mPaint;

	private LinearLayout mTopRoadLineView;
	private CarsPanel mCarsPanel;
	private LinearLayout mBottomRoadLineView;

	private StopPanel mStopPanle;
	private MyHorizontalScrollView mMyHorizontalScrollView;

	private WindowManager windowManager;
	private DetailLine mLine;
	private Station mTargetStation;
	private LayoutConfig mLayoutConfig;

	private int mType;
	
	

	/**
	 * This constructor leaves mType at 0, which matches none of the 3, 5 or 7 branches in
	 * initChildLayoutConfig.
	 */
	public LineDetailViewPanel(Context context) {
		super(context);
	}

	public LineDetailViewPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.LineDetail);
		// Index 0 of the LineDetail styleable gives the stop count. When the XML omits it, the
		// count defaults to 3.
		mType = typedArray.getInteger(0, 3);
		typedArray.recycle();
	}
	

	public void setTargetStation(Station targetStation) {
		this.mTargetStation = targetStation;
	}

	public void setLine(DetailLine line) {
		this.mLine = line;
	}

	/**
	 * Each bus is logged before the list is handed to the stop panel. A null list would throw in
	 * the loop.
	 */
	public void reSetBuses(List<Bus> buses) {
		for (Bus bus : buses) {
			Log.d("temp7", bus.toString());
		}
		mStopPanle.reSetBuses(buses);
	}

	public void refresh() {
		mCarsPanel.refresh();
	}

	public StopPanel getStopPanel() {
		return mStopPanle;
	}

	/**
	 * The orientation and the config must be set before createPanels, since each panel is built
	 * from mLayoutConfig.
	 */
	public void init(DetailLine line, Station targetStation) {
		setOrientation(VERTICAL);
		this.mLine = line;
		this.mTargetStation = targetStation;
		mPaint = new Paint();
		initChildLayoutConfig();

		mMyHorizontalScrollView = getMyHorizontalScrollView();
		createPanels();
	}

	/**
	 * getRootView walks up the parent chain. Before attachment it reaches the fragment's inflated
	 * layout, which holds R.id.horizon.
	 */
	private MyHorizontalScrollView getMyHorizontalScrollView() {
		return (MyHorizontalScrollView) getRootView().findViewById(R.id.horizon);
	}

	/**
	 * The stop panel is added first, so it sits above the roads and the cars in this vertical
	 * layout.
	 */
	private void createPanels() {
		StopPanel stopPanel = createStopPanel();
		stopPanel.setStations(mLine.mStations.mStationlist);
		stopPanel.setTargetStation(mTargetStation);
		stopPanel.createStopViews(mLayoutConfig.mStopViewInterval);

		createCarsPanel();
	}

	private void initChildLayoutConfig() {
		// Only 3, 5 and 7 produce a config; any other value leaves mLayoutConfig null.
		if (mType == 3) {
			mLayoutConfig = createChildLayoutConfig3();
		} else if (mType == 5) {
			mLayoutConfig = createChildLayoutConfig5();
		} else if (mType == 7) {
			mLayoutConfig = createChildLayoutConfig7();
		}
	}

	/**
	 * The screen width left after placing type stop bitmaps side by side is split into the type -
	 * 1 gaps between them. For example, a 1080-px screen with 120-px bitmaps and type 5 gives
	 * (1080 - 600) / 4 = 120 px. Integer division drops any remainder.
	 */
	private int getStopviewInterval(int type, int normalStopResId) {
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		Bitmap stopViewbmp = BitmapFactory.decodeResource(getResources(),
				normalStopResId);
		int interval = (screenWidth - stopViewbmp.getWidth() * type)
				/ (type - 1);
		return interval;
	}

	/**
	 * Holds the per-type settings that the stop and car panels read. Each createChildLayoutConfig
	 * method fills one of these.
	 */
	public class LayoutConfig {
		public Bitmap mBgBitMap;

		public int mCarTargetResId;
		public int mStopNormalResId;
		public int mStopTargetResId;
		public int mStopViewNarrowResId;
		public int mRunningCarResId;
		public int mPauseCarResId;

		public int mStopViewInterval;
		public float mStopViewTitleTextSize;
		public float mCarViewBottomTextSize;
	}

	private LayoutConfig createChildLayoutConfig3() {
		LayoutConfig layoutConfig3 = new LayoutConfig();

		// Decodes the building bitmap for this type and keeps it in the config.
		layoutConfig3.mBgBitMap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_3_bg_building);
		layoutConfig3.mStopViewInterval = getStopviewInterval(3,
				R.drawable.ic_3_stop_normal);
		layoutConfig3.mStopNormalResId = R.drawable.ic_3_stop_normal;
		layoutConfig3.mStopTargetResId = R.drawable.ic_3_stop_target;
		layoutConfig3.mCarTargetResId = R.drawable.ic_3_car_target;
		layoutConfig3.mStopViewNarrowResId = R.drawable.ic_3_stopview_narrow;
		layoutConfig3.mStopViewTitleTextSize =14;
		layoutConfig3.mRunningCarResId = R.drawable.ic_3_running_car;
		layoutConfig3.mPauseCarResId = R.drawable.ic_3_pause_car;
		layoutConfig3.mCarViewBottomTextSize = 14;

		return layoutConfig3;
	}

	private LayoutConfig createChildLayoutConfig5() {
		LayoutConfig layoutConfig5 = new LayoutConfig();

		layoutConfig5.mBgBitMap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_5_bg_building);
		layoutConfig5.mStopViewInterval = getStopviewInterval(5,
				R.drawable.ic_5_stop_normal);
		layoutConfig5.mStopNormalResId = R.drawable.ic_5_stop_normal;
		layoutConfig5.mStopTargetResId = R.drawable.ic_5_stop_target;
		layoutConfig5.mCarTargetResId = R.drawable.ic_5_car_target;
		layoutConfig5.mStopViewNarrowResId = R.drawable.ic_5_stopview_narrow;
		layoutConfig5.mStopViewTitleTextSize =10;
		layoutConfig5.mRunningCarResId = R.drawable.ic_5_running_car;
		layoutConfig5.mPauseCarResId = R.drawable.ic_5_pause_car;
		layoutConfig5.mCarViewBottomTextSize = 12;

		return layoutConfig5;
	}

	private LayoutConfig createChildLayoutConfig7() {
		LayoutConfig layoutConfig7 = new LayoutConfig();
		layoutConfig7.mBgBitMap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_7_bg_building);
		layoutConfig7.mStopViewInterval = getStopviewInterval(7,
				R.drawable.ic_7_stop_normal);
		layoutConfig7.mStopNormalResId = R.drawable.ic_7_stop_normal;
		layoutConfig7.mStopTargetResId = R.drawable.ic_7_stop_target;
		layoutConfig7.mCarTargetResId = R.drawable.ic_7_car_target;
		layoutConfig7.mStopViewNarrowResId = R.drawable.ic_7_stopview_narrow;
		layoutConfig7.mStopViewTitleTextSize = 7;
		layoutConfig7.mRunningCarResId = R.drawable.ic_7_running_car;
		layoutConfig7.mPauseCarResId = R.drawable.ic_7_pause_car;
		layoutConfig7.mCarViewBottomTextSize = 9;

		return layoutConfig7;
	}

	/**
	 * The stop panel wraps its content, so its width comes from the stop views it creates.
	 */
	private StopPanel createStopPanel() {
		mStopPanle = new StopPanel(getContext(), mLayoutConfig);

		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(mStopPanle, lp);
		return mStopPanle;
	}

	private CarsPanel createCarsPanel() {
		// Both road strips are 3 dp tall. Only the top road gets a margin from the layout params;
		// the bottom road is placed by onLayout.
		int roadHeight = DisplayUtil.dip2px(3, new DeviceInfo(getContext()).scale);

		// 初始化 topRoadLineView
		mTopRoadLineView = new LinearLayout(getContext());
		mTopRoadLineView.setBackgroundResource(R.drawable.bg_road_3);
		LinearLayout.LayoutParams lpTopRoadLine = new LayoutParams(
				LayoutParams.MATCH_PARENT, roadHeight);
		lpTopRoadLine.topMargin = ROAD_TOP_OFFSET_3;
		addView(mTopRoadLineView, lpTopRoadLine);

		// 初始化CarsPanel
		mCarsPanel = new CarsPanel(this, mLayoutConfig);
		mCarsPanel.setTargetStation(mTargetStation);
		mCarsPanel.createAllCars();

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(mCarsPanel, lp);

		// 初始化 BottomRoadLineView
		mBottomRoadLineView = new LinearLayout(getContext());
		mBottomRoadLineView.setBackgroundResource(R.drawable.bg_road_3);
		LinearLayout.LayoutParams lpBottomRoadLine = new LayoutParams(
				LayoutParams.MATCH_PARENT, roadHeight);
		addView(mBottomRoadLineView, lpBottomRoadLine);

		return mCarsPanel;

	}

	private int getBgHeight(Bitmap bitmap) {
		return bitmap.getHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The superclass first stacks the children vertically. The cars panel and the bottom road
		// are then moved so that their positions follow the top road instead.
		super.onLayout(changed, l, t, r, b);
		// 布局 CarsPanel
		int carsPanelL = l;
		// For example, if the top road's top is 36 px and the offset converts to 15 px, the cars
		// panel starts at 51 px and is as tall as it measured.
		int carsPanelT = mTopRoadLineView.getTop()
				+ CARSPANEL_OFFSET_TO_TOP_ROAD_3;
		int carsPanelR = l + getMeasuredWidth();
		int carsPanelB = carsPanelT + mCarsPanel.getMeasuredHeight();
		mCarsPanel.layout(carsPanelL, carsPanelT, carsPanelR, carsPanelB);

		// 布局 BottomRoadLineView
		int bottomRoadL = l;
		// This reads mCarsPanel.getTop, so it must follow the layout call above. The bottom road
		// is placed under the cars bitmap height rather than under the whole panel.
		int bottomRoadT = mCarsPanel.getTop()
				+ mCarsPanel.getCarsBitMap().getHeight()
				+ BOTTOM_ROAD_OFFSET_TO_CARSPANEL_3;
		int bottomRoadR = l + getMeasuredWidth();
		int bottomRoadB = bottomRoadT
				+ mBottomRoadLineView.getMeasuredHeight();
		mBottomRoadLineView.layout(bottomRoadL, bottomRoadT, bottomRoadR,
				bottomRoadB);
	}
	
	public void hideStopPanel(){
		// INVISIBLE keeps the stop panel's space, so the roads and cars below it do not shift when
		// it is hidden or shown.
		mStopPanle.setVisibility(View.INVISIBLE);
	}

	public void showStopPanel(){
		mStopPanle.setVisibility(View.VISIBLE);
	}
	
	
}
