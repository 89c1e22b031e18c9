/*
 * Shows one bus line's detail around a chosen station. The line id and station come from the
 * launching intent. The line is downloaded once and cached in mLine, then the header texts, the
 * follow checkbox and three zoom-level line fragments are built from it. A two-finger pinch in
 * dispatchTouchEvent cycles through the fragments, keeping the same station at the left edge. Live
 * refresh is scheduled two seconds after rendering, resuming or zooming, and is cancelled on pause
 * and before each zoom. The public onTaskStart and onTaskCompelte callbacks drive the progress
 * bar, the error prompt and the arrival panel.
 */
package com.draronia.nextbus;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draronia.utils.DevicesUtil;
import com.draronia.utils.UIUtils;
import com.draronia.common.util.DeviceInfo;
import com.draronia.common.util.DisplayUtil;
import com.draronia.nextbus.baseactivity.BaseFragmentActivity;
import com.draronia.nextbus.follows.FollowsData;
import com.draronia.nextbus.follows.FollowsDataSaver;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.DetailLineList;
import com.draronia.nextbus.modle.RealTimeData;
import com.draronia.nextbus.modle.Station;
import com.draronia.nextbus.realtime.NextBusDataDownloader;
import com.draronia.nextbus.widgets.ArrivalTimePanel;
import com.draronia.nextbus.widgets.MyCheckBox;
import com.draronia.nextbus.widgets.linedetailviewpanel.LineDetailFragment3;
import com.draronia.nextbus.widgets.linedetailviewpanel.LineDetailFragment5;
import com.draronia.nextbus.widgets.linedetailviewpanel.LineDetailFragment7;
import com.draronia.nextbus.widgets.linedetailviewpanel.LineDetailFragmentCommint;
import com.draronia.utils.AbbusLogUtil;
import com.umeng.analytics.MobclickAgent;
import com.draronia.common.error.AbException;
import com.zhy.http.okhttp.requestBase.TaskListener;

