/*
 * Stop view for the target station, laid out vertically and centred. An animated pointer sits
 * above the stop container, and a car image starts hidden over the bottom of the icon. The
 * constructor copies the resource ids from the layout config before calling initView, because
 * initView and addStopContainer read those fields. getTargetCarView gives access to the hidden car
 * image.
 */
package com.draronia.nextbus.widgets.linedetailviewpanel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draronia.common.util.DeviceInfo;
import com.draronia.common.util.DisplayUtil;
import com.draronia.nextbus.modle.Station;

public class StopViewTarget extends StopViewAbstract {
	private ImageView mTargetCarView;
	private int mStopTargetResId;
	private int mTargetCarResId;
	private int mStopViewNarrowResId;

	public StopViewTarget(Context context, LineDetailViewPanel.LayoutConfig layoutConfig, Station station) {
		super(context, layoutConfig, station);
		mStopTargetResId = layoutConfig.mStopTargetResId;
		mTargetCarResId = layoutConfig.mCarTargetResId;
		mStopViewNarrowResId = layoutConfig.mStopViewNarrowResId;
		initView();
	}

	/**
	 * The pointer is added before the container so it sits above the icon. The drawable id is set
	 * first because addStopContainer reads it.
	 */
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		Context context = getContext();
		setStopResId(mStopTargetResId);
		addNarrow(context);
		addStopContainer(context);
	}

	private void addNarrow(Context context) {
		NarrowOfStopView narrow = new NarrowOfStopView(context,
				mStopViewNarrowResId);
		LinearLayout.LayoutParams narrowLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The value is in dp and is converted to pixels with the device scale for the gap below
		// the pointer.
		int redNarrowBottomToStop = 11;
		narrowLp.bottomMargin = DisplayUtil.dip2px(redNarrowBottomToStop,
				new DeviceInfo(getContext()).scale);
		
		// The animation is attached before the view is added to this layout.
		setAnimation(narrow);
		addView(narrow, narrowLp);
	}

	@Override
	protected FrameLayout addStopContainer(Context context) {
		// The car image is added last, so it draws on top of the icon and title, aligned to the
		// bottom centre.
		FrameLayout stopContainer = super.addStopContainer(context);
		mTargetCarView = new ImageView(context);
		// INVISIBLE, unlike GONE, still measures the image, so showing it later does not resize
		// the frame.
		mTargetCarView.setVisibility(View.INVISIBLE);
		mTargetCarView.setImageResource(mTargetCarResId);
		FrameLayout.LayoutParams targetCarLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		targetCarLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		stopContainer.addView(mTargetCarView, targetCarLp);
		
		return stopContainer;
	}
	
	private void setAnimation(View narrowView) {
		AnimationSet animationSet = new AnimationSet(true);
		// The pointer slides down by its own full height. Each run lasts 1000 ms, and a repeat
		// count of 2 gives three runs. With no fill-after, it ends back at its start.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, 1);
		translateAnimation.setDuration(1000);
		translateAnimation.setRepeatCount(2);
		animationSet.addAnimation(translateAnimation);
		narrowView.startAnimation(animationSet);
	}
	
	ImageView getTargetCarView() {
		return mTargetCarView;
	}
}
