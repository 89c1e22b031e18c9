/*
 * Shows one bus line on a Baidu map. The map holds the track polyline, a marker for each station
 * with start, end and target icons, and live bus markers that are rebuilt whenever the refresh
 * manager delivers real-time data. onCreate reads the line and stations from the intent, fills the
 * shared search parameters, then builds the map and the station overlays. onResume and onPause
 * start and stop the periodic refresh, whose results arrive through onTaskStart and
 * onTaskComplete. Each marker bubble carries its Station or Bus under the bundle key "data", which
 * the lookups and the bubble click handler use to route to the correction screens.
 */
package com.draronia.nextbus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.draronia.ablib.map.common.OverlayData;
import com.draronia.ablib.map.common.WindowTitle;
import com.draronia.ablib.map.common.WindowTitleSubTitleNarrow;
import com.draronia.ablib.map.overlay.PathOverlayData;
import com.draronia.ablib.map.types.GeoPoint;
import com.draronia.common.maps.MapHelper;
import com.draronia.utils.UIUtils;
import com.draronia.common.util.Utils;
import com.draronia.common.widget.BetterPopupWindow;
import com.draronia.nextbus.baseactivity.BaseActivity;
import com.draronia.nextbus.correct.BusCorrectActivity;
import com.draronia.nextbus.correct.StationCorrectActivity;
import com.draronia.nextbus.manager.RefreshTaskManger;
import com.draronia.nextbus.modle.Bus;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.RealTimeData;
import com.draronia.nextbus.modle.Station;
import com.draronia.nextbus.widgets.ArrivalTimePanel;
import com.draronia.utils.DevicesUtil;
import com.baidu.mapapi.map.MapView;
import com.zhy.http.okhttp.requestBase.TaskListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NextBusMapActivity extends BaseActivity implements TaskListener<RealTimeData>, View.OnClickListener {

    private static final String TAG = "NextBusMapActivity";
    private DetailLine mLine;
    private Station mTargetStation;
    private Station mDefaultShowStation;
    /**
     * Shared with the refresh manager below as the same object, so filling it later in
     * setSearchParams still takes effect before onResume starts polling.
     */
    private NextBusDetailActivity.SearchParam mSearchParam = new NextBusDetailActivity.SearchParam();
    private Handler mHandler = new Handler();
    /**
     * Built during field initialisation with this activity as the TaskListener, so every poll
     * result comes back through onTaskStart and onTaskComplete.
     */
    private RefreshTaskManger mRefreshTaskManger = new RefreshTaskManger(mHandler, this, mSearchParam);
    /**
     * Bus markers from the latest refresh, removed from the map and rebuilt on each non-empty
     * result.
     */
    private List<OverlayData> mBuseOverlayDatas = new ArrayList<>();
    /**
     * Station markers in station-list order, each holding its Station under "data"; filled once
     * from onCreate.
     */
    private List<OverlayData> mStationOverlayDatas = new ArrayList<>();
    private MapView mMapView;
    private MapHelper mMapHelper;
    /**
     * Base images for ordinary and target station markers, combined with the station number by
     * UIUtils.getStationBitmapWithNum.
     */
    private Bitmap mStationBitmap;
    private Bitmap mTargetBitmap;
    private BetterPopupWindow mSelectCorrectTypeWindow;
    private RealTimeData mRealTimeData;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setSearchParams reads mLine and mTargetStation, the station overlays need
        // the decoded bitmaps, and initMap must create mMapHelper before any overlay or centring
        // call.
        initIntentData(getIntent());
        setSearchParams();
        setContentView(R.layout.activity_nextbus_map);
        setTitle(R.string.enter_station_car);
        showLeftImageButton();
        setRightButton();
        initView();
        initBitMap();
        initMap();
        addStationOverlays();
        updateMap();
    }

    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.actionbar_progress);
    }

    private void initBitMap() {
        // Both raw streams are closed by try-with-resources; if reading fails, the bitmaps not yet
        // decoded stay null.
        try (InputStream is = getResources().openRawResource(R.raw.ic_overly_station);
                InputStream target = getResources().openRawResource(R.raw.ic_target)) {
            mStationBitmap = BitmapFactory.decodeStream(is);
            mTargetBitmap = BitmapFactory.decodeStream(target);
        } catch (IOException e) {
            Log.e(TAG, "initBitMap", e);
        }
    }

    /**
     * 弹出泡泡
     *
     * @param station 要弹出泡泡的车站
     */
    private void popupStationBubble(final Station station) {
        // preClickMarker opens the station's bubble as if it had been tapped; a station with no
        // matching overlay is ignored.
        OverlayData stationOverlayData = findStationOverlayDataBy(station);
        if (stationOverlayData != null) {
            mMapHelper.preClickMarker(stationOverlayData);
        }
    }

    private OverlayData findStationOverlayDataBy(Station targetStation) {
        // Linear search comparing mNumber with the Station stored in each overlay's bundle;
        // returns null when nothing matches.
        for (OverlayData each : mStationOverlayDatas) {
            Station station = each.mBundle.getParcelable("data");
            if (targetStation.mNumber.equals(station.mNumber)) {
                return each;
            }
        }
        return null;
    }

    /**
     * 默认展示的是否为最后一站
     */
    private boolean isDefaultShowStationAtLast() {
        // Needs a non-empty station list, and compares by station number rather than by object
        // identity.
        Station lastStation = mLine.mStations.mStationlist.get(mLine.mStations.mStationlist.size() - 1);
        return mDefaultShowStation.getNumber() == lastStation.getNumber();
    }

    private void setSearchParams() {
        // The refresh manager receives the line id, target station number and line type as
        // strings.
        mSearchParam.mLineId = mLine.mlineId;
        mSearchParam.mStationNumber = String.valueOf(mTargetStation.getNumber());
        mSearchParam.mType = String.valueOf(mLine.mType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing restarts on every resume even when offline; the toast only warns the user.
        startRefreshTask();
        if (!DevicesUtil.isNetWorkValid()) {
            UIUtils.showShortToast(this, R.string.check_net_work);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here keeps the periodic task from updating the map while the activity is not in
        // the foreground.
        stopRefreshTask();
    }

    /**
     * 开始实时刷新
     */
    private void startRefreshTask() {
        if (mRefreshTaskManger != null) {
            mRefreshTaskManger.start();
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefreshTask() {
        if (mRefreshTaskManger != null) {
            mRefreshTaskManger.stop();
        }
    }

    private void initIntentData(Intent intent) {
        mLine = (DetailLine) intent.getParcelableExtra("EXTRA_LINE");
        // 需要关注的车站
        mTargetStation = intent.getParcelableExtra("EXTRA_STATION");
        // 默认展示的车站
        mDefaultShowStation = intent.getParcelableExtra("EXTRA_DEFAULT_STATION");
        // Without an explicit default station, the map centres on the target station.
        if (mDefaultShowStation == null) {
            mDefaultShowStation = mTargetStation;
        }
    }

    private void decodeLineAndStation(DetailLine line, Station targetStation, Station defaultShowStation) {
        // After decoding, the target and default stations are replaced by the list entries with
        // the same number string. Later lookups therefore see the decoded objects; with duplicate
        // numbers the last match wins.
        line.decode();
        for (Station each : line.mStations.mStationlist) {
            if (targetStation.getNumberStr().equals(each.getNumberStr())) {
                mTargetStation = each;
            }
        }
        if (defaultShowStation != null) {
            for (Station each : line.mStations.mStationlist) {
                if (defaultShowStation.getNumberStr().equals(each.getNumberStr())) {
                    mDefaultShowStation = each;
                }
            }
        }
    }

    /**
     * 更新地图位置到指定车站
     */
    private void updateMap() {
        if (mDefaultShowStation != null) {
            // Skipped when createPoint yields null; otherwise the point is converted to BD09
            // before centring at zoom 14.
            GeoPoint point = Utils.createPoint(mDefaultShowStation.mLon, mDefaultShowStation.mLat);
            if (point != null) {
                mMapHelper.setCenter(Utils.convertToBaiduGeoPoint1(point));
                mMapHelper.setZoom(14.0f);
            }
        }
    }

    private void initMap() {
        mMapView = (MapView) bindView(R.id.map_view);
        mMapHelper = new MapHelper(mMapView);
        mMapHelper.setZoomEnable(true);
        // These listeners track which bubble is open and route bubble taps to the correction
        // screens.
        mMapHelper.setOnPopViewShowListener(mOnPopViewShowListener);
        mMapHelper.setOnPopClickListener(mPopViewClickListener);
        mMapHelper.setOnPopViewDismiss(mPopViewDismissListener);
        mMapHelper.setMyLocationEnabled(true);
    }

    private void addStationOverlays() {
        // 填充车站数据
        addPathOverlay();
        addDataStationOverlay();
    }

    private void addPathOverlay() {
        PathOverlayData pathOverlayData = new PathOverlayData(getPathGeoPoints());
        mMapHelper.addPathOverlay(pathOverlayData);
    }

    /**
     * 增加车站 Overlay
     */
    private void addDataStationOverlay() {
        // Is -1 when the target is not in the list, and then no station gets the target icon.
        int targetIndex = findStationIndexByNo(mLine.mStations.mStationlist, mTargetStation);

        for (int i = 0; i < mLine.mStations.mStationlist.size(); i++) {
            Station each = mLine.mStations.mStationlist.get(i);
            OverlayData stationOverlayData = new OverlayData();
            GeoPoint geoPoint = Utils.createPoint(each.mLon, each.mLat);
            // 转换为BD09坐标系
            GeoPoint geoPointBaidu = Utils.convertToBaiduGeoPoint1(geoPoint);
            stationOverlayData.mPosConverted = geoPointBaidu;
            // Offsets of 0.5 on both axes centre the icon on the station point.
            stationOverlayData.mIconOffsetY = 0.5f;
            stationOverlayData.mIconOffsetX = 0.5f;
            stationOverlayData.mPopWindowOffset = 10;
            stationOverlayData.mBundle.putParcelable("data", each);
            WindowTitle windowTitle = new WindowTitle(R.layout.balloon_overlay_nextbus, each.mName + "站");
            stationOverlayData.setClickable(true, windowTitle);

            // First and last take precedence even when they are the target. For example, in a
            // 10-station list with target index 4, index 0 gets the start icon, 9 the end icon, 4
            // the numbered target bitmap and the rest the numbered station bitmap.
            if (i == 0) {
                stationOverlayData.mIconResId = R.drawable.ic_start;
            } else if (i == mLine.mStations.mStationlist.size() - 1) {
                stationOverlayData.mIconResId = R.drawable.ic_end;
            } else if (i == targetIndex) {
                stationOverlayData.mIcon = UIUtils.getStationBitmapWithNum(this, mTargetBitmap, each.getNumber());
            } else {
                stationOverlayData.mIcon = UIUtils.getStationBitmapWithNum(this, mStationBitmap, each.getNumber());
            }
            mStationOverlayDatas.add(stationOverlayData);
        }
        mMapHelper.addOverlays(mStationOverlayDatas);
    }

    private void addBusOverlay(List<Bus> busList) {
        // Only the list is emptied here; onTaskComplete calls removeBusOverlay beforehand to take
        // the old markers off the map.
        mBuseOverlayDatas.clear();
        for (Bus bus : busList) {
            OverlayData overlayData = new OverlayData();
            StringBuffer subTitle = new StringBuffer();
            overlayData.mIconResId = R.drawable.ic_overly_bus;
            Log.d(TAG, "" + bus.getLon() + bus.getLat());
            GeoPoint geoPoint = Utils.createPoint(bus.getLon(), bus.getLat());
            // Buses whose coordinates give no point are left off the map.
            if (geoPoint != null) {
                // 转换为在百度地图中显示的BD09
                overlayData.mPosConverted = Utils.convertToBaiduGeoPoint1(geoPoint);
                overlayData.mPopWindowOffset = 10;
                overlayData.mBundle.putParcelable("data", bus);
                StringBuffer title = new StringBuffer();
                getTitleAndSnippet(bus, title, subTitle);
                WindowTitleSubTitleNarrow windowTitle = new WindowTitleSubTitleNarrow(R.layout.balloon_overlay_nextbus,
                        title.toString(), subTitle.toString(), 0);
                overlayData.setClickable(true, windowTitle);
                mBuseOverlayDatas.add(overlayData);
            }
        }
        mMapHelper.addOverlays(mBuseOverlayDatas);
    }

    private void getTitleAndSnippet(Bus bus, StringBuffer title, StringBuffer snippet) {
        // 暂停服务和即将到达的车不显示信息
        if (!bus.isArrivedForTarget(mTargetStation) && !bus.isPausedForNextStation()
                && !bus.isWillArriveForNextStation()) {
            // The "距离<next station>站:" prefix and line break are added only for a bus that has not
            // reached the target, is not paused and is not about to reach its next station.
            title.append("距离");
            title.append(bus.getNextStation() + "站:");
            title.append("\n");
        }
        // The body text is always built by the bus relative to the target station, with or without
        // the prefix.
        title.append(bus.getBusInfoByNextStation(mTargetStation, ""));

    }

    private MapHelper.OnPopViewShow mOnPopViewShowListener = new MapHelper.OnPopViewShow() {

        @Override
        public void onPopViewShow(View view) {
            // Remembers the open bubble's overlay from the view tag, so refreshBusBubble can
            // redraw it after the bus markers are rebuilt.
            mPopOverlayData = (OverlayData) view.getTag();

        }
    };

    private OverlayData mPopOverlayData;

    private MapHelper.OnPopViewDismiss mPopViewDismissListener = new MapHelper.OnPopViewDismiss() {

        @Override
        public void onPopViewDismiss(OverlayData data) {
            mPopOverlayData = null;
        }
    };
    private MapHelper.OnABPopWindownClickListener mPopViewClickListener = new MapHelper.OnABPopWindownClickListener() {

        @Override
        public void onPopClick(Bundle bundle) {
            if (bundle != null) {
                // The type of the bundle's "data" picks the screen: a Bus goes to bus correction,
                // a Station to station correction, and anything else is ignored.
                Object data = bundle.getParcelable("data");
                if (data instanceof Bus) {
                    Bus bus = (Bus) data;
                    gotoBusCorrectActivity(bus);
                } else if (data instanceof Station) {
                    Station station = (Station) data;
                    gotoStationCorretActivity(station);
                }
            }

        }
    };

    public List<Station> subList(List<Station> list, int start, int end) {
        List<Station> subList = new ArrayList<>();
        // The end index is inclusive, and an end outside the list gives an empty result. For a
        // 5-item list, start 1 and end 3 give items 1 to 3, but end 5 gives nothing.
        for (int i = start; i <= end && end < list.size(); i++) {
            subList.add(list.get(i));
        }
        return subList;
    }

    private int findStationIndexByNo(List<Station> stationList, Station station) {
        for (int i = 0; i < stationList.size(); i++) {
            // Compares by station number; the first match wins.
            if (station.getNumber() == stationList.get(i).getNumber()) {
                return i;
            }
        }
        return -1;
    }

    private List<GeoPoint> getPathGeoPoints() {
        List<GeoPoint> list = new ArrayList<>();
        // The track is a flat comma list of longitude,latitude pairs. "120.5,30.25" becomes
        // longitude 120500000 and latitude 30250000 in micro-degrees (truncated to int), then it
        // is converted to BD09.
        String[] geoPoints = mLine.mTrackCoord.split(",");
        for (int i = 0; i < geoPoints.length; i += 2) {
            // A trailing unpaired value is skipped.
            if (i + 1 < geoPoints.length) {
                int lng = (int) (Double.parseDouble(geoPoints[i]) * 1E06);
                int lat = (int) (Double.parseDouble(geoPoints[i + 1]) * 1E06);
                // GeoPoint takes latitude first, so the pair order is swapped here.
                GeoPoint geoPoint = new GeoPoint(lat, lng);
                list.add(Utils.convertToBaiduGeoPoint1(geoPoint));
            }
        }


        return list;
    }

    public void gotoStationCorretActivity(Station station) {
        Intent intent = new Intent(this, StationCorrectActivity.class);
        intent.putExtra("EXTRA_LINE", mLine);
        intent.putExtra("EXTRA_STATION", station);
        // The target station travels separately from the station being corrected, which may differ
        // when the station comes from a bubble tap.
        intent.putExtra("EXTRA_TARGET_STATION", mTargetStation);
        startActivity(intent);
    }

    public void gotoBusCorrectActivity(Bus bus) {
        Intent intent = new Intent(this, BusCorrectActivity.class);
        intent.putExtra("EXTRA_LINE", mLine);
        intent.putExtra("EXTRA_BUS", bus);
        startActivity(intent);
    }

    private View.OnClickListener mRightBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            popupCorrectTypeWindow();
        }
    };

    private void setRightButton() {
        setRightImageButton(R.drawable.ic_correct, mRightBtnClickListener);
    }

    private void popupCorrectTypeWindow() {
        View parentView = findViewById(R.id.btn_right);
        // A new popup is built on each tap, anchored to the right title-bar button; both of its
        // entries route back to onClick.
        mSelectCorrectTypeWindow = new BetterPopupWindow(parentView);
        mSelectCorrectTypeWindow.setContentView(R.layout.popup_corrent);
        mSelectCorrectTypeWindow.getRoot().findViewById(R.id.station_corrent).setOnClickListener(this);
        mSelectCorrectTypeWindow.getRoot().findViewById(R.id.bus_corrent).setOnClickListener(this);
        mSelectCorrectTypeWindow.showLikePopDownMenu();
    }

    @Override
    public void onTaskStart(TaskListener<RealTimeData> realTimeDataTaskListener) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTaskComplete(TaskListener<RealTimeData> realTimeDataTaskListener, RealTimeData result,
                               Exception exception) {

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        // A null result, or one with no buses, leaves the previous bus markers and mRealTimeData
        // in place.
        if (result != null && result.getAllBus().size() > 0) {
            mRealTimeData = result;
            mRealTimeData.decode();
            // Old markers leave the map before the new ones are added, then any open bus bubble is
            // redrawn against its new overlay.
            removeBusOverlay();
            addBusOverlay(result.getAllBus());
            refreshBusBubble();
        }
    }

    private void refreshBusBubble() {
        // Only a bubble belonging to a Bus is redrawn. Its new overlay is found by bus id because
        // the old OverlayData objects were replaced.
        if ((mPopOverlayData != null)) {
            if (mPopOverlayData.mBundle != null
                    && mPopOverlayData.mBundle.getParcelable("data") != null
                    && mPopOverlayData.mBundle.getParcelable("data") instanceof Bus) {
                Bus bus = mPopOverlayData.mBundle.getParcelable("data");
                OverlayData overlayData = findBusOverlayDataBy(bus);
                if (overlayData != null) {
                    mMapHelper.refreshBubble(overlayData);
                }
            }
        }
    }

    private OverlayData findBusOverlayDataBy(Bus targetBus) {
        Log.d(TAG, "大小" + mBuseOverlayDatas.size());
        Log.d("temp11", "targetBusId = " + targetBus.getId());
        for (OverlayData each : mBuseOverlayDatas) {
            Bus bus = each.mBundle.getParcelable("data");
            Log.d("temp11", "bus Id = " + bus.getId());
            // Buses are matched by id, since each refresh brings new Bus instances.
            if (bus.getId().equals(targetBus.getId())) {
                return each;
            }
        }
        return null;
    }

    private void removeBusOverlay() {
        mMapHelper.clear(mBuseOverlayDatas);
    }

    @Override
    public void onClick(View v) {

        // The menu is dismissed first, whichever entry was chosen.
        if (mSelectCorrectTypeWindow != null && mSelectCorrectTypeWindow.isShowing()) {
            mSelectCorrectTypeWindow.dismiss();
        }

        if (v.getId() == R.id.station_corrent) {
            // Station correction from the menu always uses the target station.
            gotoStationCorretActivity(mTargetStation);
        } else if (v.getId() == R.id.bus_corrent) {
            if (mRealTimeData != null) {
                // Bus correction does not open the screen directly: it opens the nearest bus's
                // bubble, and tapping that bubble reaches BusCorrectActivity through
                // mPopViewClickListener. Before the first refresh result, nothing happens.
                Bus bus = ArrivalTimePanel.findNearestBus(mRealTimeData.getAllBus(), mTargetStation);
                if (bus != null) {
                    OverlayData oData = getOverlayDataBy(bus);
                    mMapHelper.preClickMarker(oData);
                }
            }
        }
    }

    /**
     * 根据车辆信息找到对应的 OverlayData
     */
    private OverlayData getOverlayDataBy(Bus bus) {
        // Searches every overlay held by the map helper and skips those whose data is not a Bus;
        // returns null if no id matches.
        Set<OverlayData> overlayDatas = mMapHelper.getOverlayDatas();
        for (OverlayData each : overlayDatas) {
            Object data = each.mBundle.get("data");
            if (data instanceof Bus) {
                Bus busData = (Bus) data;
                if (bus.getId().equals(busData.getId())) {
                    return each;
                }
            }
        }
        return null;
    }
}
