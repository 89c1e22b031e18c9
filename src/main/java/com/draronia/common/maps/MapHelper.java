/*
 * Wraps a Baidu MapView and its BaiduMap in one helper that adds and removes markers, paths and
 * circles, moves and zooms the camera, shows the user's location, and draws its own locate and
 * zoom buttons. The constructor calls init, which registers the marker, click, load and status
 * listeners; each of them forwards to the optional callbacks that callers set through the setter
 * methods. Markers are tracked in two maps keyed by OverlayData (Overlay and BitmapDescriptor) so
 * that removeOverlayData, clearAll and onDestory can find and release them. Every marker carries
 * its OverlayData in a Bundle under the key "OverLayData", and the click and bubble code read it
 * back from there. The custom buttons are built only after the map has loaded, and they read the
 * padding and visibility fields as they stand at that moment.
 */
package com.draronia.common.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ZoomControls;

import com.draronia.ablib.location.AbLocationClient;
import com.draronia.ablib.location.Address;
import com.draronia.ablib.location.Locator;
import com.draronia.ablib.location.LocatorListener;
import com.draronia.ablib.map.common.OverlayData;
import com.draronia.ablib.map.overlay.CircleOverlayData;
import com.draronia.ablib.map.overlay.PathOverlayData;
import com.draronia.ablib.map.types.GeoPoint;
import com.draronia.utils.UIUtils;
import com.draronia.common.util.Utils;
import com.draronia.nextbus.R;
import com.draronia.nextbus.app.NextBusApplication;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 基于百度地图的MapHelper,将BaiduMap的功能封装,主要有以下功能: 
 *  	(1)添加Overlay,删除Overlay, Pop管理地图Overlay 
 *      (2)设置地图的中点的经纬度
 *      (3)设置地图的缩放级别
 *      (4)添加我的位置的相关处理
 *      (5)定位到当前位置相关处理
 *      (6)其它设置和监听事件的设置
 */
public class MapHelper {

	private static final String TAG = MapHelper.class.getSimpleName();

	/**
	 * Default bottom offset of the zoom buttons in dp; getZoomYPadding converts it to pixels when
	 * the buttons are placed.
	 */
	public static final int ZOOM_Y_PADDING = 13;

	/**
	 * Default right-side offset of the zoom buttons in dp, copied into mZoomXPadding for each
	 * helper.
	 */
	private static final int ZOOM_X_PADDING = 10;

	// 定位到当前位置的按钮默认的水平偏移(dpi)
	private static int LOCATE_QUICKLY_X_PADDING = 10;

	// 定位到当前位置的按钮默认的垂直偏移(dpi)
	public static int LOCATE_QUICKLY_Y_PADDING = 13;

	/**
	 * OverlayData of the marker most recently passed to showBubble; it is set even when that data
	 * is not clickable, and it is what the dismiss listener receives from map clicks and marker
	 * clicks.
	 */
	protected OverlayData mPopupOverlayData;

	// 百度MapView
	private MapView mMapView;

	// BaiduMap
	private BaiduMap mBaiduMap;

	// 上下文
	private Context mContext;

	/**
	 * Built in init and recycled in onDestory.
	 */
	private BitmapDescriptor mZoomToSpanDescriptor;

	// 定位到当前位置的Button
	private ImageView mLocateQuicklyView;

	// Marker监听器
	private BaiduMap.OnMarkerClickListener mOnMarkerClickListener = new BaiduMap.OnMarkerClickListener() {

		// Order matters: the dismiss callback runs before showBubble replaces mPopupOverlayData,
		// so it reports the bubble being closed, not the one about to open. Returning true marks
		// the click as handled.
		public boolean onMarkerClick(Marker marker) {
			Log.d(TAG, "onMarkerClick");
			animateToCentre(marker);
			callPopViewDismiss(marker);
			showBubble(marker);
			return true;
		}

		// Fires only for markers that carry extra info, which addOverlay always attaches; other
		// markers produce no dismiss event.
		private void callPopViewDismiss(Marker marker) {
			Bundle bundle = marker.getExtraInfo();
			if (bundle != null) {
				if (mOnPopViewDismissListener != null) {
					mOnPopViewDismissListener
							.onPopViewDismiss(mPopupOverlayData);
				}
			}
		}

		private void animateToCentre(Marker marker) {
			Bundle bundle = marker.getExtraInfo();
			if (bundle != null) {
				// Reads back the same OverlayData that addOverlay stored under this key;
				// non-clickable data leaves the camera where it is.
				OverlayData popupOverlayData = bundle.getParcelable("OverLayData");
				if (popupOverlayData != null && popupOverlayData.isClickable()) {
					// 通过点击的Marker的点动画到中间
					setCenter(popupOverlayData.mPosConverted);
				}
			}
		}
	};

	// 显示定位到当前位置的按钮
	private boolean mShowLocateQuickly = true;

	// 定位到当前位置的按钮相对于左边的偏移(dpi)
	private int mLocateQuicklyXPadding = LOCATE_QUICKLY_X_PADDING;

	// 定位到当前位置的按钮相对于底部的偏移(dpi)
	private int mLocateQuicklyYPadding = LOCATE_QUICKLY_Y_PADDING;

