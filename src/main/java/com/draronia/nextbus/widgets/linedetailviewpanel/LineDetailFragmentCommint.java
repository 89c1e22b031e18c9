/*
 * Holds the shared behaviour of the line-detail fragments. onCreate reads the line and target
 * station from the arguments. A subclass's onCreateView calls initView, which binds the scroll
 * view, the line panel and an optional ad image. After that, onActivityCreated registers a
 * receiver for "ACTION_SHOW_STOP". startRefreshTask fills the shared search parameters and starts
 * the refresh manager. Each completed task decodes the result, reports it to the detail activity,
 * broadcasts "ACTION_SHOW_STOP" so that registered fragments show their stop panel, pushes the
 * buses into the panel and redraws the cars.
 */
package com.draronia.nextbus.widgets.linedetailviewpanel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draronia.nextbus.test.BrowserWebActivity;
import com.draronia.nextbus.NextBusDetailActivity;
import com.draronia.nextbus.R;
import com.draronia.nextbus.app.NextBusApplication;
import com.draronia.nextbus.manager.RefreshTaskManger;
import com.draronia.nextbus.manager.SettingsManager;
import com.draronia.nextbus.modle.AdsData;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.RealTimeData;
import com.draronia.nextbus.modle.Station;
import com.draronia.nextbus.widgets.MyHorizontalScrollView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.requestBase.TaskListener;

/**
 * The fragment is its own TaskListener, so refresh results come back into onTaskStart and
 * onTaskComplete.
 */
