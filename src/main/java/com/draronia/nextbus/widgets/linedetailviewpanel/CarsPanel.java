/*
 * Lays out a horizontal strip of bus icons matched to the stops of the sibling StopPanel.
 * createAllCars builds one paused-bus view per station and, from the second station on, a
 * running-bus view before it, then indexes them in a list. onLayout positions each pair from its
 * stop's bounds. refresh hides every icon, shows those whose station currently has buses, stores
 * the bus lists as view tags, and then updates any open popups. setTargetStation must be called
 * before createAllCars, because each CarsView receives the target station when it is built.
 */
package com.draronia.nextbus.widgets.linedetailviewpanel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;

import com.draronia.nextbus.modle.Bus;
import com.draronia.nextbus.modle.Station;

import java.util.ArrayList;
import java.util.List;

public class CarsPanel extends LinearLayout {
	private LineDetailViewPanel.LayoutConfig mLayoutConfig;
	private LineDetailViewPanel mLineDetailViewPanel;
	private int mRunningCarResId;
	private int mPauseCarResId;
	@SuppressWarnings("unused")
	private final String TAG = CarsPanel.class.getSimpleName();
	/**
	 * Holds a leading null followed by every child in order, so running and paused cars can be
	 * found by stop index; CarsViewManaver keeps it.
	 */
	private List<View> list = new ArrayList<View>();
	CarsViewManaver mCarsViewManaver = new CarsViewManaver();
	private Station mTargetStation;
	
	public CarsPanel(LineDetailViewPanel lineDetailPanel, LineDetailViewPanel.LayoutConfig layoutConfig) {
		super(lineDetailPanel.getContext());
		mLayoutConfig = layoutConfig;
		mRunningCarResId = layoutConfig.mRunningCarResId;
		mPauseCarResId = layoutConfig.mPauseCarResId;
		mLineDetailViewPanel = lineDetailPanel;
	}
	
	
	/**
	 * Must run before the first layout, since onLayout looks up cars by stop index in the list
	 * this fills.
	 */
	public CarsPanel createAllCars() {
		List<Station> stations = mLineDetailViewPanel.getStopPanel().getStations();
		int i = 0;
		for (Station station : stations) {
			addCarView(station, i);
			i++;
		}
		mCarsViewManaver.reFillManager(this);
		return this;
	}