	// 缩放按钮相对于右边的的偏移距离,单位dpi
	private int mZoomXPadding = ZOOM_X_PADDING;

	// 缩放按钮相对于底部的偏移距离,单位dpi
	private int mZoomYPadding = ZOOM_Y_PADDING;

	/**
	 * Vertical container holding zoom-in, a divider and zoom-out; addZoomControls discards and
	 * rebuilds it on each call.
	 */
	private LinearLayout mZoomControls;

	// 是否显示缩放按钮
	private boolean mShowZoomControls = true;

	// 存放Bitmap的Descriptor,方便销毁
	private HashMap<OverlayData, BitmapDescriptor> mBitmapDescriptors = new HashMap<OverlayData, BitmapDescriptor>();

	// 存放Overlay,方便删除
	private HashMap<OverlayData, Overlay> mOverlays = new HashMap<OverlayData, Overlay>();

	// 用于定位当前位置
	private AbLocationClient mLocationClient;

	// 点击地图地掉用的Callback
	private OnABMapClickListener mOnABMapClickListener;

	// 地图加载完毕后会掉用的Callback
	private OnABMapLoadedCallback mOnMapLoadedCallback;

	/**
	 * Receives fresh fixes from the quick-locate button; while it is null, a newly requested
	 * location is neither drawn nor reported.
	 */
	private OnLocateListener mOnLocateQuicklyListener;

	private Button switchButton;

	/**
	 * Receives the OverlayData bundle when the shown info window is tapped.
	 */
	private OnABPopWindownClickListener mOnPopWindownClickListener;

	/**
	 * Called with each bubble view before it is turned into a bitmap, so edits made there show in
	 * the bubble.
	 */
	private OnPopViewShow mOnAbPopViewShowListener;

	private Button guideButton;

	/**
	 * Told when a bubble closes, from a marker click or from a tap on the map.
	 */
	private OnPopViewDismiss mOnPopViewDismissListener;

	// 地图状态发生改变时的监听者
	private OnMapStatusChangeListener mOnMapStatusChangeListener;

	// 我的位置的Bitmap的Descriptor
	private BitmapDescriptor mLocationDescriptor;

	/**
	 * Keeps the application context rather than the activity's, and takes the location client from
	 * the application singleton. init runs last because it needs mBaiduMap and mMapView already
	 * set.
	 */
	public MapHelper(MapView mapView) {
		mMapView = mapView;
		mContext = mapView.getContext().getApplicationContext();
		mBaiduMap = mMapView.getMap();
		mLocationClient = NextBusApplication.mINSTANCE.getAbLocationClient();
		init();
	}

	/**
	 * 设置地图的中点为Giji
	 * 
	 * @param gijiPoint
	 */
	public void setCenter(GeoPoint gijiPoint) {
		// A null point is ignored, so the camera stays where it is.
		if (gijiPoint == null) {
			return;
		}
		LatLng latLng = new LatLng(gijiPoint.getLatitude(),
				gijiPoint.getLongitude());
		MapStatus mapStatus = new MapStatus.Builder().target(latLng).build();
		MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiduMap.animateMapStatus(update);
	}

	/**
	 * 返回地图中点的Giji
	 * 
	 * @return
	 */
	public GeoPoint getCenter() {
		LatLng center = mBaiduMap.getMapStatus().target;
		return new GeoPoint(center.latitude, center.longitude);
	}

	/**
	 * 设置当前的缩放层次
	 * 
	 * @param zoom
	 */
	public void setZoom(float zoom) {
		// Zoom values outside the map's own min and max are dropped without feedback. For example,
		// at the maximum level zoomIn asks for max + 1, which fails this check, so nothing
		// happens.
		float maxZoom = mBaiduMap.getMaxZoomLevel();
		float minZoom = mBaiduMap.getMinZoomLevel();
		if (!(zoom > maxZoom || zoom < minZoom)) {
			MapStatus mapStatus = new MapStatus.Builder().zoom(zoom).build();
			MapStatusUpdate update = MapStatusUpdateFactory
					.newMapStatus(mapStatus);
			mBaiduMap.animateMapStatus(update);
		}
	}

	/**
	 * 设置中点和当前的缩放层次
	 * 
	 * @param zoom
	 * @param geoPoint
	 */
	public void setZoomCentre(float zoom, GeoPoint geoPoint) {
		float maxZoom = mBaiduMap.getMaxZoomLevel();
		float minZoom = mBaiduMap.getMinZoomLevel();
		// When the zoom is out of range the centre is ignored too; the camera does not move at
		// all.
		if (!(zoom > maxZoom || zoom < minZoom)) {
			LatLng latLng = new LatLng(geoPoint.getLatitude(),
					geoPoint.getLongitude());
			MapStatus mapStatus = new MapStatus.Builder().zoom(zoom)
					.target(latLng).build();
			MapStatusUpdate update = MapStatusUpdateFactory
					.newMapStatus(mapStatus);
			mBaiduMap.animateMapStatus(update);
		}
	}

	/**
	 * 放大目前的层级+1
	 */
	public void zoomIn() {
		MapStatus mapStatus = mBaiduMap.getMapStatus();
		// Relative to the current status zoom, so repeated taps step one level at a time until
		// setZoom's range check stops them.
		setZoom(mapStatus.zoom + 1);
	}

