/* Stand-in for the Baidu map SDK 3.x (a renderer that cannot be had here): only the members the app calls. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Keeps the overlays, the status, my location and the info window; its MapView draws them. */
public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng position);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mView;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private MyLocationConfiguration mLocationConfiguration;
    private MyLocationData mLocationData;
    private boolean mMyLocationEnabled;
    private InfoWindow mInfoWindow;
    OnMarkerClickListener mMarkerClickListener;
    OnMapLoadedCallback mLoadedCallback;
    OnMapClickListener mMapClickListener;
    private OnMapStatusChangeListener mStatusChangeListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    /**
     * Takes the new status at once and calls the listener's start, change and finish back to back
     * on the caller's thread; the SDK instead animates and reports finish later.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus s = update.mStatus;
        float zoom = Float.isNaN(s.zoom) ? mStatus.zoom : s.zoom;
        mStatus = new MapStatus(s.target != null ? s.target : mStatus.target, zoom);
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onMapStatusChangeStart(mStatus);
            mStatusChangeListener.onMapStatusChange(mStatus);
            mStatusChangeListener.onMapStatusChangeFinish(mStatus);
        }
        mView.invalidate();
    }

    public float getMaxZoomLevel() {
        return 21f;
    }

    public float getMinZoomLevel() {
        return 3f;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlay.mMap = this;
        mOverlays.add(overlay);
        mView.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
        mView.invalidate();
    }

    /** What the map shows now. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(mOverlays);
    }

    public void clear() {
        mOverlays.clear();
        mInfoWindow = null;
        mView.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return mLocationConfiguration;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
        mView.invalidate();
    }

    /** The location dot, or null while it is off or unknown. */
    public MyLocationData getMyLocationData() {
        return mMyLocationEnabled ? mLocationData : null;
    }

    public void showInfoWindow(InfoWindow window) {
        mInfoWindow = window;
        mView.invalidate();
    }

    public void hideInfoWindow() {
        mInfoWindow = null;
        mView.invalidate();
    }

    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    /** A tap on the marker, as the user gives it. */
    public void performMarkerClick(Marker marker) {
        // Not an SDK method: lets a test deliver a marker tap, as the SDK's own touch handling
        // would.
        if (mMarkerClickListener != null) {
            mMarkerClickListener.onMarkerClick(marker);
        }
    }

    public void performMapClick(LatLng position) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(position);
        }
    }
}
