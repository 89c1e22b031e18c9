/*
 * Tests the request layer without any screen. Line detail is loaded through NextBusDataDownloader
 * and real-time buses through RequestRealTimeTask, and both report to an Answer that the test
 * polls until done. The tests cover decoding of line data, unknown lines and server errors
 * surfacing as exceptions, and buses moving when the server's clock is advanced between two polls.
 */
package com.draronia.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draronia.common.error.AbException;
import com.draronia.nextbus.modle.Bus;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.DetailLineList;
import com.draronia.nextbus.modle.RealTimeData;
import com.draronia.nextbus.realtime.NextBusDataDownloader;
import com.draronia.nextbus.realtime.RequestRealTimeTask;
import com.zhy.http.okhttp.requestBase.TaskListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RequestLayerTest extends AppTest {

    /**
     * Answer keeps the one completion's result and error. done is set last, so a waiter that sees
     * done can read both values. Start callbacks are ignored.
     */
    static class Answer<T> implements TaskListener<T> {
        T result;
        Exception error;
        boolean done;

        @Override
        public void onTaskComplete(TaskListener<T> client, T result, Exception e) {
            this.result = result;
            this.error = e;
            done = true;
        }

        @Override
        public void onTaskStart(TaskListener<T> client) {
        }
    }

    private DetailLine loadLine(String id) throws Exception {
        Answer<DetailLineList> answer = new Answer<>();
        new NextBusDataDownloader(RuntimeEnvironment.getApplication()).loadDetaileLine(false, id, answer);
        waitFor(() -> answer.done);
        // A null result means the load failed. Callers then get null instead of an exception from
        // get(0).
        return answer.result == null ? null : answer.result.mLines.get(0);
    }

    private java.util.List<Bus> poll(String id, String no) throws Exception {
        NextBusDetailActivity.SearchParam param = new NextBusDetailActivity.SearchParam();
        param.mLineId = id;
        param.mStationNumber = no;
        // mType is set to "0" here. The server-error test below leaves it unset.
        param.mType = "0";
        Answer<RealTimeData> answer = new Answer<>();
        new RequestRealTimeTask(answer, RealTimeData.class, param).execute();
        waitFor(() -> answer.done);
        // decode runs before getAllBus reads the buses out of the result.
        answer.result.decode();
        return answer.result.getAllBus();
    }

    @Test
    public void lineDetailIsDecodedToThePlainValues() throws Exception {
        DetailLine line = loadLine("101");
        assertEquals("1", line.mShortname);
        assertEquals("1(老山公交场站-四惠枢纽站)", line.mLinename);
        assertEquals("老山公交场站", line.mStations.mStationlist.get(0).mName);
        // getNumber is one-based, so index 4 is stop number 5.
        assertEquals(5, line.mStations.mStationlist.get(4).getNumber());
        assertEquals("116.31", line.mStations.mStationlist.get(4).mLon);
    }

    @Test
    public void anUnknownLineComesAsAbException() throws Exception {
        Answer<DetailLineList> answer = new Answer<>();
        new NextBusDataDownloader(RuntimeEnvironment.getApplication()).loadDetaileLine(false, "999", answer);
        waitFor(() -> answer.done);
        assertNull(answer.result);
        assertTrue(answer.error instanceof AbException);
    }

    @Test
    public void aServerErrorComesAsAbExceptionWithItsMessage() throws Exception {
        Answer<RealTimeData> answer = new Answer<>();
        NextBusDetailActivity.SearchParam param = new NextBusDetailActivity.SearchParam();
        param.mLineId = "999";
        param.mStationNumber = "1";
        new RequestRealTimeTask(answer, RealTimeData.class, param).execute();
        waitFor(() -> answer.done);
        assertEquals("no line 999", answer.error.getMessage());
    }

    @Test
    public void busesMoveBetweenPolls() throws Exception {
        Bus before = poll("101", "13").get(1);
        DetailLine line = loadLine("101");
        // getNextStationNo is one-based, so the test subtracts one to index the station list. For
        // example, next stop 3 is list index 2.
        assertEquals(line.mStations.mStationlist.get(before.getNextStationNo() - 1).mName, before.getNextStation());
        assertEquals(39.90, Double.parseDouble(before.getLat()), 0.01);
        // This moves only the server's clock, by 20 s. The same bus, matched by id, must then
        // report a different longitude.
        server.advanceClock(20000);
        for (Bus after : poll("101", "13")) {
            if (after.getId().equals(before.getId())) {
                assertTrue(before.getNextStationNo() >= 2);
                assertNotEquals(before.getLon(), after.getLon());
                return;
            }
        }
        // This is reached only if no bus in the second poll has the first bus's id.
        throw new AssertionError("the bus left the line");
    }
}
