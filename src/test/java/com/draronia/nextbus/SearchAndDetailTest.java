package com.draronia.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.nextbus.modle.Station;
import com.draronia.nextbus.realtime.NextBusSaveService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchAndDetailTest extends AppTest {

    @Test
    public void searchListsGroupsFiltersAndOpensTheDetailAtTheStation() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView all = main.findViewById(R.id.lv_all_lines);
        waitFor(() -> all.getExpandableListAdapter().getGroupCount() == 2);
        TextView count = all.getExpandableListAdapter().getGroupView(0, false, null, all).findViewById(R.id.count);
        assertEquals("2条", count.getText().toString());

        TextView line = main.findViewById(R.id.et_line);
        line.setText("1");
        ListView cue = main.findViewById(R.id.lv_cue_lines);
        assertEquals(View.VISIBLE, cue.getVisibility());
        assertEquals(2, cue.getAdapter().getCount());
        assertEquals("1(老山公交场站-四惠枢纽站)", ((TextView) cue.getAdapter().getView(0, null, cue)
                .findViewById(R.id.line_name)).getText().toString());

        cue.performItemClick(cue.getAdapter().getView(0, null, cue), 0, 0);
        ListView stations = main.findViewById(R.id.lv_stations);
        waitFor(() -> stations.getVisibility() == View.VISIBLE && stations.getAdapter().getCount() == 13);
        View fifth = stations.getAdapter().getView(4, null, stations);
        stations.performItemClick(fifth, 4, 4);
        Intent detail = nextStarted(main);
        assertEquals(NextBusDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra(NextBusIntent.EXTRA_LINE_ID));
        assertEquals("公主坟", ((Station) detail.getParcelableExtra(NextBusIntent.EXTRA_STATION1)).mName);
    }

    @Test
    public void detailShowsTheLineAndTheArrivingBuses() throws Exception {
        Station station = new Station("公主坟");
        station.setNumber("5");
        Intent intent = new Intent().putExtra(NextBusIntent.EXTRA_LINE_ID, "101")
                .putExtra(NextBusIntent.EXTRA_LINE_NAME, "1(老山公交场站-四惠枢纽站)")
                .putExtra(NextBusIntent.EXTRA_STATION1, station);
        NextBusDetailActivity detail = Robolectric.buildActivity(NextBusDetailActivity.class, intent).setup().get();
        TextView line = detail.findViewById(R.id.line);
        waitFor(() -> "1".contentEquals(line.getText()));
        assertEquals("老山公交场站→四惠枢纽站", ((TextView) detail.findViewById(R.id.direction)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.first_last_price)).getText().toString().contains("5:00"));
        TextView zhan = detail.findViewById(R.id.zhan_num);
        waitFor(() -> zhan.getText().length() > 0 || detail.findViewById(R.id.arrived_panel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theDetailCacheIsDroppedForANewerVersion() {
        NextBusSaveService service = NextBusSaveService.getInstance();
        com.draronia.nextbus.modle.SimpleLine simple = new com.draronia.nextbus.modle.SimpleLine();
        simple.mlineId = "x1";
        simple.mLinename = "9(A-B)";
        simple.mCategory = "1-99路";
        simple.mVersion = 2;
        com.draronia.nextbus.modle.DetailLine detail = new com.draronia.nextbus.modle.DetailLine();
        detail.mlineId = "x1";
        detail.mVersion = 2;
        service.saveDetailLines(java.util.Collections.singletonList(detail));
        service.saveSimpleLines(java.util.Collections.singletonList(simple));
        assertEquals(detail, service.getDetailLine("x1"));
        simple.mVersion = 3;
        assertEquals(null, service.getDetailLine("x1"));
    }
}