	/**
	 * 缩小目前的层级-1
	 */
	public void zoomOut() {
		MapStatus mapStatus = mBaiduMap.getMapStatus();
		setZoom(mapStatus.zoom - 1);
	}

	/**
	 * 模拟点击Marker
	 * 
	 * @param datat
	 */
	public void preClickMarker(OverlayData datat) {
		Log.d(TAG, "preClickMarker");
		// The data must have been added through addOverlay, because the click listener reads the
		// extra info of the marker found in mOverlays.
		if (datat != null) {
			Marker marker = (Marker) mOverlays.get(datat);
			mOnMarkerClickListener.onMarkerClick(marker);
		}
	}

	/**
	 * 更新PopView
	 */
	public void refreshBubble(OverlayData data) {
		Log.d(TAG, "refreshBubble");
		// Closes any bubble first without notifying the dismiss listener, then builds a new one
		// from the marker's current OverlayData.
		hidePopupWindow();
		if (data != null) {
			Marker marker = (Marker) mOverlays.get(data);
			showBubble(marker);
		}
	}

	/**
	 * PopWindow点击事件的回掉
	 * 
	 * @param onPopClickListener
	 */
	public void setOnPopClickListener(
			OnABPopWindownClickListener onPopClickListener) {
		mOnPopWindownClickListener = onPopClickListener;
	}

	/**
	 * @param onPopViewDismiss
	 */
	public void setOnPopViewDismiss(OnPopViewDismiss onPopViewDismiss) {
		mOnPopViewDismissListener = onPopViewDismiss;
	}

	/**
	 * 设置定位到当前位置的监听事件
	 * 
	 * @param onLocateListener
	 */
	public void setLocateQuicklyCallback(OnLocateListener onLocateListener) {
		mOnLocateQuicklyListener = onLocateListener;
	}

	/**
	 * 设置地图单击事件的回掉
	 * 
	 * @param onABMapClickListener
	 */
	public void setOnMapClickListener(OnABMapClickListener onABMapClickListener) {
		mOnABMapClickListener = onABMapClickListener;
	}

	/**
	 * 设置地图加载完毕后的回掉
	 * 
	 * @param onMapLoadedCallback
	 */
	public void setOnMapLoadedCallback(OnABMapLoadedCallback onMapLoadedCallback) {
		mOnMapLoadedCallback = onMapLoadedCallback;
	}

	/**
	 * 添加路径的覆盖物,这会通过Polyline(折线)画路径,如果路径的点数超过1000或者小于2,路径不会被绘制
	 * 
	 * @param pathOverlayData
	 */
	public void addPathOverlay(PathOverlayData pathOverlayData) {
		List<LatLng> points = new ArrayList<LatLng>();
		// Paths with fewer than 2 or more than 1000 points are only logged. For example, a 1-point
		// path has size 1 < 2 and draws nothing. Drawn paths are not stored in mOverlays, so only
		// clearAll removes them.
		if (pathOverlayData.mPoints.size() > 1000
				|| pathOverlayData.mPoints.size() < 2) {
			Log.d("", "path路径的大小异常:" + pathOverlayData.mPoints.size());
			return;
		} else {
			points.clear();
			for (GeoPoint data : pathOverlayData.mPoints) {
				points.add(new LatLng(data.getLatitude(), data.getLongitude()));
			}
			OverlayOptions polylineOverlay = new PolylineOptions()
					.points(points).color(pathOverlayData.mColor)
					.width(pathOverlayData.mWith);
			mBaiduMap.addOverlay(polylineOverlay);
		}
	}

	/**
	 * 添加虚线路径的覆盖物
	 * 
	 * @param pathOverlayData
	 */
	public void addDottedPathOverlay(PathOverlayData pathOverlayData) {
		List<LatLng> points = new ArrayList<LatLng>();
		// Same limits and conversion as addPathOverlay; the one difference is dottedLine(true).
		if (pathOverlayData.mPoints.size() > 1000
				|| pathOverlayData.mPoints.size() < 2) {
			Log.d("", "path路径的大小异常:" + pathOverlayData.mPoints.size());
			return;
		} else {
			points.clear();
			for (GeoPoint data : pathOverlayData.mPoints) {
				points.add(new LatLng(data.getLatitude(), data.getLongitude()));
			}
			OverlayOptions polylineOverlay = new PolylineOptions()
					.points(points).color(pathOverlayData.mColor)
					.width(pathOverlayData.mWith).dottedLine(true);
			mBaiduMap.addOverlay(polylineOverlay);
		}
	}

	public void addCircleOverlay(CircleOverlayData circleOverlayData) {
		LatLng circle = new LatLng(circleOverlayData.mCentrePoint.getLatitude(),
				circleOverlayData.mCentrePoint.getLongitude());
		// The stroke width and the stroke and fill colours are fixed here; only the centre and
		// radius come from the data. The circle is not tracked, so only clearAll removes it.
		OverlayOptions ooCircle = new CircleOptions().center(circle)
				.radius(circleOverlayData.mRadius)
				.stroke(new Stroke(2, 0x99333399))
				.fillColor(0x336699FF);
		mBaiduMap.addOverlay(ooCircle);
	}

