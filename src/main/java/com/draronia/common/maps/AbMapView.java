/*
 * Extends the Baidu map view with overlays it places by hand: zoom-in and zoom-out icons at the
 * bottom left, a horizontal action strip at the bottom right, and a hint bar across the top.
 * onLayout positions an overlay only while it is a direct child of this view, so adding or
 * removing it is what shows or drops it. The visibility setters only toggle an overlay that is
 * already attached. After each layout pass, a stored pair of spans is applied to the map
 * controller if both are nonzero, then cleared.
 */
package com.draronia.common.maps;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.util.UiUtils;
import com.draronia.nextbus.R;
import com.baidu.mapapi.MapView;

public class AbMapView extends MapView {
	private LinearLayout zoomControls;
	private LinearLayout actionControls;
	private LinearLayout hintControls;
	
	private boolean layoutDone;
	private int pendingSpanX;
	private int pendingSpanY;
	
	/**
	 * Used as raw pixels for the corner overlays, while the hint padding below is passed through
	 * UiUtils.dipToPx first.
	 */
	private static int controlMargin = 20;
	private static int hintPaddingH = 10;
	private static int hintPaddingV = 6;
	
	public AbMapView(Context context) {
		super(context);
		
		this.initView(context);
	}

	public AbMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.initView(context);
	}

	public AbMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.initView(context);
	}
	
	private void initView(Context context) {
		// Calls the superclass directly to turn off the map's own zoom controls, so the override
		// below is bypassed and the custom icons are not built until setBuiltInZoomControls is
		// called.
		super.setBuiltInZoomControls(false);
		
		this.createActionControls();
		this.createHintControls();
	}
	
	private void createZoomControls() {
		zoomControls = new LinearLayout(getContext());
		zoomControls.setOrientation(LinearLayout.VERTICAL);
		
		ImageView zoomInView = new ImageView(getContext());
		zoomInView.setImageResource(R.drawable.ic_zoom_in);
		zoomInView.setClickable(true);
		zoomInView.setOnClickListener(new ZoomInListener(this));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				1);
		zoomControls.addView(zoomInView, params);
		
		ImageView zoomOutView = new ImageView(getContext());
		zoomOutView.setImageResource(R.drawable.ic_zoom_out);
		zoomOutView.setClickable(true);
		zoomOutView.setOnClickListener(new ZoomOutListener(this));
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				1);
		zoomControls.addView(zoomOutView, params);
	}
	
	private void createActionControls() {
		actionControls = new LinearLayout(getContext());
		actionControls.setOrientation(LinearLayout.HORIZONTAL);
	}
	
	private void createHintControls() {
		hintControls = new LinearLayout(getContext());
		hintControls.setBackgroundResource(R.drawable.bg_map_hint);
		hintControls.setOrientation(LinearLayout.VERTICAL);
		int paddingHInPx = UiUtils.dipToPx(getContext(), hintPaddingH);
		int paddingVInPx = UiUtils.dipToPx(getContext(), hintPaddingV);
		hintControls.setPadding(paddingHInPx, paddingVInPx, paddingHInPx, paddingVInPx);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		int width = right - left;
		int height = bottom - top;
		// zoom controls in the bottom-left corner
		if (zoomControls != null && zoomControls.getParent() == this) {
			zoomControls.setLayoutParams(new ViewGroup.LayoutParams(width, height));
			zoomControls.measure(width, height);
			// With height 800, margin 20 and a measured height of 100, the icons run from top 680
			// to bottom 780.
			zoomControls.layout(controlMargin, height - controlMargin - zoomControls.getMeasuredHeight(), controlMargin + zoomControls.getMeasuredWidth(), height - controlMargin);
		}
		
		// action controls in the bottom-right corner
		if (actionControls != null && actionControls.getParent() == this) {
			actionControls.setLayoutParams(new ViewGroup.LayoutParams(width, height));
			actionControls.measure(width, height);
			// Mirrors the zoom placement from the right edge: width 480, margin 20 and a measured
			// width of 150 give left 310 and right 460.
			actionControls.layout(width - controlMargin - actionControls.getMeasuredWidth(), height - controlMargin - actionControls.getMeasuredHeight(), width - controlMargin, height - controlMargin);
		}
		
		// hint bar across the full width at the top
		if (hintControls != null && hintControls.getParent() == this) {
			hintControls.setLayoutParams(new ViewGroup.LayoutParams(width, height));
			// The exact width makes the bar fill the map's width, while its height follows the
			// text and padding, capped at the map height.
			int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
			hintControls.measure(widthMeasureSpec, heightMeasureSpec);
			hintControls.layout(0, 0, width, hintControls.getMeasuredHeight());
		}
		
		layoutDone = true;
		// Both spans must be nonzero, and clearing them makes the zoom happen only once.
		if (pendingSpanX != 0 && pendingSpanY != 0) {
			getController().zoomToSpan(pendingSpanX, pendingSpanY);
			pendingSpanX = 0;
			pendingSpanY = 0;
		}
	}
	
	/**
	 * Uses INVISIBLE rather than GONE, and the strip shows only if it has been added as a child.
	 */
	public void setActionControlsVisiable(boolean visiable) {
		if (visiable) {
			actionControls.setVisibility(View.VISIBLE);
		} else {
			actionControls.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setBuiltInZoomControls(boolean on) {
		if (zoomControls == null) {
			createZoomControls();
		}
		
		// Removing first stops a second call with true from adding a view that already has a
		// parent, which addView rejects; false leaves the icons detached.
		this.removeView(zoomControls);
		if (on) {
			this.addView(zoomControls);
		}
	}
	
	public void setHintControlsVisiable(boolean visiable) {
		if (visiable) {
			hintControls.setVisibility(View.VISIBLE);
		} else {
			hintControls.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * A null or empty hint leaves the bar detached. Otherwise the bar's content is replaced by one
	 * black 18sp TextView and the bar is re-added so the next layout places it.
	 */
	public void setHintText(String hint) {
		this.removeView(hintControls);
		if (!TextUtils.isEmpty(hint)) {
			hintControls.removeAllViews();
			TextView textView = new TextView(getContext());
			textView.setText(hint);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(18f);
			hintControls.addView(textView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT)); 
			hintControls.setGravity(Gravity.CENTER_HORIZONTAL);
			this.addView(hintControls);
		}
	}
	
}
