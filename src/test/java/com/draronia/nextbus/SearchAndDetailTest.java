/*
 * Tests the search tab, the line detail screen and the local line cache. The search test goes from
 * the grouped line list, through the typed filter and the station list, to the intent that opens
 * the detail. The detail tests build that intent with detailIntent and open it with openDetail.
 * The stop strip lives in fragments tagged "tag3", "tag5" and "tag7", one per zoom level; a pinch
 * switches between them, and scrolled advances a strip's scroll animation. find searches a view
 * tree depth first for the first shown view of a type.
 */
package com.draronia.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.common.widget.NextbusEditView;
import com.draronia.nextbus.manager.SettingsManager;
import com.draronia.nextbus.modle.Station;
import com.draronia.nextbus.realtime.NextBusSaveService;

import com.draronia.nextbus.widgets.linedetailviewpanel.CarsView;
import com.draronia.nextbus.widgets.linedetailviewpanel.LineDetailFragmentCommint;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchAndDetailTest extends AppTest {

    @Test
    public void searchListsGroupsFiltersAndOpensTheDetailAtTheStation() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        ExpandableListView all = main.findViewById(R.id.lv_all_lines);
        // The full list has three groups, and the first one holds 2 lines. Typing "1" then shows
        // three matches, with the night line last.
        waitFor(() -> all.getExpandableListAdapter().getGroupCount() == 3);
        TextView count = all.getExpandableListAdapter().getGroupView(0, false, null, all).findViewById(R.id.count);
        assertEquals("2条", count.getText().toString());

        TextView line = main.findViewById(R.id.et_line);
        line.setText("1");
        ListView cue = main.findViewById(R.id.lv_cue_lines);
        assertEquals(View.VISIBLE, cue.getVisibility());
        assertEquals(3, cue.getAdapter().getCount());
        assertEquals("1(老山公交场站-四惠枢纽站)", ((TextView) cue.getAdapter().getView(0, null, cue)
                .findViewById(R.id.line_name)).getText().toString());
        assertEquals("夜1(四惠枢纽站-老山公交场站)", ((TextView) cue.getAdapter().getView(2, null, cue)
                .findViewById(R.id.line_name)).getText().toString());

        // Choosing the first match loads its 13 stops. Tapping the fifth stop starts the detail
        // with that line's id and the stop's name.
        cue.performItemClick(cue.getAdapter().getView(0, null, cue), 0, 0);
        ListView stations = main.findViewById(R.id.lv_stations);
        waitFor(() -> stations.getVisibility() == View.VISIBLE && stations.getAdapter().getCount() == 13);
        View fifth = stations.getAdapter().getView(4, null, stations);
        stations.performItemClick(fifth, 4, 4);
        Intent detail = nextStarted(main);
        assertEquals(NextBusDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra(NextBusIntent.EXTRA_LINE_ID));
        assertEquals("公主坟", ((Station) detail.getParcelableExtra(NextBusIntent.EXTRA_STATION1)).mName);

        // A tap on the right part of the drawn clear icon clears the line.
        line.setText("1");
        // The field is drawn once onto a throwaway bitmap before the touch.
        line.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(line.getWidth(), line.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        // For example, a 300 px wide field with a 40 px icon gives x = 238.
        float x = line.getWidth() - ((NextbusEditView) line).getClearDrawable().getIntrinsicWidth() - 22;
        line.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, line.getHeight() / 2f, 0));
        assertEquals("", line.getText().toString());
    }

    static NextBusDetailActivity openDetail(String lineId, String name, int number) {
        return launch(NextBusDetailActivity.class, detailIntent(lineId, name, number));
    }

    private static Intent detailIntent(String lineId, String name, int number) {
        Station station = new Station(name);
        // The number is stored as a string. The name and the number are the only station data the
        // detail receives.
        station.setNumber(String.valueOf(number));
        // The line name is the same for every lineId passed in, including the unknown id "999".
        return new Intent().putExtra(NextBusIntent.EXTRA_LINE_ID, lineId)
                .putExtra(NextBusIntent.EXTRA_LINE_NAME, "1(老山公交场站-四惠枢纽站)")
                .putExtra(NextBusIntent.EXTRA_STATION1, station);
    }

    @Test
    public void detailShowsTheLineAndTheArrivingBuses() throws Exception {
        NextBusDetailActivity detail = openDetail("101", "公主坟", 5);
        TextView line = detail.findViewById(R.id.line);
        // getText returns a CharSequence, so contentEquals is used instead of equals.
        waitFor(() -> "1".contentEquals(line.getText()));
        assertEquals("老山公交场站→四惠枢纽站", ((TextView) detail.findViewById(R.id.direction)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.first_last_price)).getText().toString().contains("5:00"));
        TextView zhan = detail.findViewById(R.id.zhan_num);
        waitFor(() -> zhan.getText().length() > 0 || detail.findViewById(R.id.arrived_panel).getVisibility() == View.VISIBLE);

        android.widget.HorizontalScrollView strip = detail.getSupportFragmentManager().findFragmentByTag("tag3")
                .getView().findViewById(R.id.horizon);
        // The tag3 strip opens scrolled to the target stop, so that offset must be positive. After
        // scrolling home, tapping the target stop must restore the same offset.
        int targetAligned = strip.getScrollX();
        strip.scrollTo(0, 0);
        detail.findViewById(R.id.target_station).performClick();
        assertEquals(targetAligned, strip.getScrollX());
        assertTrue(targetAligned > 0);

        // Car views appear once buses arrive. Tapping one opens a popup whose first shown TextView
        // names the first car.
        waitFor(() -> find(strip, CarsView.class) != null);
        find(strip, CarsView.class).performClick();
        android.widget.PopupWindow cars = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(cars.isShowing());
        assertTrue(find(cars.getContentView(), TextView.class).getText().toString().startsWith("车辆1"));
    }

    /** The zoom level's stop strip, its scroll animation run on (a frame draws it). */
    private static View scrolled(NextBusDetailActivity detail, String tag) {
        View strip = detail.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.horizon);
        // Each call advances a pending scroll animation by one step. Calling it inside waitFor's
        // condition lets the animation progress while waitFor polls.
        strip.computeScroll();
        return strip;
    }

    /** The first shown view of the type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        // The root is checked before its children. A matching view that is not shown is skipped,
        // but its children are still searched if it is a ViewGroup.
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPinchSwitchesTheZoomLevelBothWaysAndIsIgnoredBeforeTheLineLoads() throws Exception {
        // Nothing is expected to answer on port 1, so the first load fails and the error panel
        // shows. The pinch made before that must not switch levels.
        SettingsManager.getInstance().setServerHost("http://127.0.0.1:1");
        NextBusDetailActivity detail = openDetail("101", "公主坟", 5);
        Start.pinch(detail, true);
        waitFor(() -> detail.findViewById(R.id.error_net_request).getVisibility() == View.VISIBLE);

        SettingsManager.getInstance().setServerHost(server.getBaseUrl());
        // After the host is restored, the retry loads the line and tag3 shows. Pinching out
        // switches to tag7. Pinching back brings tag3 to scroll 0, because tag7 was scrolled to 0.
        // A further pinch in switches to tag5.
        detail.findViewById(R.id.error_net_request).performClick();
        waitFor(() -> detail.findViewById(R.id.line_detail).getVisibility() == View.VISIBLE
                && detail.getSupportFragmentManager().findFragmentByTag("tag3") != null
                && detail.getSupportFragmentManager().findFragmentByTag("tag3").isVisible());
        Start.pinch(detail, true);
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("tag7").isVisible()
                && scrolled(detail, "tag7").getWidth() > 0);
        scrolled(detail, "tag7").scrollTo(0, 0);
        Start.pinch(detail, false);
        waitFor(() -> scrolled(detail, "tag3").getScrollX() == 0);
        Start.pinch(detail, false);
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("tag5").isVisible());
    }

    @Test
    public void aDetailLeftBeforeItsPollStartsDoesNotPoll() throws Exception {
        org.robolectric.android.controller.ActivityController<NextBusDetailActivity> detail =
                org.robolectric.Robolectric.buildActivity(NextBusDetailActivity.class, detailIntent("101", "公主坟", 5)).setup();
        waitFor(() -> detail.get().getSupportFragmentManager().findFragmentByTag("tag3") != null);
        detail.pause();
        // The request counter is read after the pause. Any poll that fires after that would raise
        // the count.
        int polls = server.realTimeRequests.get();
        // The clock passes the 2 s delay of the first poll.
        for (int i = 0; i < 30; i++) {
            frame();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(polls, server.realTimeRequests.get());
    }

    @Test
    public void aLineTheServerDoesNotKnowShowsNoDetail() throws Exception {
        NextBusDetailActivity detail = openDetail("999", "公主坟", 5);
        // The server does not know "999", so the no-detail panel is the expected outcome and not
        // an error dialog.
        waitFor(() -> detail.findViewById(R.id.no_detail_line).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theDetailCacheIsDroppedForANewerVersion() {
        NextBusSaveService service = NextBusSaveService.getInstance();
        com.draronia.nextbus.modle.SimpleLine simple = new com.draronia.nextbus.modle.SimpleLine();
        simple.mlineId = "x1";
        simple.mLinename = "9(A-B)";
        simple.mCategory = "测试";
        simple.mVersion = 2;
        // The detail is saved with the same version as the simple line, so getDetailLine returns
        // it both before and after the simple line is saved.
        com.draronia.nextbus.modle.DetailLine detail = new com.draronia.nextbus.modle.DetailLine();
        detail.mlineId = "x1";
        detail.mVersion = 2;
        service.saveDetailLines(java.util.Collections.singletonList(detail));
        assertEquals(detail, service.getDetailLine("x1"));
        service.saveSimpleLines(java.util.Collections.singletonList(simple));
        assertEquals(detail, service.getDetailLine("x1"));
        // This raises the version only on the object that was saved, without saving it again. The
        // test expects the cached detail to be hidden at once.
        simple.mVersion = 3;
        assertEquals(null, service.getDetailLine("x1"));
        // State "1" removes the line when saved, and its category drops out of the group counts.
        simple.mState = "1";
        service.saveSimpleLines(java.util.Collections.singletonList(simple));
        assertEquals(null, service.getDetailLine("x1"));
        // The removed line's group is counted no more.
        assertEquals(null, service.getAllLineCount().get("测试"));
    }
}