	/**
	 * 添加OverlayData集合的覆盖物
	 * 
	 * @param overlays
	 */
	public void addOverlays(List<OverlayData> overlays) {
		// A null list is skipped; each element goes through addOverlay in list order.
		if (overlays != null) {
			for (OverlayData overlayData : overlays) {
				addOverlay(overlayData);
			}
		}
	}

	/**
	 * 添加覆盖物
	 * 
	 * @param overlayData
	 */
	public void addOverlay(OverlayData overlayData) {
		// 创建MarkerOptions
		BitmapDescriptor bmpDescriptor = getBitmapDescriptor(overlayData);
		// 将Descriptor保存
		addBitmapDescriptors(overlayData, bmpDescriptor);
		// The icon descriptor has already been created and stored before recycle is called on the
		// data.
		overlayData.recycle();
		OverlayOptions stationOptions = new MarkerOptions()
				.icon(bmpDescriptor)
				.position(getLatLng(overlayData.mPosConverted))
				.anchor(overlayData.mIconOffsetX, overlayData.mIconOffsetY);
		// Keyed by the OverlayData's equality: adding equal data again replaces the stored Overlay
		// and descriptor, so later removal finds only the newest pair.
		Overlay stationOverlay = mBaiduMap.addOverlay(stationOptions);
		// 存放Overlay,方便删除
		mOverlays.put(overlayData, stationOverlay);
		Bundle bundle = new Bundle();
		// The click listener, animateToCentre and showBubble all read the data back from this key.
		bundle.putParcelable("OverLayData", overlayData);
		stationOverlay.setExtraInfo(bundle);

	}

	/**
	 * 清空地图上的Overlay,并释放保存的Overlay和Bitmap资源
	 */
	public void clearAll() {
		// Removes every overlay from the map itself, including untracked paths and circles, and
		// then drops the bookkeeping and recycles the stored descriptors.
		mBaiduMap.clear();
		freeOverlayRes();
	}

	public void clear(List<OverlayData> overlaysToRemove) {
		// Each entry is removed one by one; entries that were never added are no-ops in
		// removeOverlayData.
		for (OverlayData overlayData : overlaysToRemove) {
			removeOverlayData(overlayData);
		}
	}

	/**
	 * 删除指定的覆盖物
	 * 
	 * @param overlayData
	 */
	public void removeOverlayData(OverlayData overlayData) {
		// 删除覆盖物Overlay
		Overlay overlay = mOverlays.get(overlayData);
		// Removes the marker from the map and from tracking; the descriptor is handled on its own
		// because a null icon stores no usable descriptor.
		if (overlay != null) {
			Log.d(TAG, "删除了");
			mOverlays.remove(overlayData);
			overlay.remove();
		}

		// 删除Bitmap
		BitmapDescriptor descriptor = mBitmapDescriptors.get(overlayData);
		if (descriptor != null) {
			mBitmapDescriptors.remove(overlayData);
			descriptor.recycle();
		}

	}

	/**
	 * 按范围缩放地图,目前不做任何缩放
	 * 
	 * @param minLatitudeLetLng
	 * @param minLongitudeLetLng
	 * @param maxLatitudeLetLng
	 * @param maxLongitudeLetLng
	 */
	public void zoomToSpan(double minLatitudeLetLng, double minLongitudeLetLng,
			double maxLatitudeLetLng, double maxLongitudeLetLng) {
		List<Overlay> ld = new ArrayList<Overlay>();
	}

	/**
	 * 把目前覆盖物的范围设置成左上角和右上角
	 * 
	 * @param overLayDatas
	 */
	public void zoomToSpan(List<OverlayData> overLayDatas) {
		Log.d(TAG, "zoomToSpan");
		double minLatitudeLetLng = Double.MAX_VALUE;
		double minLongitudeLetLng = Double.MAX_VALUE;

		double maxLatitudeLetLng = 0;
		double maxLongitudeLetLng = 0;
		// Scans each item's converted position for the smallest and largest latitude and
		// longitude. Example: points (30, 120) and (31, 121) give min (30, 120) and max (31, 121).
		// With an empty list the minima stay Double.MAX_VALUE and the maxima stay 0.
		for (OverlayData overlayData : overLayDatas) {
			minLatitudeLetLng = Math.min(minLatitudeLetLng,
					overlayData.mPosConverted.getLatitude());
			minLongitudeLetLng = Math.min(minLongitudeLetLng,
					overlayData.mPosConverted.getLongitude());

			maxLatitudeLetLng = Math.max(maxLatitudeLetLng,
					overlayData.mPosConverted.getLatitude());
			maxLongitudeLetLng = Math.max(maxLongitudeLetLng,
					overlayData.mPosConverted.getLongitude());
		}
		zoomToSpan(minLatitudeLetLng, minLongitudeLetLng, maxLatitudeLetLng,
				maxLongitudeLetLng);
	}