	private void addCarView(Station station, int i) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The first station gets no running car, so child order is pause0, run1, pause1, run2,
		// pause2, and so on.
		if(i != 0) {
			CarsView runningCar = new CarsView(getContext(), mLayoutConfig, mTargetStation, station, CarsView.TYPE_RUNNING);
			this.addView(runningCar, lp);
		}
		CarsView pauseCar = new CarsView(getContext(), mLayoutConfig, mTargetStation, station, CarsView.TYPE_PAUSE);
		this.addView(pauseCar, lp);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		StopPanel stopPanel = mLineDetailViewPanel.getStopPanel();
		int count = stopPanel.getChildCount();
		for (int i = 0; i < count; i++) {
			StopViewAbstract stopView = (StopViewAbstract) stopPanel.getChildAt(i);
			layoutCarsAssociateWith(stopView, i, stopPanel.getInnerInterval());
		}
	}

	private void layoutCarsAssociateWith(StopViewAbstract stopView, int stopIndex, int stopInnerInterval) {
		int stopL = stopView.getLeft();
		int stopR = stopView.getRight();
		int stopWidth = stopR - stopL;
		
		
		CarsView pauseCar = (CarsView) mCarsViewManaver.getPauseCar(stopIndex);
		// Centres the paused car within the stop; a 100-pixel stop and a 40-pixel car give an
		// offset of 30.
		int offsetForMidInStop = (stopWidth - pauseCar.getMeasuredWidth() ) / 2;
		
		
		int pauseL = stopL + offsetForMidInStop;
		int pauseT = 0;
		int pauseR = pauseL + pauseCar.getFitWidth();
		int pauseB = pauseT + pauseCar.getFitHeight();
		pauseCar.layout(pauseL, pauseT, pauseR, pauseB);
		
		
		CarsView runningCar = (CarsView) mCarsViewManaver.getRunningCar(stopIndex);
		if(runningCar != null) {
			// The gap between the previous stop's car and this one is twice the offset plus the
			// stop interval; the running car is centred in it. With an offset of 30, an interval
			// of 20 and a 40-pixel car, the result is (60 + 20 - 40) / 2 = 20, placing it 60
			// pixels left of the paused car.
			int offsetForMidBetweenPause = (offsetForMidInStop * 2 + stopInnerInterval - runningCar.getMeasuredWidth() ) / 2;
			int runningL = pauseL - (runningCar.getMeasuredWidth() + offsetForMidBetweenPause);
			int runningT = pauseT;
			int runningR = runningL + runningCar.getFitWidth();
			int runningB = runningT + runningCar.getFitHeight();
			runningCar.layout(runningL, runningT, runningR, runningB);
			
			
		}
	}
	
	public Bitmap getCarsBitMap() {
		return BitmapFactory.decodeResource(getResources(), mRunningCarResId);
	}


	/**
	 * Order matters: hiding first clears the previous state, and popups are refreshed last so they
	 * see the new visibility and tags.
	 */
	public void refresh() {
		mCarsViewManaver.hideAllCars();
		
		StopPanel stopPanel = mLineDetailViewPanel.getStopPanel();
		mCarsViewManaver.showCarsOfStations(stopPanel.getStations());
		mCarsViewManaver.refreshPopupWindow();
	}

	public void setTargetStation(Station targetStation) {
		mTargetStation = targetStation;
	}

	/**
	 * Maps stop index to views in the shared list. Because of the leading null, running car i is
	 * at 2i and paused car i is at 2i + 1; for stop 1 these are 2 and 3, matching children 1 and
	 * 2, and stop 0 yields null.
	 */
	public class CarsViewManaver {
		public CarsViewManaver() {
			reSet();
		}
		
		public void reSet() {
			// The placeholder at index 0 takes the slot of the missing running car for the first
			// stop.
			list.clear();
			list.add(null);
		}

		public void reFillManager(CarsPanel panel) {
			reSet();
			int count = panel.getChildCount();
			for(int i = 0; i< count; i++) {
				list.add(panel.getChildAt(i));
			}
		}
		
		public View getRunningCar(int stopIndex) {
			return list.get(stopIndex * 2);
		}

		public View getPauseCar(int stopIndex) {
			return list.get(stopIndex * 2 + 1);
		}

		/**
		 * Also resets any red target styling and hides the target marker, so only the following
		 * showCarsOfStations can bring them back.
		 */
		public void hideAllCars() {
			for (View view : list) {
				if(view != null) {
					view.setVisibility(View.INVISIBLE);
					CarsView showCarsView = (CarsView) view;
					showCarsView.showNormalState();
				}
			}
			showTargetView(false);
		}

		public void refreshPopupWindow() {
			for (View view : list) {
				if(view != null) {
					CarsView carsView = (CarsView) view;
					carsView.refreshPopupWindow();
				}
			}
		}

		private void showTargetView(boolean isShow) {
			View targetView = mLineDetailViewPanel.getStopPanel().getStopViewTarget().getTargetCarView();
			targetView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		}
		
		/**
		 * For each station, a car is shown only when that station has buses of its kind. The bus
		 * list becomes the view's tag, which CarsView reads to fill its popup. When there is more
		 * than one bus, the count is added on a second line.
		 */
		public void showCarsOfStations(List<Station> stations) {
			for (int i = 0; i < stations.size(); i++) {
				Station station = stations.get(i);
				
				List<Bus> runningCars = station.getRunningBus();
				CarsView runningCarView = (CarsView) getRunningCar(i);
				if(runningCars.size() > 0 && runningCarView != null) {
					runningCarView.setVisibility(View.VISIBLE);
					runningCarView.setTag(runningCars);
					
					if(runningCars.size() > 1) {
						runningCarView.setStateDesc("途中" + "\n" + "(" + runningCars.size() + "辆" + ")");
					} else {
						runningCarView.setStateDesc("途中");
					}
				}
				
				List<Bus> pauseCars = station.getPausedBus();
				CarsView pauseCarView = (CarsView) getPauseCar(i);
				if(pauseCars.size() > 0 && pauseCarView != null) {
					// Only the first paused bus is tested: if it has arrived for the target
					// station, the target marker appears and clicking it forwards to this car.
					if(isTargetCars(pauseCars.get(0))) {
						showTargetView(true);
						pauseCarView.showTargetState();
						setTargetViewClickListener(pauseCarView);
					}
					
					if(pauseCars.size() > 1) {
						pauseCarView.setStateDesc("到站" + "\n" + "(" + pauseCars.size() + "辆" + ")");
					} else {
						pauseCarView.setStateDesc("到站");
					}
					pauseCarView.setVisibility(View.VISIBLE);
					pauseCarView.setTag(pauseCars);
				}
			}
		}

		private void setTargetViewClickListener(final View targetCarView) {
			View targetView = mLineDetailViewPanel.getStopPanel().getStopViewTarget().getTargetCarView();
			targetView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					targetCarView.performClick();
				}
			});
			
		}

		private boolean isTargetCars(Bus bus) {
			// Uses the panel's current target, which may differ from the one each CarsView
			// received at construction.
			return bus.isArrivedForTarget(mTargetStation);
		}
	}

}
