/*
 * Lays out one stop view per station in a horizontal row aligned to the bottom. The view is
 * target-style for the station whose number matches the target station and normal otherwise.
 * Callers must set the stations and the target before createStopViews, which throws when the
 * target is missing. The list is held by reference, so the views and the bus reset act on the same
 * Station objects. reSetBuses empties every station's buses, then attaches each bus to the station
 * whose number equals that bus's next-station number.
 */
package com.draronia.nextbus.widgets.linedetailviewpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.draronia.nextbus.modle.Bus;
import com.draronia.nextbus.modle.Station;

import java.util.ArrayList;
import java.util.List;

public class StopPanel extends LinearLayout {
	private StopViewTarget mTargetStopView;
	private LineDetailViewPanel.LayoutConfig mLayoutConfig;
	private List<Station> mStations;
	private Station mTargetStation;

	public StopPanel(Context context, LineDetailViewPanel.LayoutConfig layoutConfig) {
		super(context);
		this.mLayoutConfig = layoutConfig;
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.BOTTOM);
	}

	/**
	 * Views are added in list order. The first gets no left margin and each later one gets
	 * stopViewMargin, so with a margin of 8 and three stations the left gaps are 0, 8 and 8. If
	 * several stations share the target's number, each becomes a target view and mTargetStopView
	 * keeps the last one.
	 */
	public void createStopViews(final int stopViewMargin) {
		List<Station> stations = mStations;
		// The check runs before any view is added, so a missing target leaves the panel empty.
		if (mTargetStation == null) {
			throw new RuntimeException("target station is null");
		}
		int count = stations.size();
		Context context = getContext();

		for (int i = 0; i < count; i++) {
			Station station = stations.get(i);

			StopViewAbstract stopView;
			// Stations are matched by getNumber() rather than by object, so the target may be a
			// separate instance with the same number.
			boolean isTargetStation = station.getNumber() == mTargetStation
					.getNumber();
			if (isTargetStation) {
				stopView = new StopViewTarget(context, mLayoutConfig, station);
			} else {
				stopView = new StopViewNormal(context, mLayoutConfig, station);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(i == 0 ? 0 : stopViewMargin, 0, 0, 0);
			addView(stopView, lp);

			if (isTargetStation) {
				mTargetStopView = (StopViewTarget) stopView;
			}
		}
	}

	/**
	 * Null until createStopViews has run and found a matching station.
	 */
	public StopViewTarget getStopViewTarget() {
		return mTargetStopView;
	}

	/**
	 * A normal view is built for the first station only to read its drawable id, which is then
	 * decoded. At least one station is required.
	 */
	public Bitmap getStopBitMap() {
		StopViewNormal stopView = new StopViewNormal(getContext(),
				mLayoutConfig, mStations.get(0));
		return BitmapFactory.decodeResource(getResources(),
				stopView.getStopResId());
	}

	/**
	 * Only meaningful after layout, since edges are zero before it. With the first child's right
	 * at 40 and the second's left at 48, this returns 8. With fewer than two children it returns
	 * 0.
	 */
	public int getInnerInterval() {
		return getChildCount() >= 2 ? getChildAt(1).getLeft()
				- getChildAt(0).getRight() : 0;
	}

	public void setStations(ArrayList<Station> mStationlist) {
		this.mStations = mStationlist;
	}

	public void setTargetStation(Station targetStation) {
		this.mTargetStation = targetStation;
	}

	public List<Station> getStations() {
		return mStations;
	}

	/**
	 * Clearing runs first so buses from an earlier call do not stay attached.
	 */
	public void reSetBuses(List<Bus> buses) {
		clearAllBuses();
		updateBuses(buses);
	}

	private void clearAllBuses() {
		for (Station station : mStations) {
			station.clearAllBus();
		}
	}

	private void updateBuses(List<Bus> buses) {
		for (Station station : mStations) {
			resetBusesAssociateWithStation(station, buses);
		}
	}

	/**
	 * The cost is stations × buses. A bus matching no station's number is dropped, and one
	 * matching several stations is added to each.
	 */
	private void resetBusesAssociateWithStation(Station station,
			List<Bus> buses) {
		for (Bus bus : buses) {
			if (bus.getNextStationNo() == station.getNumber()) {
				station.addBus(bus);
			}
		}
	}
}
