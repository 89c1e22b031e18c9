/*
 * A tappable bus icon with a caption below it. It is either a running or a paused type, and it
 * opens a popup listing the buses stored in its view tag. Clicking scrolls the enclosing
 * horizontal scroll view to centre the icon on screen, creates a new popup, and fills it with one
 * row per bus, sorted by distance to the next station and separated by dividers. CarsPanel drives
 * its state through setStateDesc, showTargetState, showNormalState and refreshPopupWindow.
 */
package com.draronia.nextbus.widgets.linedetailviewpanel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draronia.common.util.DeviceInfo;
import com.draronia.common.util.DisplayUtil;
import com.draronia.nextbus.R;
import com.draronia.nextbus.modle.Bus;
import com.draronia.nextbus.modle.Station;
import com.draronia.nextbus.widgets.DivderView;
import com.draronia.nextbus.widgets.MyHorizontalScrollView;
import com.draronia.nextbus.widgets.MyTextView;
import com.draronia.nextbus.widgets.ShowCarsPopupWindow;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CarsView extends LinearLayout {
	public static final int TYPE_RUNNING = 0;
	public static final int TYPE_PAUSE = 1;
	@SuppressWarnings("unused")
	private final String TAG = this.getClass().getSimpleName();
	
	private LineDetailViewPanel.LayoutConfig mLayoutConfig;
	private int mType;
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popupCarsWindow(v);
		}
	};
	private Station mTargetStation;
	private ShowCarsPopupWindow window;
	private TextView mTxtView;
	private ImageView mCarImageView;
	private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
		}
	};
	private LinearLayout mRootpanel;
	private Station mStation;
	/**
	 * Matches the 77 weight of each popup row's right-hand column, so marquee text is given 77% of
	 * the popup width.
	 */
	private static final int BUSINFO_PERCENT = 77;

	public CarsView(Context context, LineDetailViewPanel.LayoutConfig layoutConfig, Station targetStation, Station station, int type) {
		super(context);
		mLayoutConfig = layoutConfig;
		mTargetStation = targetStation;
		mStation = station;
		mType = type;
		initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOnClickListener(mClickListener);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		this.mCarImageView = new ImageView(getContext());
		if (mType == TYPE_RUNNING) {
			mCarImageView.setImageResource(mLayoutConfig.mRunningCarResId);
		} else {
			mCarImageView.setImageResource(mLayoutConfig.mPauseCarResId);
		}
		addView(mCarImageView, lp);
		
		mTxtView = new TextView(getContext());
		mTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLayoutConfig.mCarViewBottomTextSize);
		// Captured from a fresh TextView before any colour change, so that showNormalState can
		// restore the default colours after showTargetState turns the text red.
		mNormalTextColors = mTxtView.getTextColors();
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		DeviceInfo deviceInfo = new DeviceInfo(getContext());
		// The top margin is twice the pixel value DisplayUtil gives for 7 at this device's scale.
		lp1.topMargin = DisplayUtil.dip2px(7, deviceInfo.scale) * 2;
		addView(mTxtView, lp1);
	}
	
	public int getFitWidth() {
		return getMeasuredWidth();
	}

	public int getFitHeight() {
		return getMeasuredHeight();
	}

	protected void popupCarsWindow(View v) {
		MyHorizontalScrollView scrollView = getMyHorizontalScrollView();
		int offsetHorizontal =  computeOffsetForHorizontalCenter();
		
		Log.d("temp", "offsetHorizontal = " + offsetHorizontal);
		
		scrollView.scrollTo(offsetHorizontal, 0);
		// The window must be assigned before the content is built, because setMarquee reads its
		// width while rows are added.
		window = new ShowCarsPopupWindow(v);
		window.setOnDismissListener(mDismissListener);
        window.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_bg_popup_window_showcars));
        window.setContentView(getshowChilds());
        window.show(0, 0);
	}

	private MyHorizontalScrollView getMyHorizontalScrollView() {
		// Relies on a fixed nesting of CarsPanel, LineDetailViewPanel, LinearLayout and
		// MyHorizontalScrollView; any other nesting makes one of these casts throw
		// ClassCastException.
		CarsPanel carsPanel = (CarsPanel) this.getParent();
		LineDetailViewPanel lineDetailViewPanel = (LineDetailViewPanel) carsPanel.getParent();
		LinearLayout lineDetailViewPanelContainer = (LinearLayout) lineDetailViewPanel.getParent();
		MyHorizontalScrollView scrollView = (MyHorizontalScrollView) lineDetailViewPanelContainer.getParent();
		return scrollView;
	}

	private int computeOffsetForHorizontalCenter() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Returns the scroll x that places the image's left edge at the screen's centring offset.
		// With a 1080-pixel display and a 60-pixel image the offset is 510; for a view at left
		// 2000 with the image at 10, the result is 2000 - 510 + 10 = 1500.
		int offsetForHCenterInScreen = (windowManager.getDefaultDisplay().getWidth() - mCarImageView.getWidth()) / 2;
		return this.getLeft() - offsetForHCenterInScreen + mCarImageView.getLeft();
	}
	
	private View getshowChilds() {
		mRootpanel = new LinearLayout(this.getContext());
		mRootpanel.setOrientation(LinearLayout.VERTICAL);
		mRootpanel.setGravity(Gravity.CENTER_VERTICAL);
		mRootpanel.setPadding(2, 2, 2, 2);

		// Wrapping the list in a ScrollView lets long lists scroll inside the popup.
		ScrollView scrollView = new ScrollView(getContext());
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.addView(mRootpanel);

		fillShowingPanel(mRootpanel);
		
		return scrollView;
	}

	@SuppressWarnings("unchecked")
	private void fillShowingPanel(LinearLayout rootPanel) {
		// The tag is the bus list that CarsPanel set in showCarsOfStations; an empty list leaves
		// the panel unchanged.
		final List<Bus> buses = (List<Bus>) this.getTag();
		if(buses.size() > 0) {
			sort(buses);
			fillShowingChildsToPanel(rootPanel, buses);
		}
	}

	private void sort(List<Bus> buses) {
		// Sorts the tagged list in place, ascending by distance to the next station, so the order
		// persists in that list.
		Collections.sort(buses, new CompareBuses());
	}

	private class CompareBuses implements Comparator<Bus> {
		@Override
		public int compare(Bus bus1, Bus bus2) {
			return Float.compare(bus1.getNextStationDistince(), bus2.getNextStationDistince());
		}
	}

	private void fillShowingChildsToPanel(LinearLayout rootPanel, List<Bus> buses) {
		// Cleared first so that refreshPopupWindow can rebuild into the same panel without
		// duplicating rows.
		rootPanel.removeAllViews();
		
		int i =1;
		for(Bus bus : buses) {
			addItemView(rootPanel, bus, i);
			// Dividers go only between rows, never after the last one; the index is 1-based and
			// appears in each row's title.
			if(i != buses.size()) {
				addDivder(rootPanel);
			}
			i++;
		}
	}
	
	private void fillShowingChildsToPanelOld(LinearLayout rootPanel, List<Bus> buses) {
		rootPanel.removeAllViews();
		
		Bus bus = buses.get(0);
		
		addItemViewOld(rootPanel, getTitle(bus));
		addDivder(rootPanel);

		int i = 1;
		for (Bus busOld : buses) {
			StringBuffer sb = new StringBuffer();
			sb.append("车辆" + i + ": ");
			sb.append(busOld.getBusInfoByNextStation(mTargetStation, ""));
			addItemViewOld(rootPanel, sb.toString());
			if (i != buses.size()) {
				addDivder(rootPanel);
			}
			i++;
		}
	}

	private String getTitle(Bus bus) {
		final StringBuffer sb = new StringBuffer();
		sb.append("距" + "'" + String.valueOf(bus.getNextStation()) + "'" + "站");
		return sb.toString();
	}

	private void addDivder(LinearLayout panel) {
		DivderView diverView = new DivderView(getContext());
		diverView.setColor(Color.rgb(0x7f, 0xd0, 0xff));
		// Each divider is 1 pixel high with 20-pixel side margins.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lp.leftMargin = 20;
		lp.rightMargin = 20;
		panel.addView(diverView, lp);
	}
	
	public String getPrefix(Bus bus, Station target) {
		// The conditions are tested in order and the first match wins. Any arrival or pause state
		// gives an empty prefix. Otherwise the prefix refers to the target station when the bus's
		// next stop number equals the target's, and to the next stop when it does not.
		return bus.isArrivedForTarget(target) ? "" : 
			bus.isWillArriveForTarget(target) ? "" : 
			bus.isPausedForNextStation() ? "" : 
			bus.isWillArriveForNextStation() ? "" : 
			bus.getNextStationNo() == target.getNumber() ? "距目标站" : "距下一站";
	}
	
	private void addItemView(LinearLayout rootPanel, Bus bus, int index) {
		Log.d("temp", rootPanel.getMeasuredWidth() + "," + rootPanel.getWidth());
		final LinearLayout panel = new LinearLayout(getContext());
		LinearLayout.LayoutParams lpOfPanle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		panel.setGravity(Gravity.CENTER_VERTICAL);
		rootPanel.addView(panel, lpOfPanle);

		TextView titletv = new TextView(getContext());
		titletv.setGravity(Gravity.CENTER);
		titletv.setPadding(10, 10, 10, 10);
		titletv.setTextColor(Color.WHITE);
		final StringBuffer titleSb = new StringBuffer();
		titleSb.append("车辆" + index);
		titletv.setText(titleSb.toString());
		titletv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Weights of 23 and 77 split each row's width between the title and the details.
		LinearLayout.LayoutParams lpOfLeft = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 23);
		panel.addView(titletv, lpOfLeft);
		
		final LinearLayout rightPart =  new LinearLayout(getContext());
		rightPart.setOrientation(LinearLayout.VERTICAL);
		rightPart.setGravity(Gravity.TOP | Gravity.LEFT);
		LinearLayout.LayoutParams lpOfRightPart = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 77);
		panel.addView(rightPart, lpOfRightPart);
		
		MyTextView tv = new MyTextView(getContext());
		tv.setTextColor(Color.WHITE);
		String prefix = getPrefix(bus, mTargetStation);
		tv.setText(prefix + bus.getBusInfoByNextStation(mTargetStation, ""));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		setMarquee(tv);
		LinearLayout.LayoutParams lpOfRight = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rightPart.addView(tv, lpOfRight);
		
		// A second line with the distance to the target is added only when the target lies beyond
		// the bus's next stop.
		if(needShowTargetDesc(bus)) {
			MyTextView targetStationTv = new MyTextView(getContext());
			targetStationTv.setTextColor(Color.WHITE);
			targetStationTv.setText("距目标站：" + bus.getBusInfoOnlyForTarget(mTargetStation, ""));
			targetStationTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			setMarquee(targetStationTv);
			LinearLayout.LayoutParams lpOfTargetStationTv = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rightPart.addView(targetStationTv, lpOfTargetStationTv);
		} 
	}
	
	
	private boolean needShowTargetDesc(Bus bus) {
		// Example: a target number of 8 and a next stop of 5 give 3, which is greater than 0, so
		// the target line is shown.
		return mTargetStation.getNumber() - bus.getNextStationNo() > 0;
	}
	
	private void setMarquee(MyTextView view) {
		view.setEllipsize(TruncateAt.MARQUEE);
		// A marquee scrolls only on a single-line, focusable view; a repeat limit of -1 makes it
		// repeat indefinitely.
		view.setFocusable(true);
		view.setMarqueeRepeatLimit(-1);
		view.setSingleLine();
		// Multiplying before dividing keeps precision in integer math: a 400-pixel popup gives 400
		// * 77 / 100 = 308.
		view.setWidth(window.getShowCarsPopupWindowWidth() * BUSINFO_PERCENT / 100);
	}

	private void addItemViewOld(LinearLayout panel, String distanceDesc, int textGravity) {
		TextView titletv = new TextView(getContext());
		titletv.setGravity(textGravity);
		titletv.setPadding(10, 10, 10, 10);
		titletv.setTextColor(Color.WHITE);
		titletv.setSingleLine(true);
		titletv.setEllipsize(TruncateAt.END);
		LinearLayout.LayoutParams titletvLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titletv.setText(distanceDesc);
		titletv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		panel.addView(titletv, titletvLP);
	}
	
	private void addItemViewOld(LinearLayout panel, String distanceDesc) {
		addItemViewOld(panel, distanceDesc, Gravity.TOP | Gravity.LEFT);
	}
	
	public void setTargetStation(Station targetStation) {
		mTargetStation = targetStation;
	}

	public void setStateDesc(String state) {
		mTxtView.setText(state);
	}

	public void dismissPopupWindow() {
		if(window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	public void showTargetState() {
		// The image is hidden and the caption turns red until showNormalState undoes it.
		mCarImageView.setVisibility(View.INVISIBLE);
		mTxtView.setVisibility(View.VISIBLE);
		mTxtView.setTextColor(Color.RED);
	}

	private ColorStateList mNormalTextColors;

	/**
	 * Undoes showTargetState: the image shows again and the label takes back its colours.
	 */
	public void showNormalState() {
		mCarImageView.setVisibility(View.VISIBLE);
		mTxtView.setTextColor(mNormalTextColors);
	}

	/**
	 * Does nothing unless the popup is showing. It rebuilds the contents from the current tag,
	 * then dismisses the popup if CarsPanel has hidden this car.
	 */
	public void refreshPopupWindow() {
		if(window != null && window.isShowing()) {
			if(mRootpanel != null) {
				fillShowingPanel(mRootpanel);
			}
			if(this.getVisibility() == View.INVISIBLE || this.getVisibility() == View.GONE) {
				dismissPopupWindow();
			}
		}
	}

}