	/**
	 * 设置我的位置是否可见
	 * 
	 * @param enable
	 */
	public void setMyLocationEnabled(boolean enable) {
		mBaiduMap.setMyLocationEnabled(enable);
		MyLocationConfiguration myLocationConfigeration = mBaiduMap
				.getLocationConfigeration();
		// Keeps the mode the map already has and falls back to NORMAL only when no configuration
		// exists yet; the icon is always the one built in init.
		MyLocationConfiguration.LocationMode currentMode = MyLocationConfiguration.LocationMode.NORMAL;
		if (myLocationConfigeration != null) {
			currentMode = myLocationConfigeration.locationMode;
		}
		MyLocationConfiguration config = new MyLocationConfiguration(
				currentMode, true, mLocationDescriptor);
		mBaiduMap.setMyLocationConfigeration(config);
		Location location = getLocation();
		Log.d("temp09", "location = " + location);
		// Pushes the cached last fix right away, so the dot appears without waiting for a new
		// location.
		if (location != null) {
			updateMyLocation(location);
		}
	}

	/**
	 * 更新我的位置的显示
	 * 
	 * @param locationGcj
	 */
	public void updateMyLocation(Location locationGcj) {
		if (locationGcj != null) {
			// Takes the raw Location, converts it with Utils.convertToBaiduGeoPoint1, and sets
			// direction to a fixed 0.
			GeoPoint geoPoint = Utils.convertToBaiduGeoPoint1(locationGcj);
			MyLocationData locData = new MyLocationData.Builder()
					.direction(0)
					.latitude(geoPoint.getLatitude())
					.longitude(geoPoint.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
		}
	}

	/**
	 * 设置定位到当前位置的按钮是否显示
	 * 
	 * @param enable
	 */
	public void setLocateQuicklyEnabled(boolean enable) {
		// Only stored; it takes effect the next time addLocateQuickly runs, on map load or through
		// resetLocateQuickly.
		mShowLocateQuickly = enable;
	}

	/**
	 * 设置定位到当前位置的按钮的偏移量
	 * 
	 * @param offsetYDpi
	 */
	public void setLocateQuicklyOffsetY(int offsetYDpi) {
		// In dp. Like the other offset and visibility setters, it is read only when the button is
		// next rebuilt.
		mLocateQuicklyYPadding = offsetYDpi;
	}

	/**
	 * 设置缩放按钮的垂直的偏移量
	 * 
	 * @param offsetYDpi
	 */
	public void setZoomOffsetY(int offsetYDpi) {
		mZoomYPadding = offsetYDpi;
	}

	/**
	 * 设置缩放按钮是否显示
	 * 
	 * @param enable
	 */
	public void setZoomEnable(boolean enable) {
		mShowZoomControls = enable;
	}

	/**
	 * 获取缓存定位的最后的位置信息
	 * 
	 * @return
	 */
	public Location getLocation() {
		// Returns null unless Utils.isValidLocation accepts the client's last fix; getLastLocation
		// is called once for the check and again for the value.
		return Utils.isValidLocation(mLocationClient.getLastLocation()) ? mLocationClient
				.getLastLocation() : null;

	}

	/**
	 * 隐藏弹出框
	 */
	public void hidePopupWindownInner(OverlayData popupData) {
		// Unlike hidePopupWindow, this also tells the dismiss listener which data was closed.
		mBaiduMap.hideInfoWindow();
		if (mOnPopViewDismissListener != null) {
			mOnPopViewDismissListener.onPopViewDismiss(popupData);
		}
	}

	/**
	 * 隐藏弹出框
	 */
	public void hidePopupWindow() {
		mBaiduMap.hideInfoWindow();
	}

	/**
	 * 释放资源,地图销毁的时候被调用
	 */
	public void onDestory() {
		// 销毁Overlay，Bitmap
		freeOverlayRes();
		// The location icon is also held by the my-location configuration set in
		// setMyLocationEnabled, so it is released here rather than in freeOverlayRes.
		mLocationDescriptor.recycle();
		mZoomToSpanDescriptor.recycle();

		mBaiduMap.setMyLocationEnabled(false);
	}

	/**
	 * 释放Overlay和Bitmap的资源
	 */
	private void freeOverlayRes() {
		// Only the bookkeeping is cleared; overlays stay drawn on the map unless mBaiduMap.clear()
		// ran first, as in clearAll.
		mOverlays.clear();
		destoryBitmapDescriptors();
	}

	private void init() {
		mZoomToSpanDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_launcher);
		mLocationDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_my_location);

		// 不显示内置的缩放按钮
		setBuiltInZoomControls(false);

		// 添加Marker的监听事件
		mBaiduMap.setOnMarkerClickListener(mOnMarkerClickListener);

