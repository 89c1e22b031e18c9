/*
 * Panel for one target stop on a line. It shows either an arrived or arriving message, or the stop
 * count, distance in km and time for the nearest approaching bus. Callers set the target station
 * and the bus list, then call refresh. refresh picks a bus with findNearestBus and switches
 * between the two sub-panels of the inflated layout. Helpers format metres as a two-decimal km
 * string and epoch seconds as HH:mm.
 */
package com.draronia.nextbus.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.nextbus.R;
import com.draronia.nextbus.modle.Bus;
import com.draronia.nextbus.modle.Station;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 线路详情中公交即将到站
 */

public class ArrivalTimePanel extends LinearLayout {
    private View mArrivedPanel;
    private View mRunningPanel;
    private TextView mArrivedTextView;
    private TextView mZhanNumView;
    private TextView mGongliNumView;
    private TextView mTimeView;
    private TextView mDaoDaView;

    private static DecimalFormat df = new DecimalFormat("0.00");
    private static SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    /**
     * refresh needs this set whenever mBuses is non-null, because every non-early path reads it.
     */
    private Station mTargetStation;
    private List<Bus> mBuses;

    public ArrivalTimePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater li = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added with explicit match_parent/wrap_content params,
        // so these params apply instead of the layout root's own.
        View view = li.inflate(R.layout.ebusboard_arrival_time_panel,null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view,lp);
        mArrivedPanel = view.findViewById(R.id.arrived_panel);
        mRunningPanel = view.findViewById(R.id.running_panel);
        mArrivedTextView = (TextView) view.findViewById(R.id.text);
        mZhanNumView = (TextView) view.findViewById(R.id.zhan_num);
        mGongliNumView = (TextView) view.findViewById(R.id.gongli_num);
        mTimeView = (TextView) view.findViewById(R.id.time);

        mDaoDaView = (TextView) view.findViewById(R.id.daoda);
    }

    public void refresh() {
        if (mBuses == null) {
            return;
        }
        // There are four outcomes. With no approaching bus, the running panel shows dashes. A bus
        // already at the target, or one whose next stop is the target and that is about to arrive,
        // shows the arrived panel with its info text. Otherwise the running panel shows stops, km
        // and time.
        Bus nearestBus = findNearestBus(mBuses, mTargetStation);
        if (nearestBus == null) {
            mArrivedPanel.setVisibility(View.INVISIBLE);
            mRunningPanel.setVisibility(View.VISIBLE);
            mZhanNumView.setText("--");
            mGongliNumView.setText("--");
            mTimeView.setText("--");
        } else if (nearestBus.isArrivedForTarget(this.mTargetStation)) {
            mArrivedPanel.setVisibility(View.VISIBLE);
            mArrivedTextView.setText(nearestBus.getBusInfoByNextStation(this.mTargetStation,""));
            mRunningPanel.setVisibility(View.INVISIBLE);
        } else if (this.mTargetStation.getNumber() == nearestBus
                .getNextStationNo()
                && nearestBus.isWillArriveForNextStation()) {
            mArrivedPanel.setVisibility(View.VISIBLE);
            mArrivedTextView.setText(nearestBus
                    .getBusInfoByNextStation(this.mTargetStation,""));
            mRunningPanel.setVisibility(View.INVISIBLE);
        } else {
            mArrivedPanel.setVisibility(View.INVISIBLE);
            mRunningPanel.setVisibility(View.VISIBLE);

            // The count includes the target itself: target 10 with next stop 8 gives 10 - 8 + 1 =
            // 3.
            mZhanNumView.setText((this.mTargetStation.getNumber()-nearestBus.getNextStationNo()+1) + "");
            mGongliNumView

                    .setText((m2KioDesc(nearestBus
                            .getTargetStationDistince())));
            mTimeView.setText(timeFormatToHS(nearestBus.getStationTime()));
        }
    }

    /**
     * 米转公里 小数点2位
     *
     * @param m =-1 表示为"-"
     * @return 表示为"-"
     */
    public static String m2KioDesc(float m) {
        String desc = "";
        try {
            // Any negative value gives "-", not just -1. Otherwise, for example, 1500 m becomes
            // 1.5 and is printed as 1.50. An exception only logs and leaves the empty string.
            if (m < 0) {
                desc = "-";
            } else {
                desc = df.format(m / 1000);
            }
        } catch (Exception e) {
            Log.d("", "米转公里 m = " + m);
        }

        return desc;
    }

    private String timeFormatToHS(long time) {

        String retstr = "";

        try {

            // time is in seconds and is scaled to milliseconds: 3600 becomes one hour after the
            // epoch, printed as HH:mm in the default time zone. On failure the empty string is
            // returned.
            retstr = sdf.format(new Date(time * 1000L));
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("格式化时间出错");

        }
        return retstr;

    }

    /**
     * Considers only buses whose next stop number is at or below the target's, and returns the one
     * with the smallest distance to the target; on a tie the earlier bus is kept. Returns null for
     * a null or empty list, or when every bus's next stop number is above the target's.
     */
    public static Bus findNearestBus(List<Bus> buses, Station targetStation) {
        if (buses != null && buses.size() > 0) {
            Bus bus = null;
            for (Bus b : buses) {
                if (b.getNextStationNo() <= targetStation.getNumber()) {
                    if (bus == null) {
                        bus = b;
                    }
                    if (b.getTargetStationDistince() < bus
                            .getTargetStationDistince()) {
                        bus = b;
                    }
                }
            }
            if (bus == null ||bus.getNextStationNo() > targetStation.getNumber()) {
                bus = null;
            }
            return bus;
        }
        return null;
    }

    public void setTargetStation(Station targetStation) {
        mTargetStation = targetStation;
    }

    /**
     * Returns the bus list stored by setBuses.
     */
    public List<Bus> getStations() {
        return mBuses;
    }

    /**
     * Stores the list as given; the display changes only on the next refresh.
     */
    public void setBuses(List<Bus> stations) {
        mBuses = stations;
    }
}
