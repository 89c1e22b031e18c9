package com.draronia.nextbus.realtime;

import android.content.Context;

import com.draronia.common.error.AbException;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.DetailLineList;
import com.draronia.nextbus.modle.SimpleLineList;
import com.zhy.http.okhttp.requestBase.TaskListener;

/**
 * Downloads the line list and line details and keeps them in NextBusSaveService before the
 * listener hears of them.
 */
public class NextBusDataDownloader {
	private SimpleLinesQueryTask mSimpleLinesTask;

	public NextBusDataDownloader(Context context) {
	}

	public void loadSimpleLines(boolean isForce, final TaskListener<SimpleLineList> listener) {
		mSimpleLinesTask = new SimpleLinesQueryTask(new TaskListener<SimpleLineList>() {
			@Override
			public void onTaskStart(TaskListener<SimpleLineList> client) {
				listener.onTaskStart(listener);
			}

			@Override
			public void onTaskComplete(TaskListener<SimpleLineList> client, SimpleLineList result, Exception e) {
				if (result != null) {
					NextBusSaveService.getInstance().saveSimpleLines(result.mLines);
				}
				listener.onTaskComplete(listener, result, e);
			}
		}, SimpleLineList.class, new SimpleLinesQueryTask.SimpleLinesQueryParam());
		mSimpleLinesTask.execute();
	}

	/**
	 * Downloads the line's detail (every caller asks for a fresh one), decodes it once and keeps
	 * it; an answer with no line comes as an AbException.
	 */
	public void loadDetaileLine(boolean isCache, String lineId, final TaskListener<DetailLineList> listener) {
		new DetailLineQueryTask(new TaskListener<DetailLineList>() {
			@Override
			public void onTaskStart(TaskListener<DetailLineList> client) {
				listener.onTaskStart(listener);
			}

			@Override
			public void onTaskComplete(TaskListener<DetailLineList> client, DetailLineList result, Exception e) {
				if (result != null && result.mLines.isEmpty()) {
					result = null;
					e = new AbException("暂无该线路信息");
				}
				if (result != null) {
					for (DetailLine line : result.mLines) {
						line.decode();
					}
					NextBusSaveService.getInstance().saveDetailLines(result.mLines);
				}
				listener.onTaskComplete(listener, result, e);
			}
		}, lineId).execute();
	}

	public void cancelSimpleLinesTask(Context context) {
		if (mSimpleLinesTask != null) {
			mSimpleLinesTask.cancel();
		}
	}
}