public class NextBusDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public static class SearchParam {
		public String mType;
		public String mLineId;
		public String mStationNumber;
	}

	private static final String TAG = "NextBusDetailActivity";
	public static final int SELECT_TYPE_LINE = 0;
	public static final int SELECT_TYPE_DIRECTION = 1;
	public static final int SELECT_TYPE_STATION = 2;

	/**
	 * One instance is reused: initFollowData refills its key fields on each render, addFollows
	 * saves it with a fresh time, and cancelFollows deletes the same object.
	 */
	private FollowsData mFollowsData = new FollowsData();
	/**
	 * Index into mDetailFragments; the starting value is replaced by 0 in initFragment, and
	 * zooming needs mCurrentDetailFragment, which is set in that same step.
	 */
	private int mZoomIndex = 3;
	/**
	 * initFragment fills this as fragment 3, fragment 7, fragment 5, so zooming out steps 3 → 7 →
	 * 5 → 3.
	 */
	private LineDetailFragmentCommint[] mDetailFragments = new LineDetailFragmentCommint[3];
	/**
	 * Tags are paired with fragments 3, 5 and 7 in that order, not with the array order above;
	 * removeOldFragments finds earlier fragments by these tags.
	 */
	private final String[] mTags = { "tag3", "tag5", "tag7" };
	private TextView mLineView;

	private View mNetErrorPromptView;
	private TextView mDirectionView;
	private ProgressBar mProgressBar;
	private TextView mTimeAndTicketPriceView;
	private TextView mTargetStationView;
	private ArrivalTimePanel mArrivalTimePanel;
	private MyCheckBox mFollowsCb;
	private FollowsDataSaver mFollowsDataSaver;
	private View noLineDetailView;
	private LineDetailFragmentCommint mCurrentDetailFragment;
	/**
	 * Set by startRefreshTask and never cleared; stopRefreshTask does nothing until it is true.
	 */
	private boolean isStartRefreshed = false;
	private LinearLayout mZoomControls;
	private View mDetailLines;
	private View mNetErrorView;
	private View mRightView;
	private Station mTargetStation;
	/**
	 * Null until the first successful download; once set, queryDetailData renders from it and
	 * skips the network.
	 */
	private DetailLine mLine;
	private Station mStation;
	private String mLineId;
	private String mLineName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initIntentData must run before queryDetailData, which reads mLineId and mStation;
		// initView must run first too, because the load callbacks touch the views it finds.
		super.onCreate(savedInstanceState);
		print("onCreate");
		setContentView(R.layout.activity_nextbus_detail);
		initIntentData(getIntent());
		initView();
		queryDetailData(mLineId, mStation);
	}

	private void initFollowDataSaver() {
		mFollowsDataSaver = new FollowsDataSaver();
	}

	private View mBusBoardContainer;

	/** 查询公交车的详情 */
	private void queryDetailData(String lineId, Station station) {

		// A retry tap after a successful load lands here and re-renders the cached line.
		if (mLine != null) {
			showDetailView();
			mTargetStation = station;
			renderData();
			mBusBoardContainer.setVisibility(View.VISIBLE);
			return;
		}
		NextBusDataDownloader dataDownloader = new NextBusDataDownloader(this);
		// Exactly one of three branches runs: an exception hides the board, a non-empty result
		// renders the first line, and a null or empty result shows the no-detail view.
		TaskListener<DetailLineList> mOnLoadDetailListener = new TaskListener<DetailLineList>() {

			@Override
			public void onTaskStart(TaskListener<DetailLineList> listener) {
			}

			@Override
			public void onTaskComplete(
					TaskListener<DetailLineList> listener,
					DetailLineList result, Exception e) {

				if (e != null) {
					mBusBoardContainer.setVisibility(View.GONE);
					dealException(e);
				} else if (result != null && result.mLines.size() > 0) {
					showDetailView();
					// Only the first returned line is used.
					DetailLine line = result.mLines.get(0);
					int stationNum = station.getNumber();
					String stationName = station.mName;
					// A station mismatch only shows a toast; the line is still rendered with this
					// station as target.
					if (!isHaveStation(line, stationNum, stationName)) {
						UIUtils.showShortToastInCenter(
								getApplicationContext(),
								R.string.no_line_detail);
					}

					mLine = line;
					mTargetStation = station;
					renderData();
					mBusBoardContainer.setVisibility(View.VISIBLE);
				} else {
					noLineDetailView.setVisibility(View.VISIBLE);
					mBusBoardContainer.setVisibility(View.GONE);
				}
			}

			// Station numbers are 1-based: number n is compared against list index n-1. For
			// example, number 5 on a 12-station line checks index 4's name. A number beyond the
			// list size gives false.
			private boolean isHaveStation(DetailLine line, int stationNum,
					String stationName) {
				boolean result = false;
				if (line.isValid() && stationNum <= line.mStations.mStationlist.size()) {
					Station station = line.mStations.mStationlist
							.get(stationNum - 1);
					result = station.mName.equals(stationName);
				}
				return result;
			}

			// AbException counts as "no detail". Any other exception hides the progress bar and
			// the line and shows the net error view, whose click handler retries the query.
			private void dealException(Exception e) {
				if (e instanceof AbException) {
					noLineDetailView.setVisibility(View.VISIBLE);
				} else {
					mProgressBar.setVisibility(View.GONE);
					mDetailLines.setVisibility(View.GONE);
					mNetErrorView.setVisibility(View.VISIBLE);
				}
			}
		};
		dataDownloader.loadDetaileLine(false, lineId, mOnLoadDetailListener);
	}

	private void showDetailView() {
		mRightView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mDetailLines.setVisibility(View.VISIBLE);
		mNetErrorView.setVisibility(View.GONE);
	}

	/**
	 * Order matters. The saver must exist before initData checks follow state, and the follow data
	 * must be filled first. Old tagged fragments are detached before new ones are added under the
	 * same tags, and refresh starts only once fragments exist. The receiver registered here is
	 * unregistered in onDestroy.
	 */
	private void renderData() {
		initFollowDataSaver();
		initFollowData();
		initData();
		removeOldFragments();
		initFragment();
		startRefreshTask();
		registerReceiver(mEntryMapActivityBroadCast, new IntentFilter(
				NextBusIntent.ACTION_ENTRY_MAP_ACTIVITY));
		if (!new DevicesUtil(this).isNetWorkValid()) {
			showSetNetDialog();
		}
	}

	private void initData() {
		mLineView = (TextView) findViewById(R.id.line);
		mLineView.setText(mLine.mShortname);
		mDirectionView = (TextView) findViewById(R.id.direction);
		// A direction such as "A-B" is shown as "A→B".
		mDirectionView.setText(mLine.getDirction().replace("-", "→"));
		mTimeAndTicketPriceView = (TextView) findViewById(R.id.first_last_price);
		setTimeAndTicketPriceView(mTimeAndTicketPriceView);
		mTargetStationView = (TextView) findViewById(R.id.target_station);
		setTargetStationView(mTargetStationView);
		mArrivalTimePanel = (ArrivalTimePanel) findViewById(R.id.arrivalTimePanel);
		mArrivalTimePanel.setTargetStation(mTargetStation);
		mArrivalTimePanel.refresh();
		findViewById(R.id.target_station).setOnClickListener(this);
		updateFollowsCb();
		setCheckBoxListenner();
	}

	private void print(String msg) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Pinch detection: the finger distance when a second pointer goes down is compared with
		// the distance when a pointer lifts. For example, 300 then 180 gives a change of -120 and
		// calls zoomIn, while a growing distance calls zoomOut.
		int action = event.getAction();
		Log.d("temp", "Actoin = " + action);
		// POINTER_DOWN
		if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			oldDistance = calculateDistance(event);
		}
		// POINTER_UP
		// 6; no zoom before the line has loaded
		if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && mCurrentDetailFragment != null) {
			newDistance = calculateDistance(event);
			float deltaDistance = newDistance - oldDistance;
			if (deltaDistance < 0) {
				zoomIn();
			}

			else if (deltaDistance > 0) {
				zoomOut();// 放大
			}
		}
		// Every event still reaches the normal dispatch, so pinches do not block scrolling in the
		// fragments.
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Euclidean distance between pointers 0 and 1; it is only called on pointer-down or pointer-up
	 * events, where a second pointer exists.
	 */
	private float calculateDistance(MotionEvent event) {
		return (float) Math.sqrt((event.getX(0) - event.getX(1))
				* (event.getX(0) - event.getX(1))
				+ (event.getY(0) - event.getY(1))
				* (event.getY(0) - event.getY(1)));
	}

	private float newDistance;
	private float oldDistance;

	/**
	 * Opens the map with the station carried in the broadcast as the default, plus the current
	 * line and target station.
	 */
	private BroadcastReceiver mEntryMapActivityBroadCast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent gotoMapIntent = new Intent(NextBusDetailActivity.this,
					NextBusMapActivity.class);
			gotoMapIntent.putExtra(NextBusIntent.EXTRA_DEFAULT_STATION,
					(Parcelable) intent.getParcelableExtra(NextBusIntent.EXTRA_STATION));
			gotoMapIntent.putExtra(NextBusIntent.EXTRA_LINE, mLine);
			gotoMapIntent.putExtra(NextBusIntent.EXTRA_STATION, mTargetStation);
			startActivity(gotoMapIntent);
		}
	};

	@Override
	protected void onDestroy() {
		// The receiver is registered only after a line has rendered, and unregistering a receiver
		// that was never registered throws, so the exception is caught.
		try {
			unregisterReceiver(mEntryMapActivityBroadCast);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		super.onDestroy();
		print("onDestory");
	}

	private LineDetailFragment3 mDetailFragment3;
	private LineDetailFragment5 mDetailFragment5;
	private LineDetailFragment7 mDetailFragment7;

	/**
	 * All three fragments get the same line and target station, but only fragment 3 (index 0) is
	 * shown at first. The rest are added hidden, so zooming only toggles visibility.
	 */
	private void initFragment() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		mDetailFragment3 = LineDetailFragment3.newInstance(mLine, mTargetStation);
		mDetailFragment3.setNextBusDetailActivity(this);
		mDetailFragment5 = LineDetailFragment5.newInstance(mLine, mTargetStation);
		mDetailFragment5.setNextBusDetailActivity(this);
		mDetailFragment7 = LineDetailFragment7.newInstance(mLine, mTargetStation);
		mDetailFragment7.setNextBusDetailActivity(this);

		mDetailFragments[0] = mDetailFragment3;
		mDetailFragments[1] = mDetailFragment7;
		mDetailFragments[2] = mDetailFragment5;

		mZoomIndex = 0;
		mCurrentDetailFragment = mDetailFragments[mZoomIndex];
		transaction.add(R.id.line_detail_container, mDetailFragment3, mTags[0]);
		transaction.add(R.id.line_detail_container, mDetailFragment5, mTags[1]);
		transaction.add(R.id.line_detail_container, mDetailFragment7, mTags[2]);
		for (int i = 0; i < mDetailFragments.length; i++) {
			if (i == mZoomIndex) {
				transaction.show(mDetailFragments[i]);
			} else {
				transaction.hide(mDetailFragments[i]);
			}
		}
		transaction.commit();
	}

	/**
	 * Each earlier fragment still attached is detached in its own committed transaction, so a
	 * re-render does not stack old fragments under the new ones.
	 */
	private void removeOldFragments() {
		for (int i = 0; i < mTags.length; i++) {
			FragmentManager manager = getSupportFragmentManager();
			Fragment f = manager.findFragmentByTag(mTags[i]);
			if (f != null && !f.isDetached()) {
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.detach(f);
				transaction.commit();
			}
		}
	}

	/**
	 * Must follow beforeZoom, whose transaction it commits. The station at the old fragment's left
	 * edge is scrolled to in the new fragment; for example, 8 at the left stays at the left. A
	 * value of 0 or less skips the scroll.
	 */
	private void afterZoom(FragmentTransaction transaction, int oldZoomIndex) {
		transaction.show(mDetailFragments[mZoomIndex]);
		mCurrentDetailFragment = mDetailFragments[mZoomIndex];
		int stationNum = mDetailFragments[oldZoomIndex]
				.getStationNumAlignLeft();
		Log.d("temp", "stationNum = " + stationNum);
		if (stationNum > 0) {
			mCurrentDetailFragment.scrollToStationAlignLeft(stationNum);
		}
		startRefreshTask();
		transaction.commit();
	}

	/**
	 * Hides all fragments and cancels refreshing, then returns the uncommitted transaction for
	 * afterZoom.
	 */
	private FragmentTransaction beforeZoom() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < mDetailFragments.length; i++) {
			transaction.hide(mDetailFragments[i]);
		}
		stopRefreshTask();
		return transaction;
	}

	protected void zoomOut() {
		FragmentTransaction transaction = beforeZoom();
		int oldZoomIndex = mZoomIndex;
		// Wraps forward: 0→1, 1→2, 2→0.
		mZoomIndex = (mZoomIndex + 1) % mDetailFragments.length;
		afterZoom(transaction, oldZoomIndex);
	}

	protected void zoomIn() {
		FragmentTransaction transaction = beforeZoom();
		int oldZoomIndex = mZoomIndex;
		// Adding the length keeps the value non-negative: from 0, (0-1+3)%3 = 2.
		mZoomIndex = (mZoomIndex - 1 + mDetailFragments.length)
				% mDetailFragments.length;
		afterZoom(transaction, oldZoomIndex);
	}

	private void initView() {
		setTitle(R.string.enter_station_car);
		showLeftImageButton();
		setRightImageButton(R.drawable.ic_map, mGotoMapClickListener);
		mRightView = findViewById(R.id.btn_right);
		mProgressBar = (ProgressBar) findViewById(R.id.actionbar_progress);
		mNetErrorPromptView = findViewById(R.id.net_error_prompt);
		noLineDetailView = findViewById(R.id.no_detail_line);
		mNetErrorView = findViewById(R.id.error_net_request);
		mNetErrorView.setOnClickListener(this);
		mDetailLines = findViewById(R.id.line_detail);
		mFollowsCb = (MyCheckBox) findViewById(R.id.followsCb);
		initBusBoardContainer();
	}

	private void initBusBoardContainer() {
		mBusBoardContainer = findViewById(R.id.ebusboard_container);
		ViewGroup.MarginLayoutParams lpBoardContainer = (ViewGroup.MarginLayoutParams) mBusBoardContainer
				.getLayoutParams();
		// Margins of 21dp on top and 10dp at the sides, converted to pixels with the device scale.
		lpBoardContainer.topMargin = DisplayUtil.dip2px(21,
				new DeviceInfo(this).scale);
		lpBoardContainer.leftMargin = DisplayUtil.dip2px(10,
				new DeviceInfo(this).scale);
		lpBoardContainer.rightMargin = DisplayUtil.dip2px(10,
				new DeviceInfo(this).scale);
	}

	private void showErrorView() {
		mNetErrorPromptView.setVisibility(View.VISIBLE);
	}

	private void hideErrorView() {
		mNetErrorPromptView.setVisibility(View.GONE);
	}

	private void setTimeAndTicketPriceView(TextView timeAndTicketPriceView) {
		StringBuffer sb = new StringBuffer();
		// A time such as "06:00-22:30" splits into first and last bus. Without a dash, both slots
		// show "--:--".
		String[] times = { "--:--", "--:--" };
		if (mLine.mTime.contains("-")) {
			times = mLine.mTime.split("-");
		}
		sb.append("首车" + times[0] + "  ");
		sb.append("末车" + times[1] + "  ");
		sb.append(mLine.mTicket);
		// The total price is appended only for the single-fare ticket type.
		if ("单一票价".equals(mLine.mTicket)) {
			sb.append(mLine.mTotalPrice + "元");
		}
		timeAndTicketPriceView.setText(sb.toString());
	}

	private void setTargetStationView(TextView targetStationView) {

		StringBuffer sb = new StringBuffer();
		// The station name is wrapped in "##" tokens, and setSpanBetweenTokens colors the text
		// between them red.
		sb.append("距##");
		sb.append(mTargetStation.mName);
		sb.append("##站");
		CharSequence txt = com.draronia.utils.UIUtils.setSpanBetweenTokens(sb.toString(), "##",
				new ForegroundColorSpan(Color.RED));
		targetStationView.setText(txt);
	}

	private void setCheckBoxListenner() {
		mFollowsCb
				.setOnCheckedChangeListener(new MyCheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(View checkBox, boolean isChecked) {
						// Checking saves the follow data and unchecking deletes it, each with a
						// toast.
						if (isChecked) {
							addFollows();
						} else {
							cancelFollows();
						}

					}
				});

	}

	private void addFollows() {
		mFollowsData.mAddTime = System.currentTimeMillis();
		mFollowsDataSaver.saveFollowsData(mFollowsData);
		com.draronia.utils.UIUtils.showShortToastInCenter(this, "成功添加收藏");
	}

	private void cancelFollows() {
		mFollowsDataSaver.deleteFollowsData(mFollowsData);
		com.draronia.utils.UIUtils.showShortToastInCenter(this, "已取消收藏");

	}

	/**
	 * 更新收藏
	 */
	private void updateFollowsCb() {
		// initData calls this before setCheckBoxListenner, so on the first render the initial
		// checked state is set before the listener is attached.
		if (mFollowsCb != null) {
			if (mFollowsDataSaver.isHasFollowsData(mFollowsData)) {
				mFollowsCb.setChecked(true);

			} else {
				mFollowsCb.setChecked(false);
			}
		}
	}

	/**
	 * Line name, direction, station, line id and station number make up the follow entry that is
	 * saved, deleted and looked up.
	 */
	private void initFollowData() {
		mFollowsData.mLineName = mLine.mShortname;
		mFollowsData.mDirection = mLine.getDirction();
		mFollowsData.mStation = mTargetStation.mName;
		mFollowsData.mLineId = mLine.mlineId;

		Log.d(TAG, "保存的id" + mFollowsData.mLineId);
		mFollowsData.mStationNum = mTargetStation.getNumber();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopRefreshTask();
		print("onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch this runs before any fragment exists; the delayed task checks for null
		// when it fires.
		startRefreshTask();
		print("onResume");
	}

	private View.OnClickListener mGotoMapClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Records the map click with the analytics service before opening the map for the line
			// and target station.
			MobclickAgent.onEvent(NextBusDetailActivity.this,
					NextBusIntent.STATISTICS_CLICK_MAP);
			Intent gotoMapIntent = new Intent(NextBusDetailActivity.this,
					NextBusMapActivity.class);
			gotoMapIntent.putExtra(NextBusIntent.EXTRA_LINE, mLine);
			gotoMapIntent.putExtra(NextBusIntent.EXTRA_STATION, mTargetStation);
			startActivity(gotoMapIntent);
		}
	};

	/**
	 * Shown by renderData when no network is available; "是" (yes) opens the settings screen and
	 * "否" (no) just closes the dialog.
	 */
	private void showSetNetDialog() {
		new AlertDialog.Builder(this)
				.setTitle("网络设置")
				.setMessage("无可用网络，是否进行网络设置？")
				.setNeutralButton("否", null)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						com.draronia.utils.UIUtils.gotoSettings(NextBusDetailActivity.this);
					}
				}).show();
	}

	public void onTaskStart() {
		mProgressBar.setVisibility(View.VISIBLE);
		this.hideErrorView();
	}

	public void onTaskCompelte(RealTimeData result, Exception e) {
		// An exception is reported as an analytics event with its text. The progress bar is hidden
		// either way, then either the buses go to the arrival panel or the error prompt is shown.
		if (e != null) {
			MobclickAgent.onEvent(this, NextBusIntent.STATISTICS_REQUERY_SEARCH_EXCEPTION,
					e.toString());
		}
		mProgressBar.setVisibility(View.GONE);

		if (e == null) {
			mArrivalTimePanel.setBuses(result.getAllBus());
			mArrivalTimePanel.refresh();
		} else {
			this.showErrorView();
		}
	}

	private void printToSdCard(RealTimeData result) {
		// Writes a file log entry only when the result is null.
		if (result == null) {
			AbbusLogUtil.logFile("", "本次请求发生网络异常");
		}
	}

	private void startRefreshTask() {
		isStartRefreshed = true;
		// The current fragment is read when the task runs, 2000 ms later, so a zoom in between
		// starts the fragment that is current at that time.
		mRefreshHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mCurrentDetailFragment != null) {
					mCurrentDetailFragment.startRefreshTask();
				}
			}
		}, 2000);
	}

	/**
	 * Created during field initialization on the activity's thread, so posted tasks run on the UI
	 * thread and can be cancelled in stopRefreshTask.
	 */
	private final Handler mRefreshHandler = new Handler();

	private void stopRefreshTask() {
		// Nothing to stop until a start has been requested; a start still waiting is dropped.
		if (isStartRefreshed) {
			mRefreshHandler.removeCallbacksAndMessages(null);
			if (mDetailFragments != null && mDetailFragments.length > 0) {
				for (int i = 0; i < mDetailFragments.length; i++) {
					// fragments are created only after the line data has loaded
					if (mDetailFragments[i] != null) {
						mDetailFragments[i].stopRefreshTask();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_net_request:
			// The retry reuses the intent's line id and station.
			queryDetailData(mLineId, mStation);
			break;
		case R.id.target_station:
			// Brings the target station to the right edge of the visible fragment.
			scrollToStationAlignRight(mTargetStation.getNumber());
			break;

		default:
			break;
		}

	}

	private void scrollToStationAlignRight(int stationNum) {
		mCurrentDetailFragment.scrollToStationAlignRight(stationNum);

	}

	private void initIntentData(Intent intent) {
		// The station extra is read under EXTRA_STATION1 and its name is logged right away, so the
		// launching intent must carry it.
		mLineId = intent.getStringExtra(NextBusIntent.EXTRA_LINE_ID);
		mStation = intent.getParcelableExtra(NextBusIntent.EXTRA_STATION1);
		mLineName = intent.getStringExtra(NextBusIntent.EXTRA_LINE_NAME);
		setTitle(mLineName);
		Log.d("troub is friend", (mLineId + "  , " + mStation.mName));

	}
}
