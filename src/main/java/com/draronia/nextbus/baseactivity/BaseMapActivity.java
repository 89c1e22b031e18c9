/*
 * Base screen for map pages. onCreate sets up the map manager held by the application, and either
 * setContentView overload then builds the title bar, the back button and the AbMapView with id
 * map_view, with its custom zoom icons switched on. The manager is stopped on pause, started on
 * resume and released on destroy, next to the analytics session calls. Subclasses must call
 * setContentView after this class's onCreate, since map setup uses the manager fetched there.
 */
package com.draronia.nextbus.baseactivity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.draronia.util.UiUtils;
import com.draronia.common.maps.AbMapView;
import com.draronia.nextbus.R;
import com.draronia.nextbus.app.NextBusApplication;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MapActivity;
import com.umeng.analytics.MobclickAgent;

public class BaseMapActivity extends MapActivity {

	protected BMapManager mapManager;
	protected AbMapView mapView = null;

	private void initMap() {
		super.initMapActivity(mapManager);

		mapView = (AbMapView) findViewById(R.id.map_view);
		if (mapView == null) {
			// The layout must contain a view with id map_view, and the cast requires it to be an
			// AbMapView.
			throw new RuntimeException("map view is empty");
		}
		mapView.setBuiltInZoomControls(true);
	}

	private void setupBackButton() {
		setLeftButton(R.drawable.ic_back, new BackClickListener(this));
	}

	protected void hideButtons() {
		ImageButton btnLeft = (ImageButton) findViewById(R.id.btn_left);
		if (btnLeft != null) {
			btnLeft.setVisibility(View.INVISIBLE);
		}
		ImageButton btnRight = (ImageButton) findViewById(R.id.btn_right);
		if (btnRight != null) {
			btnRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does nothing when the layout has no btn_right.
	 */
	public void setRightButton(int icon, View.OnClickListener listener) {
		ImageButton btnRight = (ImageButton) findViewById(R.id.btn_right);
		if (btnRight != null) {
			btnRight.setImageResource(icon);
			btnRight.setOnClickListener(listener);
			showRightButton();
		}
	}

	protected void showLeftButton() {
		ImageButton btnLeft = (ImageButton) findViewById(R.id.btn_left);
		if (btnLeft != null) {
			btnLeft.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftButton(int icon, View.OnClickListener listener) {
		ImageButton btnLeft = (ImageButton) findViewById(R.id.btn_left);
		if (btnLeft != null) {
			btnLeft.setImageResource(icon);
			btnLeft.setOnClickListener(listener);
			showLeftButton();
		}
	}

	protected void showRightButton() {
		ImageButton btnRight = (ImageButton) findViewById(R.id.btn_right);
		if (btnRight != null) {
			btnRight.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this to come before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		NextBusApplication.getInstance().initMapManager(this);
		mapManager = NextBusApplication.getInstance().getMapManager();
	}

	@Override
	public void onDestroy() {
		NextBusApplication.getInstance().releaseMapManager();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		if (mapManager != null) {
			mapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if (mapManager != null) {
			mapManager.start();
		}
		super.onResume();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		
		UiUtils.initTitleBar(this);
		this.setupBackButton();
		this.initMap();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		
		UiUtils.initTitleBar(this);
		this.setupBackButton();
		this.initMap();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		
		// Hides both title buttons, including the back button set up in setContentView, so a later
		// setTitle needs setLeftButton or showLeftButton to bring it back.
		UiUtils.setTitleText(this, title);
		this.hideButtons();
	}

}
