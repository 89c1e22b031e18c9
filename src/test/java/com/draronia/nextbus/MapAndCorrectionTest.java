/*
 * Drives the bus map screen and its two correction forms against the shared test server. openMap
 * loads line "101" through NextBusDataDownloader, starts NextBusMapActivity on the line's fifth
 * station and returns only once a marker carrying Bus data is on the map, so each test begins with
 * both stations and buses drawn. marker and bubbleTitle read the Baidu map's overlays and its open
 * info window, and follow checks which screen was started last and launches it. A form submission
 * is checked in two ways: the activity finishes with the success toast, and the server's last kept
 * request has the expected path and fields.
 */
package com.draronia.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.draronia.ablib.map.common.OverlayData;
import com.draronia.nextbus.correct.BusCorrectActivity;
import com.draronia.nextbus.correct.StationCorrectActivity;
import com.draronia.nextbus.modle.Bus;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.Station;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MapAndCorrectionTest extends AppTest {

    private NextBusMapActivity openMap() throws Exception {
        // answer.result stays null if the load fails, so the get(0) below would throw rather than
        // open a map with no line.
        RequestLayerTest.Answer<com.draronia.nextbus.modle.DetailLineList> answer = new RequestLayerTest.Answer<>();
        new com.draronia.nextbus.realtime.NextBusDataDownloader(RuntimeEnvironment.getApplication())
                .loadDetaileLine(false, "101", answer);
        waitFor(() -> answer.done);
        DetailLine line = answer.result.mLines.get(0);
        Intent intent = new Intent().putExtra(NextBusIntent.EXTRA_LINE, line)
                .putExtra(NextBusIntent.EXTRA_STATION, line.mStations.mStationlist.get(4));
        NextBusMapActivity map = launch(NextBusMapActivity.class, intent);
        // Station markers can be on the map before any bus marker, so waiting only for a map would
        // be too early.
        waitFor(() -> marker(map, Bus.class) != null);
        return map;
    }

    static BaiduMap baiduMap(Activity map) {
        // Every helper below reaches the map this way, so each test must run on an activity whose
        // layout contains map_view.
        return ((MapView) map.findViewById(R.id.map_view)).getMap();
    }

    /** The first marker whose data is of the given type. */
    static Marker marker(Activity map, Class<?> type) {
        // Each overlay's extra bundle holds an OverlayData under "OverLayData", and that object's
        // bundle keeps the model object under "data". Overlays without extras are skipped. The
        // scan returns null when nothing matches, and openMap's waitFor polls on that.
        for (Overlay overlay : baiduMap(map).getOverlays()) {
            Bundle extra = overlay.getExtraInfo();
            if (overlay instanceof Marker && extra != null
                    && type.isInstance(((OverlayData) extra.getParcelable("OverLayData")).mBundle.get("data"))) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    private static String bubbleTitle(Activity map) {
        // This throws if no info window is open, so every caller clicks a marker first.
        return ((TextView) baiduMap(map).getInfoWindow().getView().findViewById(R.id.balloon_item_title)).getText().toString();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // This asserts on the class name before launching, so a wrong target fails here and not
        // inside the next screen.
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    @Test
    public void theMapShowsTheLineAndItsBubblesOpenTheCorrections() throws Exception {
        NextBusMapActivity map = openMap();
        int stations = 0;
        for (Overlay overlay : baiduMap(map).getOverlays()) {
            // Unlike marker, this does not check getExtraInfo for null, so it relies on every
            // overlay carrying extras. Only Marker overlays whose data is a Station are counted.
            stations += overlay instanceof Marker && ((OverlayData) overlay.getExtraInfo().getParcelable("OverLayData"))
                    .mBundle.get("data") instanceof Station ? 1 : 0;
        }
        assertEquals(13, stations);

        // A marker click opens the station's bubble, and a click on the bubble starts the station
        // correction form.
        baiduMap(map).performMarkerClick(marker(map, Station.class));
        assertEquals("老山公交场站站", bubbleTitle(map));
        baiduMap(map).getInfoWindow().performClick();
        StationCorrectActivity station = follow(map, StationCorrectActivity.class);
        ListView list = station.findViewById(R.id.stationLv);
        assertEquals(13, list.getAdapter().getCount());

        // Buses move on the server, so the bus bubble's title is only checked to be non-empty. The
        // form must still be prefilled with the line's short name "1" and the bus id.
        baiduMap(map).performMarkerClick(marker(map, Bus.class));
        assertTrue(bubbleTitle(map).length() > 0);
        baiduMap(map).getInfoWindow().performClick();
        BusCorrectActivity bus = follow(map, BusCorrectActivity.class);
        assertEquals("1", ((TextView) bus.findViewById(R.id.lineTv)).getText().toString());
        assertTrue(((TextView) bus.findViewById(R.id.busIdTv)).getText().toString().startsWith("京B"));

        // btn_right submits the form. The activity finishing marks the request as done, and the
        // server has kept it by then.
        bus.findViewById(R.id.btn_right).performClick();
        waitFor(bus::isFinishing);
        assertEquals(bus.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        // server.kept is read from its end, so the last entry is taken as this submission.
        Map<String, String> kept = server.kept.get(server.kept.size() - 1);
        assertEquals("/ssgj/busCorrect", kept.get("path"));
        assertEquals("1", kept.get("linename"));
    }

    @Test
    public void zoomButtonsAndTheLocateButtonMoveTheMap() throws Exception {
        NextBusMapActivity map = openMap();
        MapView view = map.findViewById(R.id.map_view);
        ViewGroup zoom = null;
        View locate = null;
        // Children are classed by type. A ViewGroup child is taken as the zoom controls and any
        // other child as the locate button; if several of one kind exist, the last one wins.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ViewGroup) {
                zoom = (ViewGroup) view.getChildAt(i);
            } else {
                locate = view.getChildAt(i);
            }
        }
        float before = baiduMap(map).getMapStatus().zoom;
        // Child 0 zooms in one level and child 2 zooms out. Starting from before+1, two steps out
        // end at before-1. The delta of 0.01 absorbs float rounding.
        zoom.getChildAt(0).performClick();
        assertEquals(before + 1, baiduMap(map).getMapStatus().zoom, 0.01);
        zoom.getChildAt(2).performClick();
        zoom.getChildAt(2).performClick();
        assertEquals(before - 1, baiduMap(map).getMapStatus().zoom, 0.01);

        // The locate button recentres the map, and the target is checked to four decimal places.
        locate.performClick();
        assertEquals(39.9087, baiduMap(map).getMapStatus().target.latitude, 0.0001);
        assertEquals(116.3975, baiduMap(map).getMapStatus().target.longitude, 0.0001);
    }

    @Test
    public void theOtherTypeNeedsItsTextAndTheStationCorrectionIsSent() throws Exception {
        NextBusMapActivity map = openMap();
        // btn_right on the map opens a popup menu. Its bus entry opens a bus bubble, and a click
        // on that bubble leads to the bus form.
        map.findViewById(R.id.btn_right).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.bus_corrent).performClick();
        assertTrue(baiduMap(map).getInfoWindow() != null);
        baiduMap(map).getInfoWindow().performClick();
        BusCorrectActivity bus = follow(map, BusCorrectActivity.class);
        // The error type list shows on a tap. When item 4 is chosen and no text is given, the form
        // refuses to submit and shows a toast asking for the reason.
        bus.findViewById(R.id.busErrorTypeTv).performClick();
        ListView types = bus.findViewById(R.id.errorTypeLv);
        assertEquals(View.VISIBLE, types.getVisibility());
        types.performItemClick(types.getAdapter().getView(4, null, types), 4, 4);
        bus.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入其他错误原因", ShadowToast.getTextOfLatestToast());
        // A text of many lines makes the form taller than the screen; a drag scrolls it.
        ((TextView) bus.findViewById(R.id.busErrorEt)).setText(new String(new char[30]).replace("\0", "长\n"));
        // The wait makes sure layout has grown the content past the scroll view's height. Without
        // that there would be nothing to scroll, and the final assert would fail.
        View form = bus.findViewById(R.id.scrollView);
        waitFor(() -> ((ViewGroup) form).getChildAt(0).getHeight() > form.getHeight());
        // The finger goes from y=400 up to 100 in steps of 20: one DOWN and then 15 MOVEs,
        // followed by an UP. An upward drag scrolls the content, so scrollY turns positive.
        for (int y = 400; y >= 100; y -= 20) {
            form.dispatchTouchEvent(MotionEvent.obtain(0, y, y == 400 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        form.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(form.getScrollY() > 0);

        // The same menu's station entry starts the station correction form.
        map.findViewById(R.id.btn_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.station_corrent).performClick();
        StationCorrectActivity station = follow(map, StationCorrectActivity.class);
        station.findViewById(R.id.stationErrorTypeTv).performClick();
        assertEquals(View.VISIBLE, station.findViewById(R.id.errorTypeLv).getVisibility());
        ListView stations = station.findViewById(R.id.stationLv);
        // The refusal toast shows that the first tap on row 4 leaves no station chosen. The second
        // tap then chooses it, and the submit goes through.
        stations.performItemClick(stations.getAdapter().getView(4, null, stations), 4, 4);
        station.findViewById(R.id.btn_right).performClick();
        assertEquals("请至少选择一个纠错站点", ShadowToast.getTextOfLatestToast());
        stations.performItemClick(stations.getAdapter().getView(4, null, stations), 4, 4);
        station.findViewById(R.id.btn_right).performClick();
        waitFor(station::isFinishing);
        // "stats" holds the chosen station names, each followed by a comma. Here there is one
        // name, the line's fifth stop.
        assertEquals("公主坟,", server.kept.get(server.kept.size() - 1).get("stats"));
        assertEquals("/ssgj/stationCorrect", server.kept.get(server.kept.size() - 1).get("path"));
    }
}
