/*
 * Links a search fragment to a downloader and to the shared NextBusSaveService cache. Simple lines
 * and line details are only downloaded when the cache lacks them, and the fragment's lists are
 * refreshed from each listener's onTaskComplete. The simple-lines download shows a cancellable
 * progress dialog that is dismissed on completion. getCueWordList serves the whole cached line
 * list or a keyword-filtered one, with prefix matches first.
 */
package com.draronia.common.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.utils.UIUtils;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.DetailLineList;
import com.draronia.nextbus.modle.SimpleLine;
import com.draronia.nextbus.modle.SimpleLineList;
import com.draronia.nextbus.realtime.NextBusDataDownloader;
import com.draronia.nextbus.realtime.NextBusSaveService;
import com.draronia.nextbus.ui.FragmentRealDataSearch;
import com.draronia.nextbus.utils.ExceptionTools;
import com.zhy.http.okhttp.requestBase.TaskListener;

import java.util.ArrayList;
import java.util.List;

public class NextBusDataController {
	private static final String TAG="NextBusDataController";
	
	private final FragmentRealDataSearch mNextBusEntryFragment;
	private NextBusDataDownloader mNextBusDataDownloader;
	private Activity mContext;
	
	/**
	 * The activity is captured here; if the fragment is not attached yet, getActivity returns null
	 * and the download listener then shows no dialog.
	 */
	public NextBusDataController(FragmentRealDataSearch context){
		mContext = context.getActivity();
		mNextBusEntryFragment = context;
		mNextBusDataDownloader = new NextBusDataDownloader(context.getActivity());
	}
	
	public void loadSimpleLines(){
		if(!NextBusSaveService.getInstance().isHasSimpleLinesData()){
			Log.d(TAG, "没有数据,加载");
			mNextBusDataDownloader.loadSimpleLines(true,mSimpleLinesDownloadListener);
		}else{
			Log.d(TAG, "有数据");
		}
	}
	
	/**
	 * When a detail for the id is already cached, nothing is requested and the station list is not
	 * refreshed by this call.
	 */
	public void loadLineDetail(String lineId){
		DetailLine detailLine = NextBusSaveService.getInstance().getDetailLine(lineId);
		if(detailLine == null){
			mNextBusDataDownloader.loadDetaileLine(false, lineId,mOnGetLineDetailListener);
		}
	}
	
	
	private TaskListener<SimpleLineList> mSimpleLinesDownloadListener = new TaskListener<SimpleLineList>() {
		
		// Kept on the listener so onTaskComplete can dismiss the dialog that onTaskStart showed.
		public ProgressDialog mProcessDialog;

		@Override
		public void onTaskStart(TaskListener<SimpleLineList> listener) {
			if(mContext != null){
				mProcessDialog = UIUtils.showProgressDialog(mContext,"加载", "加载中...", new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog also cancels the running simple-lines download.
						mNextBusDataDownloader.cancelSimpleLinesTask(mContext);
					}
				});
			}
		}
		
		@Override
		public void onTaskComplete(TaskListener<SimpleLineList> listener,
				SimpleLineList result, Exception e) {
			UIUtils.dismissProgressDialog(mProcessDialog);
			// The error, which may be null, is passed on before the success check, so the list is
			// refreshed only when no exception came back.
			ExceptionTools.deal(e);
			if(isLoadSuccess(e)){
				log("更新线路扩展列表的数据");
				mNextBusEntryFragment.updateSimpleLinesListView();
			}
		}
		
	    private boolean isLoadSuccess(Exception e){
	    	return e==null;
	    }
	    
	};
	
	private TaskListener<DetailLineList> mOnGetLineDetailListener = new TaskListener<DetailLineList>() {
		
		@Override
		public void onTaskStart(TaskListener<DetailLineList> listener) {
		
		}
		
		@Override
		public void onTaskComplete(TaskListener<DetailLineList> listener,
				DetailLineList result, Exception e) {
			ExceptionTools.deal(e);
			// The station list is refreshed whether or not the download failed.
			mNextBusEntryFragment.updateStationListView();
		}
	};
	
	private void log(String string){
		Log.d("TAG", string);
	}

	/**
	 * A null or empty keyword returns the full cached list, unfiltered.
	 */
	public List<SimpleLine> getCueWordList(String keyWord){
		if(TextUtils.isEmpty(keyWord)){
			return NextBusSaveService.getInstance().getAllSimpleLine2();
		}else{
			return filterSimpleLines(keyWord);
		}
	}

	/**
	 * Works in two passes. The first pass collects every name containing the keyword and,
	 * separately, the names starting with it. The second pass appends the remaining contains-only
	 * matches in cache order. Keyword "1" over "10", "21", "15" gives "10", "15", "21".
	 */
	private List<SimpleLine> filterSimpleLines(String keyword) {
		List<SimpleLine> filterList = new ArrayList<SimpleLine>();
		List<SimpleLine> tempList = new ArrayList<SimpleLine>();
		List<SimpleLine> cacheList = NextBusSaveService.getInstance().getAllSimpleLine2();
		for (SimpleLine simpleLine : cacheList) {
			// Lines with a null name never match.
			if(simpleLine.mLinename != null && simpleLine.mLinename.contains(keyword)){
				tempList.add(simpleLine);
				if(simpleLine.mLinename.startsWith(keyword)){
					filterList.add(simpleLine); //开头的优先级高
				}
			}
		}
		
		for (SimpleLine temp : tempList) {
			// Skips lines already added as prefix matches, so none is listed twice from one cache
			// entry.
			if(!filterList.contains(temp) ){
				filterList.add(temp);
			}
		}
		return filterList;
	}

}
