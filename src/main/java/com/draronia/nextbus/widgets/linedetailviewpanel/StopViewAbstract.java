/*
 * Base for one stop in the row. It holds the station and layout config, and builds a frame that
 * stacks a clickable stop icon under a one-line scrolling title. Subclasses set the drawable id
 * and title margin, then call addStopContainer, which reads both once while building. Later setter
 * calls do not change views already built. Tapping the icon sends a broadcast carrying the
 * station.
 */
package com.draronia.nextbus.widgets.linedetailviewpanel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draronia.nextbus.R;
import com.draronia.nextbus.modle.Station;
import com.draronia.nextbus.widgets.MyTextView;

public class StopViewAbstract extends LinearLayout {
	private MyTextView mTitleView;
	private Station mStation;
	/**
	 * Pixel offset of the title from the top of the frame, used unless a subclass sets another
	 * value. StopViewNormal sets 0.
	 */
	private int mTitleTopMargin = 2;
	/**
	 * Icon used when a subclass never calls setStopResId.
	 */
	private int mStopResId = R.drawable.ic_3_stop_normal;
	protected LineDetailViewPanel.LayoutConfig mLayoutConfig;

	public StopViewAbstract(Context context, LineDetailViewPanel.LayoutConfig layoutConfig,
			Station station) {
		super(context);
		this.mStation = station;
		this.mLayoutConfig = layoutConfig;
	}

	/**
	 * The frame is returned so subclasses can stack more layers over the icon and title.
	 */
	protected FrameLayout addStopContainer(Context context) {
		FrameLayout stopContainer = new FrameLayout(context);
		LinearLayout.LayoutParams stopContainerLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(stopContainer, stopContainerLp);

		ImageView stopView = new ImageView(context);
		stopView.setOnClickListener(mEntryMapActivityListener);
		// The id set by the subclass before this call picks the icon. This drawable's intrinsic
		// width also sizes the title below.
		Drawable stopDrawable = getResources().getDrawable(getStopResId());
		stopView.setImageDrawable(stopDrawable);
		FrameLayout.LayoutParams stopLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		stopContainer.addView(stopView, stopLp);

		mTitleView = new MyTextView(context);
		mTitleView.setTextColor(Color.RED);
		mTitleView.setText(mStation.mName);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				mLayoutConfig.mStopViewTitleTextSize);
		mTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// The title needs focus for the marquee to scroll, and a repeat limit of -1 keeps it
		// scrolling indefinitely.
		mTitleView.setFocusable(true);
		mTitleView.setMarqueeRepeatLimit(-1);
		mTitleView.setSingleLine();
		mTitleView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		// The title is exactly as wide as the icon, so a longer name scrolls inside that width
		// instead of widening the stop.
		int stopViewWidth = stopDrawable.getIntrinsicWidth();
		mTitleView.setWidth(stopViewWidth);

		FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		titleLp.topMargin = getTitleTopMargin();
		stopContainer.addView(mTitleView, titleLp);

		return stopContainer;
	}

	/**
	 * Field initialisers run inside this constructor, before any subclass calls addStopContainer,
	 * so the listener exists when the icon is wired. The station is read at click time.
	 */
	private OnClickListener mEntryMapActivityListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent("ACTION_ENTRY_MAP_ACTIVITY");
			intent.putExtra("EXTRA_STATION", mStation);
			getContext().sendBroadcast(intent);
		}
	};

	public int getStopResId() {
		return mStopResId;
	}

	public MyTextView getTitleView() {
		return mTitleView;
	}

	/**
	 * Takes effect only for containers built after the call.
	 */
	public void setStopResId(int mStopResId) {
		this.mStopResId = mStopResId;
	}

	public int getTitleTopMargin() {
		return mTitleTopMargin;
	}

	public void setTitleTopMargin(int mTitleTopMargin) {
		this.mTitleTopMargin = mTitleTopMargin;
	}

}