		// BaiduMap的加载完毕后的回掉
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			// Both buttons read the MapView's height to place themselves; before layout an Android
			// view reports 0, so they are added here and not in the constructor. The caller's
			// callback runs after they exist.
			public void onMapLoaded() {
				Log.d(TAG, "MapHelper.setOnMapLoadedCallback");
				addLocateQuickly();
				addZoomControls();

				if (mOnMapLoadedCallback != null) {
					mOnMapLoadedCallback.onMapLoaded();
				}
			}

		});

		// BaiduMap地图点击事件的监听
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			// The caller's callback runs first, then any open bubble is closed and reported with
			// the current mPopupOverlayData.
			public void onMapClick(LatLng position) {
				if (mOnABMapClickListener != null) {
					mOnABMapClickListener.onMapClick(position);
				} 
				hidePopupWindownInner(mPopupOverlayData);
			}

			// Returning false leaves clicks on the map's own points of interest unhandled by this
			// helper.
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
		});

		// BaiduMap地图状态发生改变的事件监听
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			// All three callbacks pass the result of set on this one shared field instead of
			// creating a new GeoPoint per event.
			GeoPoint geoPoint = new GeoPoint(0, 0);

			public void onMapStatusChangeStart(MapStatus mapStatus) {
				if (mOnMapStatusChangeListener != null) {
					mOnMapStatusChangeListener
							.onMapStatusChangeStart(geoPoint.set(
									mapStatus.target.latitude,
									mapStatus.target.longitude));
				}
			}

			public void onMapStatusChange(MapStatus mapStatus) {
				if (mOnMapStatusChangeListener != null) {
					mOnMapStatusChangeListener
							.onMapStatusChange(geoPoint.set(
									mapStatus.target.latitude,
									mapStatus.target.longitude));
				}
			}

			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				if (mOnMapStatusChangeListener != null) {
					mOnMapStatusChangeListener
							.onMapStatusChangeFinish(geoPoint.set(
									mapStatus.target.latitude,
									mapStatus.target.longitude));
				}
			}
		});

	}

	/**
	 * 返回定位到当前位置的按钮
	 * 
	 * @return
	 */
	public ImageView getLocateQuicklyView() {
		return mLocateQuicklyView;
	}

	/**
	 * 设置内置的例如缩放的Button是否显示
	 * 
	 * @param b
	 */
	private void setBuiltInZoomControls(boolean b) {
		// Only direct children of the MapView are checked; each ZoomControls found is made visible
		// or removed from layout with GONE.
		int count = mMapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				if (b == true) {
					child.setVisibility(View.VISIBLE);
				} else {
					child.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 添加切换Button
	 */
	@SuppressWarnings("unused")
	private void addSwitchButton() {
		mMapView.removeView(switchButton);
		int mapHeight = mMapView.getHeight();
		MapViewLayoutParams lp = new MapViewLayoutParams.Builder()
				.layoutMode(
						MapViewLayoutParams.ELayoutMode.absoluteMode)
				.align(1, 16).
				point(new Point(getLocateQuicklyXPadding(),
						mapHeight - getLocateQuicklyYPadding())).build();
	}

	/**
	 * 重置掉定位到当前位置的按钮
	 */
	public void resetLocateQuickly() {
		addLocateQuickly();
	}

	/**
	 * 添加定位到当前位置的按钮
	 */
	private void addLocateQuickly() {
		// Removes the previous button first, so a repeated call (resetLocateQuickly) replaces it
		// instead of stacking a second one.
		mMapView.removeView(mLocateQuicklyView);
		int mapHeight = mMapView.getHeight();
		// Absolute placement measured from the left edge and from the map height. Example: if
		// dpi2px returns 26 for the padding and the map is 800 px tall, the point is (dpi2px of
		// the X padding, 774).
		MapViewLayoutParams lp = new MapViewLayoutParams.Builder()
				.layoutMode(
						MapViewLayoutParams.ELayoutMode.absoluteMode)
				.align(1, 16).
				point(new Point(getLocateQuicklyXPadding(),
						mapHeight - getLocateQuicklyYPadding())).build();
		mLocateQuicklyView = new ImageView(mMapView.getContext());
		mLocateQuicklyView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				doQuickLocate();
			}

			private void doQuickLocate() {
				Log.d(TAG, "MapHelper.doQuickLocate");
				Location location = mLocationClient.getLastLocation();
				// A valid cached fix recentres the map at once; otherwise a toast is shown and a
				// new fix is requested. That fix updates the dot and the listener, but it does not
				// recentre the map.
				if (Utils.isValidLocation(location)) {
					GeoPoint centre = Utils.convertToBaiduGeoPoint1(location);
					setCenter(centre);
					updateMyLocation(location);
				} else {
					UIUtils.showShortToastInCenter(
							mMapView.getContext(),
							"正在定位...");
					mLocationClient.requestLocation(new LocatorListener() {

						public void onReceiveLocation(Location location,
								Locator locator) {
							if (Utils.isValidLocation(location)) {
								if (mOnLocateQuicklyListener != null) {
									updateMyLocation(location);
									mOnLocateQuicklyListener
											.onLocate(location);
								}
							}
						}

						public void onError() {
						}

						public void onReceiveAddress(Location querySrc,
								Address address) {
						}
					});
				}

			}
		});
		mLocateQuicklyView
				.setImageResource(com.draronia.ablib.R.drawable.bg_button_locate_centre);
		mMapView.addView(mLocateQuicklyView, lp);

		// 根据mShowLocateQuickly判断是否显示
		if (!mShowLocateQuickly) {
			mLocateQuicklyView.setVisibility(View.GONE);
		}

	}

	/**
	 * 重置缩放按钮
	 */
	public void resetZoomControls() {
		addZoomControls();
	}

	/**
	 * 添加缩放按钮，为了定制缩放图标，放弃使用内置的
	 */
	private void addZoomControls() {
		mMapView.removeView(mZoomControls);
		// Built with the application context held in mContext; each rebuild drops the old
		// container and its click handlers.
		mZoomControls = new LinearLayout(mContext);
		// 设置组件参数
		mZoomControls.setGravity(Gravity.CENTER_HORIZONTAL);
		mZoomControls.setOrientation(LinearLayout.VERTICAL);

		// 放大按钮
		ImageView zoomIn = new ImageView(mContext);
		zoomIn.setImageResource(com.draronia.ablib.R.drawable.ic_zoom_in);
		zoomIn.setClickable(true);
		zoomIn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				zoomIn();
			}
		});

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		mZoomControls.addView(zoomIn, lp1);

		// 放大和缩小按钮之间的分割线
		LinearLayout divder = new LinearLayout(mContext);
		divder.setBackgroundColor(mContext.getResources().getColor(
				R.color.gray));
		// The divider is the zoom icon's intrinsic width minus 14 dp and 1 px tall. Example: a 90
		// px icon with dpi2px(14) returning 28 gives a 62 px line.
		int zoomWidth = mContext.getResources()
				.getDrawable(com.draronia.ablib.R.drawable.ic_zoom_in)
				.getIntrinsicWidth()
				- UIUtils.dpi2px(mContext, 14);
		LinearLayout.LayoutParams lpDivder = new LinearLayout.LayoutParams(
				zoomWidth, 1);
		mZoomControls.addView(divder, lpDivder);

		// 缩小按钮
		ImageView zoomOut = new ImageView(mContext);
		zoomOut.setImageResource(com.draronia.ablib.R.drawable.ic_zoom_out);
		zoomOut.setClickable(true);
		zoomOut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zoomOut();
			}
		});
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		mZoomControls.addView(zoomOut, lp2);

		// 将放大和缩小按钮加入到map中
		int mapHeight = mMapView.getMeasuredHeight();
		int mapWidth = mMapView.getMeasuredWidth();
		MapViewLayoutParams lp = new MapViewLayoutParams.Builder()
				.layoutMode(
						MapViewLayoutParams.ELayoutMode.absoluteMode)
				.align(2, 16)
				.point(new Point(mapWidth - getZoomXPadding(), mapHeight
						- getZoomYPadding())).build();
		mMapView.addView(mZoomControls, lp);

		// 根据mShowZoomCOntrols判断是否显示改部分视图
		if (!mShowZoomControls) {
			mZoomControls.setVisibility(View.GONE);
		}
	}

	/**
	 * 释放所有的BitmapDescriptor
	 */
	private void destoryBitmapDescriptors() {
		// Entries stored as null, from data with no icon, are still iterated here.
		Collection<BitmapDescriptor> bitmapDescriptors = mBitmapDescriptors
				.values();
		for (BitmapDescriptor bitmapDescriptor : bitmapDescriptors) {
			bitmapDescriptor.recycle();
		}
		mBitmapDescriptors.clear();
	}

	/**
	 * 添加Bitmap的Descriptor,通过添加到HashMap中实现
	 * 
	 * @param overlayData
	 * @param bitmapDescriptor
	 */
	private void addBitmapDescriptors(OverlayData overlayData,
			BitmapDescriptor bitmapDescriptor) {
		mBitmapDescriptors.put(overlayData, bitmapDescriptor);
	}

	/**
	 * 将Giji转换成LatLng
	 * 
	 * @param pos
	 * @return
	 */
	private LatLng getLatLng(GeoPoint pos) {
		return new LatLng(pos.getLatitude(), pos.getLongitude());
	}

	/**
	 * 获得覆盖物落脚点的图标
	 * 
	 * @param overlayData
	 * @return
	 */
	private BitmapDescriptor getBitmapDescriptor(OverlayData overlayData) {
		BitmapDescriptor bmpDesc = null;
		// A positive resource id wins over a Bitmap; when neither is set the result is null, and
		// that null is still stored and used as the marker icon.
		if (overlayData.mIconResId > 0) {
			bmpDesc = BitmapDescriptorFactory.fromResource(overlayData.mIconResId);
		} else if (overlayData.mIcon != null) {
			bmpDesc = BitmapDescriptorFactory.fromBitmap(overlayData.mIcon);
		}
		return bmpDesc;
	}

	/**
	 * 获得缩放按钮x轴的偏移量
	 * 
	 * @return
	 */
	private int getZoomXPadding() {
		// The dp field is converted to pixels at placement time, so a change to mZoomXPadding
		// applies on the next rebuild.
		return UIUtils.dpi2px(mContext, mZoomXPadding);
	}

	/**
	 * 获得缩放按钮y轴的偏移量
	 * 
	 * @return
	 */
	private int getZoomYPadding() {
		return UIUtils.dpi2px(mContext, mZoomYPadding);
	}

	/**
	 * 定位到当前位置按钮的x轴的偏移量
	 * 
	 * @return
	 */
	private int getLocateQuicklyXPadding() {
		return UIUtils.dpi2px(mContext, mLocateQuicklyXPadding);
	}

	/**
	 * 定位到当前位置按钮的y轴的偏移量
	 * 
	 * @return
	 */
	private int getLocateQuicklyYPadding() {
		// Subtracted from the map height in addLocateQuickly, so larger values raise the button.
		return UIUtils.dpi2px(mContext, mLocateQuicklyYPadding);
	}

	/**
	 * 获得PopView显示的监听器
	 * 
	 * @return
	 */
	public OnPopViewShow getOnPopViewShow() {
		return mOnAbPopViewShowListener;
	}

	/**
	 * @param onPopViewShowListener
	 */
	public void setOnPopViewShowListener(OnPopViewShow onPopViewShowListener) {
		mOnAbPopViewShowListener = onPopViewShowListener;
	}

	/**
	 * 监听地图状态发生改变的监听事件
	 * 
	 * @param OnMapStatusChangeListener
	 */
	public void setOnMapStatusChangeListener(
			OnMapStatusChangeListener OnMapStatusChangeListener) {
		mOnMapStatusChangeListener = OnMapStatusChangeListener;
	}

	/**
	 * 地图上所有Overlay的集合
	 * 
	 * @return
	 */
	public Set<OverlayData> getOverlayDatas() {
		// This is the live key view of mOverlays, not a copy: later adds and removals show in it,
		// and removing from it drops tracking without removing the marker from the map.
		return mOverlays.keySet();
	}

	/**
	 * 显示Marker上的气泡
	 * 
	 * @param marker
	 */
	private void showBubble(Marker marker) {
		Log.d(TAG, "showBubble");
		Bundle bundle = marker.getExtraInfo();
		if (bundle != null) {
			final OverlayData popupOverlayData = bundle.getParcelable("OverLayData");
			// The field is updated before the clickable check, so a non-clickable marker still
			// becomes the data reported on the next dismiss.
			mPopupOverlayData = popupOverlayData;
			if (mPopupOverlayData != null && mPopupOverlayData.isClickable()) {
				InfoWindow mInfoWindow;

				InfoWindow.OnInfoWindowClickListener l = new InfoWindow.OnInfoWindowClickListener() {

					public void onInfoWindowClick() {
						if (mOnPopWindownClickListener != null) {
							Log.d(TAG, "点击了，不为null");
							// Uses the captured local popupOverlayData, so a later showBubble does
							// not change which bundle this window reports.
							mOnPopWindownClickListener
									.onPopClick(popupOverlayData.mBundle);
						}
					}
				};

				// marker所在的经纬度
				final LatLng ll = marker.getPosition();
				View popView = mPopupOverlayData
						.createPopWindow(mContext);
				popView.setTag(mPopupOverlayData);

				if (mOnAbPopViewShowListener != null) {
					// Runs before BitmapDescriptorFactory.fromView takes a snapshot, so changes
					// made by the listener appear in the bubble; later changes to popView do not.
					mOnAbPopViewShowListener.onPopViewShow(popView);
				}
								
				// The vertical offset is the negated pixel value of the data's mPopWindowOffset
				// dp, and the window is anchored at the marker's position.
				mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(popView), ll,
						-UIUtils.dpi2px(
								mContext, mPopupOverlayData.mPopWindowOffset),
						l);
				Log.d(TAG, "showInfoWindow");
				mBaiduMap.showInfoWindow(mInfoWindow);
			}
		}
	}

	/**
	 * 地图覆盖物单击事件的监听器
	 * 
	 */
	public interface OnABPopWindownClickListener {
		/**
		 * Receives mBundle of the OverlayData whose info window was tapped.
		 */
		public void onPopClick(Bundle bundle);
	}

	public interface OnPopViewShow {
		/**
		 * Receives the bubble view, already tagged with its OverlayData, before it is rendered.
		 */
		public void onPopViewShow(View view);
	}

	/**
	 * 地图加载完毕的Callback
	 * 
	 */
	public interface OnABMapLoadedCallback {
		/**
		 * Called from the map-loaded callback after the helper's own locate and zoom buttons are
		 * added.
		 */
		public void onMapLoaded();
	}

	/**
	 * 定位到当前位置的监听器
	 * 
	 */
	public interface OnLocateListener {
		/**
		 * Called only when a quick-locate request returns a valid location, after the my-location
		 * dot is updated.
		 */
		public void onLocate(Location location);
	}

	// 当地图状态发生改变的监听器
	public interface OnMapStatusChangeListener {

		/**
		 * 改变已经开始的回掉
		 * 
		 * @param geoPoint
		 *            中心点的位置
		 */
		public void onMapStatusChangeStart(GeoPoint geoPoint);

		/**
		 * 改变正在改变的回掉
		 * 
		 * @param geoPoint
		 *            中心点的位置
		 */
		public void onMapStatusChange(GeoPoint geoPoint);

		/**
		 * 改变结束的回掉
		 * 
		 * @param geoPoint
		 *            中心点的位置
		 */
		public void onMapStatusChangeFinish(GeoPoint geoPoint);

	}

	/**
	 * 地图的单击事件的监听器
	 * 
	 */
	public interface OnABMapClickListener {
		/**
		 * Called before the helper closes any open bubble for the same tap.
		 */
		public void onMapClick(LatLng point);
	}

	/**
	 * PopView消失的监听器
	 */
	public interface OnPopViewDismiss {
		/**
		 * May receive null when no marker has yet been shown through showBubble.
		 */
		public void onPopViewDismiss(OverlayData overlayData);
	}
	
	// 刷新地图
	public void invalidate(){
		// Only asks the MapView to redraw; it does not change overlays or map status.
		mMapView.invalidate();
	}

}