public class LineDetailFragmentCommint extends Fragment implements
		TaskListener<RealTimeData> {

	protected BuildingView mBuildingView;
	private MyHorizontalScrollView mHorizontalScrollView;
	protected View mRootView;

	private NextBusDetailActivity mnextBusDetailActivity;

	private DetailLine mLine;
	private Station mTargetStation;
	private NextBusDetailActivity.SearchParam mSearchParam = new NextBusDetailActivity.SearchParam();

	private Handler mHandler = new Handler();

	/**
	 * This initializer uses mHandler and mSearchParam, so those two fields must stay declared
	 * above it or they would still be null here. The manager gets this same SearchParam object,
	 * which setSearchParams later fills in place.
	 */
	private RefreshTaskManger mRefreshTaskManger = new RefreshTaskManger(
			mHandler, this, mSearchParam);
	
	protected ViewGroup mRoot1View;
	
	protected ViewGroup mLineDetailViewPanel;

	/**
	 * This receiver is registered on the activity for "ACTION_SHOW_STOP". Any such broadcast shows
	 * the stop panel, including one sent by another fragment. The null check covers broadcasts
	 * that arrive before initView.
	 */
	private BroadcastReceiver mShowStopPanelBroadCast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mLineDetailMidView != null) {
				mLineDetailMidView.showStopPanel();
			}
		}
	};

	private LineDetailViewPanel mLineDetailMidView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("LineDetailFragment", "onCreate");
		// getArguments must be non-null, which holds when the fragment comes from a subclass's
		// newInstance.
		mLine = getArguments().getParcelable("EXTRA_LINE");
		mTargetStation = getArguments().getParcelable("EXTRA_STATION");
	}

	protected void initView(View rootView) {
		mHorizontalScrollView = (MyHorizontalScrollView) rootView
				.findViewById(R.id.horizon);
		mLineDetailMidView = (LineDetailViewPanel) rootView
				.findViewById(R.id.line_detail_mid);
		// The line and station must already be read in onCreate, because the panel builds its stop
		// and car views from them at this point.
		mLineDetailMidView.init(mLine, mTargetStation);
		mHorizontalScrollView.setDefaultShowStation(mTargetStation);

		mRoot1View = (ViewGroup) rootView.findViewById(R.id.root1);

		mLineDetailViewPanel = (ViewGroup) rootView
				.findViewById(R.id.line_detail_view_panel);
		
		final ImageView adView = (ImageView) rootView
				.findViewById(R.id.echeng_ad);
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoWebActivity();
			}
		});

		SettingsManager settingsManager = NextBusApplication.getInstance()
				.getSettingsManager();

		// The ad is shown only when the settings return data with a non-empty image URL. Only in
		// that case is linkUrl set for the tap handler. The placeholder is displayed until Picasso
		// finishes loading the image.
		AdsData adsData = settingsManager.getAdDrawableUrl();
		if (adsData != null) {
			final String url = adsData.getUrl();
			if (!TextUtils.isEmpty(url)) {
				adView.setVisibility(View.VISIBLE);
				linkUrl = adsData.getLink();
				Picasso picasso = Picasso.with(getActivity());
				picasso.load(url)
						.placeholder(
								getResources().getDrawable(R.drawable.ic_ad))
						.into(adView);

			} else {
				adView.setVisibility(View.GONE);
			}
		} else {
			adView.setVisibility(View.GONE);
		}
		// The stop panel starts invisible and is only shown again through the broadcast sent after
		// a refresh completes.
		hideStopPanel();
	}

	private String linkUrl;

	private void gotoWebActivity() {
		// Records an analytics event before opening the in-app browser on the ad's link.
		MobclickAgent.onEvent(getActivity(), "custom_echengbus_event");
		Intent intent = new Intent(getActivity(), BrowserWebActivity.class);
		intent.putExtra("EXTRA_WEB_TITLE", "e乘巴士");
		intent.putExtra("EXTRA_WEB_URL", linkUrl);
		startActivity(intent);
	}


	private void hideStopPanel() {
		if (mLineDetailMidView != null) {
			mLineDetailMidView.hideStopPanel();
		}
	}

	protected boolean isBigScreen() {
		return NextBusApplication.getInstance().getDisplayInfo().isBigScreen();
	}

	private void showStopPanel() {
		Intent intent = new Intent("ACTION_SHOW_STOP");
		Activity activity = getActivity();
		if (activity != null) {
			activity.sendBroadcast(intent);
		} else {
			Log.d("temp", "发送ACTION_SHOW_STOP 广播时，activity 为 null");
		}

	}

	/**
	 * A null result is skipped, for example after a failed task, so the panel keeps its previous
	 * buses.
	 */
	public void setBusOnRoad(RealTimeData timeData) {
		if (timeData != null) {
			mLineDetailMidView.reSetBuses(timeData.getAllBus());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		regStopPanelBroadCast();
		// The first redraw of the cars happens here, before any real-time data has arrived.
		refresh();
	}

	@Override
	public void onDestroy() {
		unregStopPanelBroadCast();
		super.onDestroy();
	}

	private void unregStopPanelBroadCast() {
		getActivity().unregisterReceiver(mShowStopPanelBroadCast);
	}

	private void regStopPanelBroadCast() {
		getActivity().registerReceiver(mShowStopPanelBroadCast,
				new IntentFilter("ACTION_SHOW_STOP"));
	}
	
	public void startRefreshTask() {
		// The search parameters must be filled before start, since the manager reads from the
		// shared SearchParam object.
		setSearchParams();
		if (mRefreshTaskManger != null) {
			mRefreshTaskManger.start();
		}
	}

	private void setSearchParams() {
		mSearchParam.mLineId = mLine.mlineId;
		// The station number and type are sent as strings; for example, station number 12 becomes
		// "12".
		mSearchParam.mStationNumber = String.valueOf(mTargetStation.getNumber());
		mSearchParam.mType = String.valueOf(mLine.mType);
	}

	public void stopRefreshTask() {
		if (mRefreshTaskManger != null) {
			mRefreshTaskManger.stop();
		}
	}

	@Override
	public void onTaskStart(TaskListener<RealTimeData> task) {
		// setNextBusDetailActivity must have been called before a task starts or completes,
		// because both callbacks use the activity without a null check.
		mnextBusDetailActivity.onTaskStart();
	}

	@Override
	public void onTaskComplete(TaskListener<RealTimeData> task, RealTimeData result,
			Exception e) {

		if (result != null) {
			// The result is decoded before the activity and the panel see it, and both get the
			// same decoded object.
			result.decode();
		}

		mnextBusDetailActivity.onTaskCompelte(result, e);

		showStopPanel();
		setBusOnRoad(result);

		refresh();
	}

	public void refresh() {
		mLineDetailMidView.refresh();
	}

	public NextBusDetailActivity getNextBusDetailActivity() {
		return mnextBusDetailActivity;
	}

	public void setNextBusDetailActivity(
			NextBusDetailActivity mnextBusDetailActivity) {
		this.mnextBusDetailActivity = mnextBusDetailActivity;
	}

	/**
	 * Station numbers are 1-based and the scroll view takes 0-based indexes, so station 1 maps to
	 * index 0.
	 */
	public void scrollToStationAlignRight(int stationNum) {
		mHorizontalScrollView.scrollToAlignRight(stationNum - 1);
	}

	public void scrollToStationAlignLeft(int stationNum) {
		mHorizontalScrollView.scrollToAlignLeft(stationNum - 1);
	}

	public int getStationNumAlignLeft() {
		return mHorizontalScrollView.getStationNumAlignLeft();
	}

}
