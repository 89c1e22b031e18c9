/*
 * Polls real-time bus data on a fixed schedule by posting one Runnable to the caller's Handler.
 * Each run cancels the previous request, starts a new one when the network is available, and
 * reposts itself after the interval. start and stop both cancel the in-flight request and remove
 * pending posts, so calling start again does not create a second loop.
 */
package com.draronia.nextbus.manager;

import android.os.Handler;
import android.util.Log;

import com.draronia.nextbus.NextBusDetailActivity;
import com.draronia.nextbus.modle.RealTimeData;
import com.draronia.nextbus.realtime.RequestRealTimeTask;
import com.draronia.nextbus.utils.LogUtil;
import com.draronia.utils.DevicesUtil;
import com.zhy.http.okhttp.requestBase.TaskListener;

public class RefreshTaskManger {

	private static final String TAG = "RefreshTaskManger";
	private static final int DEFAULT_INTERVAL = 7;
	private int mInterval = DEFAULT_INTERVAL;
	private boolean isNeedRepeat = true;
	private Handler mHandler;
	private RequestRealTimeTask mRequestRealTimeTask;
	private NextBusDetailActivity.SearchParam mSearchParam;
	private TaskListener<RealTimeData> listener;

	/**
	 * Runs on the Handler's thread and is the only place a request is executed; the constructor's
	 * initial task is created but never executed before being cancelled here or in stop.
	 */
	private Runnable mRefreshTask = new Runnable() {

		@Override
		public void run() {

			if (mRequestRealTimeTask != null) {
				mRequestRealTimeTask.cancel();
			}
			if (DevicesUtil.isNetWorkValid()) {
				mRequestRealTimeTask = new RequestRealTimeTask(listener,
						RealTimeData.class, mSearchParam);
				mRequestRealTimeTask.execute();
			} else {
				LogUtil.d(
						TAG,
						"无可用网络，为开启请求实时数据任务 RequestRealTimeOkhttpTask");
			}
			// The next run is scheduled even when the network was unavailable, so polling resumes
			// on its own once connectivity returns.
			if (isNeedRepeat) {
				RefreshTaskManger.this.repeatRun();
			}
		}

	};

	public RefreshTaskManger(Handler handler,
			TaskListener<RealTimeData> listener, NextBusDetailActivity.SearchParam param) {
		this.mHandler = handler;
		this.listener = listener;
		this.mSearchParam = param;
		mRequestRealTimeTask = new RequestRealTimeTask(listener,
				RealTimeData.class, this.mSearchParam);
	}

	/**
	 * The value is in seconds, not milliseconds: repeatRun multiplies it by 1000, so the default
	 * of 7 becomes a 7000 ms delay. A new value applies from the next reschedule.
	 */
	public void setInterval(int second) {
		this.mInterval = second;
	}

	/**
	 * 启动实时刷新任务
	 * 
	 */
	public void start() {
		Log.d(TAG, "启动定时刷新");
		stop();
		runImmediately();
	}

	private void runImmediately() {

		mHandler.postDelayed(mRefreshTask, 0l);
	}

	private void repeatRun() {
		mHandler.postDelayed(mRefreshTask, mInterval * 1000);
	}

	/**
	 * 停止实时刷新任务
	 * 
	 */
	public void stop() {
		if (mRequestRealTimeTask != null) {
			mRequestRealTimeTask.cancel();
		}
		mHandler.removeCallbacks(mRefreshTask);
	}
}
