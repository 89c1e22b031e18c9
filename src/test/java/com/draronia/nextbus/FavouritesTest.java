/*
 * Checks favourites from end to end. Stations are starred on the detail screen opened by
 * SearchAndDetailTest.openDetail, then listed, opened and deleted on the main screen's favourites
 * tab. A second check saves a favourite directly through FollowsDataSaver, for line id 999. It
 * verifies that saving the same data twice keeps one entry, and that opening that favourite shows
 * the line-changed toast.
 */
package com.draronia.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draronia.nextbus.follows.FollowsData;
import com.draronia.nextbus.follows.FollowsDataSaver;
import com.draronia.nextbus.modle.Station;
import com.draronia.nextbus.widgets.MyCheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTest {

    /**
     * Opens the detail for the given line, station and station number, waits until the line detail
     * is visible, and returns its star check box, whose click stars the station.
     */
    private static MyCheckBox star(String lineId, String station, int number) throws Exception {
        NextBusDetailActivity detail = SearchAndDetailTest.openDetail(lineId, station, number);
        waitFor(() -> detail.findViewById(R.id.line_detail).getVisibility() == View.VISIBLE);
        return detail.findViewById(R.id.followsCb);
    }

    private static ListView favourites(MainActivity main) throws Exception {
        ((RadioGroup) main.findViewById(R.id.mainRadioGroup)).check(R.id.tab_collect_station);
        waitFor(() -> main.findViewById(R.id.followsLv) != null);
        return main.findViewById(R.id.followsLv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void starredStationsAreListedOpenedAndDeleted() throws Exception {
        star("101", "公主坟", 5).performClick();
        assertEquals("成功添加收藏", ShadowToast.getTextOfLatestToast());
        star("521", "西客站北", 3).performClick();
        // Reopening the first station finds its star already checked, so the favourite is read
        // back from storage.
        assertTrue(star("101", "公主坟", 5).isChecked());

        MainActivity main = launch(MainActivity.class, null);
        ListView list = favourites(main);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(row, R.id.lineTv));
        assertEquals("老山公交场站→四惠枢纽站", text(row, R.id.directionTv));
        assertEquals("公主坟", text(row, R.id.stationTv));

        // A row click must open the detail for the saved station, passed as the EXTRA_STATION1
        // parcel.
        list.performItemClick(row, 0, 0);
        final Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = nextStarted(main)) != null);
        assertEquals("公主坟", ((Station) opened[0].getParcelableExtra(NextBusIntent.EXTRA_STATION1)).mName);

        // The row's delete icon asks for confirmation, and pressing the positive button removes
        // one entry.
        row.findViewById(R.id.followsIv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);

        // The long-click listener is called directly with a fresh row. Clicking busnewsDateTv in
        // its dialog leads to a second, confirming dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.busnewsDateTv).performClick();
        // The confirming AlertDialog comes after the click, so this waits until it is the latest
        // dialog and its positive button exists.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        // With no favourites left, the empty-list view is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.noCollectStationLl).getVisibility());
    }

    @Test
    public void aFavouriteIsKeptOnceAndOneWhoseLineIsGoneDoesNotOpen() throws Exception {
        FollowsDataSaver saver = new FollowsDataSaver();
        FollowsData gone = new FollowsData();
        gone.mLineId = "999";
        gone.mLineName = "9";
        gone.mDirection = "A-B";
        gone.mStation = "A";
        gone.mStationNum = 1;
        saver.saveFollowsData(gone);
        saver.saveFollowsData(gone);
        assertEquals(1, saver.getAllFollowsData().size());

        MainActivity main = launch(MainActivity.class, null);
        ListView list = favourites(main);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Clicking a favourite whose line no longer exists must show the error_line_change toast.
        waitFor(() -> main.getString(R.string.error_line_change).equals(ShadowToast.getTextOfLatestToast()));
    }
}
