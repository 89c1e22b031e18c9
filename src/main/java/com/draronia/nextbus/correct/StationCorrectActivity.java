/*
 * Lets a user report wrong stations on a bus line: the line, the reported station and a target
 * station arrive as intent extras, every station of the line is listed with a toggle, and one of
 * three error types is picked from a pull-down list. A map from list index to selected flag is the
 * shared state that row clicks, icon clicks and the adapter all read and write. On commit, the
 * selections and text fields are packed into a StationCorrectInfo and sent by a
 * StationCorrectTask, whose listener shows progress and closes the screen on success.
 */
package com.draronia.nextbus.correct;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.nextbus.R;
import com.draronia.nextbus.baseactivity.BaseActivity;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.Station;
import com.draronia.nextbus.task.StationCorrectTask;
import com.draronia.utils.DevicesUtil;
import com.draronia.utils.UIUtils;
import com.draronia.common.types.HttpResult;
import com.zhy.http.okhttp.requestBase.TaskListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 站点纠错
 */
public class StationCorrectActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mStationLv;
	private TextView mStationCorrectSubTitleTv;
	private TextView mStationErrorTypeTv;
	private TextView mPromptTv;
	private EditText mStationErrorEt;
	private EditText mPhoneNumberEt;
	private ListView mErrorTypeLv;
	// 纠错
	private StationLvAdapter mStationLvAdapter;
	/**
	 * Order matters: index 0 is the type shown by default, and index 2 is the only type that
	 * requires free text; commit() and setStationCorrectInfo() compare against that entry by its
	 * index.
	 */
	private String[] mStationErrorTypeList = { "站点位置有误", "非公交该线路经停站点",
			"其他" };
	// 纠错类型
	private StationErrorTypeLvAdapter mStationErrorTypeLvAdapter;

	/**
	 * Intent extra keys read in getIntentData; a caller must put the reported station, the line
	 * and the target station under these names.
	 */
	private static final String EXTRA_STATION = "EXTRA_STATION";
	private static final String EXTRA_LINE = "EXTRA_LINE";
	private static final String EXTRA_TARGET_STATION = "EXTRA_TARGET_STATION";

	// intent
	private Station mCorrectStation;
	private DetailLine mLine;
	private Station mTargetStation;
	private StationCorrectTask mStationCorrectTask;
	/**
	 * Indexes into the line's station list; each stays 0 if no station name matches.
	 */
	private int mCorrectStationPosition;
	private int mTargetStationPosition;

	/**
	 * Selected flag per station index, filled for every index by initStationSelectStatusMap before
	 * any adapter reads it, so get() on a valid row never returns null.
	 */
	private Map<Integer, Boolean> mStationSelectStatusMap = new HashMap<Integer, Boolean>();
	/**
	 * Tracks whether the error-type list is visible, so the back key and the type label can toggle
	 * it.
	 */
	private boolean mIsErrorTypeLvShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before setContentView and ensureUI because the subtitle and both
		// adapters read mLine and the selection map.
		getIntentData();
		setContentView(R.layout.activity_station_correct);
		ensureUI();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		mLine = intent.getParcelableExtra(EXTRA_LINE);
		mTargetStation = intent.getParcelableExtra(EXTRA_TARGET_STATION);
		mCorrectStation = intent.getParcelableExtra(EXTRA_STATION);
		initStationSelectStatusMap();
	}

	private void initStationSelectStatusMap() {
		System.out.println("station name = "+ mCorrectStation.mName);
		// Compares names, not objects: every station whose name equals the reported one starts
		// selected, and when a name repeats, the last matching index becomes the scroll position.
		// Example: with stations A, B, A and reported station A, indexes 0 and 2 are marked and
		// the position is 2.
		for (int i = 0; i < mLine.mStations.mStationlist.size(); i++) {
			mStationSelectStatusMap.put(i, false);
			if (mCorrectStation.mName.equals(mLine.mStations.mStationlist
					.get(i).mName)) {
				mStationSelectStatusMap.put(i, true);
				mCorrectStationPosition = i;
			}
			if (mTargetStation.mName.equals(mLine.mStations.mStationlist
					.get(i).mName)) {
				mTargetStationPosition = i;
			}
		}
	}

	private void ensureUI() {
		setTitle(R.string.station_correct);
		setLeftImageButton(R.drawable.ic_back, this);
		setRightImageButton(R.drawable.ic_commit, this);
		findView();
		initView();
	}

	private void findView() {
		mStationLv = (ListView) findViewById(R.id.stationLv);
		mStationCorrectSubTitleTv = (TextView) findViewById(R.id.stationCorrectSubTitleTv);
		mStationErrorTypeTv = (TextView) findViewById(R.id.stationErrorTypeTv);
		mPromptTv = (TextView) findViewById(R.id.promptTv);
		mStationErrorEt = (EditText) findViewById(R.id.stationErrorEt);
		mPhoneNumberEt = (EditText) findViewById(R.id.phoneNumberEt);
		mErrorTypeLv = (ListView) findViewById(R.id.errorTypeLv);
	}

	private void initView() {
		mStationCorrectSubTitleTv.setText("‘" + mLine.mShortname
				+ "线路’   出错站点选择");
		initListView();
		mStationLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Updates the tapped row's icon directly instead of notifying the adapter; getView
				// rebuilds the same state from the map when rows are recycled.
				ImageView selectIv = (ImageView) view
						.findViewById(R.id.selectIv);
				if (mStationSelectStatusMap.get(position)) {
					mStationSelectStatusMap.put(position, false);
					selectIv.setImageResource(R.drawable.ic_select_normal);
				} else {
					mStationSelectStatusMap.put(position, true);
					selectIv.setImageResource(R.drawable.ic_select_press);
				}
			}
		});
		mStationErrorTypeTv.setText(mStationErrorTypeList[0]);
		mStationErrorEt.addTextChangedListener(mEndEditTextWatcher);

		mStationErrorTypeLvAdapter = new StationErrorTypeLvAdapter();

		mErrorTypeLv.setAdapter(mStationErrorTypeLvAdapter);
		mErrorTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				mStationErrorTypeTv.setText(mStationErrorTypeList[position]);
				hideErrorTypeLv();

				// The free-text box and prompt are hidden by default and shown only for the third
				// type; the prompt reappears only if the text already has 500 characters, matching
				// the watcher's rule.
				mStationErrorEt.setVisibility(View.GONE);
				mPromptTv.setVisibility(View.GONE);
				switch (position) {
				case 2:
					if (mStationErrorEt.getText().toString().length() == 500) {
						mPromptTv.setVisibility(View.VISIBLE);
					}
					mStationErrorEt.setVisibility(View.VISIBLE);
					break;
				}

			}
		});
	}

	private void initListView() {
		mStationLvAdapter = new StationLvAdapter();
		mStationLv.setAdapter(mStationLvAdapter);
		// Scrolls the list to the reported station so it is visible when the screen opens.
		mStationLv.setSelection(mCorrectStationPosition);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes an open type list first; otherwise it asks before discarding the report,
			// and it returns true so the key never finishes the activity directly.
			if (mIsErrorTypeLvShow) {
				hideErrorTypeLv();
			} else {
				onBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_right:
			commit();
			break;
		case R.id.btn_left:
			onBack();
			break;
		case R.id.stationErrorTypeTv:
			popupStationErrorTypeWindow();
			break;
		}

	}

	private void onBack() {
		showGiveUpFeedbackDialog();
	}

	private void showGiveUpFeedbackDialog() {
		// The neutral button just dismisses the dialog; the positive button finishes the activity
		// and drops everything entered.
		new AlertDialog.Builder(this).setTitle("您要放弃提交反馈？").setNeutralButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	private void commit() {
		StationCorrectInfo stationCorrectInfo = new StationCorrectInfo();
		setStationCorrectInfo(stationCorrectInfo);
		// Checks run in order: at least one station, then reason text when the third type is
		// chosen, then network; a new task object is created on each commit.
		if (TextUtils.isEmpty(stationCorrectInfo.mErrorStations)) {
			UIUtils.showShortToastInCenter(this, "请至少选择一个纠错站点");
		} else if (mStationErrorTypeList[2]
				.equals(stationCorrectInfo.mErrorType)) {

			if (TextUtils.isEmpty(mStationErrorEt.getText().toString().trim())) {
				UIUtils.showShortToastInCenter(this, "请输入其他错误原因");
			} else if (DevicesUtil.isNetWorkValid()) {
				mStationCorrectTask = new StationCorrectTask(
						new StationCorrectTaskListener(), HttpResult.class,
						stationCorrectInfo);
				mStationCorrectTask.execute();
			} else {
				UIUtils.showShortToastInCenter(this, R.string.check_net_work);
			}
		} else {
			if (DevicesUtil.isNetWorkValid()) {
				mStationCorrectTask = new StationCorrectTask(
						new StationCorrectTaskListener(), HttpResult.class,
						stationCorrectInfo);
				mStationCorrectTask.execute();
			} else {
				UIUtils.showShortToastInCenter(this, R.string.check_net_work);
			}
		}

	}

	private void setStationCorrectInfo(StationCorrectInfo stationCorrectInfo) {
		stationCorrectInfo.mLineName = mLine.mShortname;
		stationCorrectInfo.mDirection = mLine.getDirection();
		StringBuilder sb = new StringBuilder();
		// Walks indexes 0 to size-1, which match station list positions because the map holds one
		// key per station. Selected names are joined with a trailing comma, so A and C selected
		// gives "A,C,"; for a line with no stations, the field stays null, which TextUtils.isEmpty
		// in commit treats as empty.
		for (int i = 0; i < mStationSelectStatusMap.size(); i++) {
			if (mStationSelectStatusMap.get(i)) {
				sb.append(mLine.mStations.mStationlist.get(i).mName);
				sb.append(",");
			}
			stationCorrectInfo.mErrorStations = sb.toString();
		}
		stationCorrectInfo.mErrorType = mStationErrorTypeTv.getText()
				.toString();
		// The cause defaults to the type label; for the third type, the trimmed text is appended
		// after a full-width colon, so label "其他" plus text "moved" gives "其他：moved".
		stationCorrectInfo.mErrorCause = stationCorrectInfo.mErrorType;
		if (mStationErrorTypeList[2].equals(stationCorrectInfo.mErrorType)) {
			stationCorrectInfo.mErrorCause = stationCorrectInfo.mErrorType
					+ "：" + mStationErrorEt.getText().toString().trim();
		}
		stationCorrectInfo.mContact = mPhoneNumberEt.getText().toString()
				.trim();

	}

	private void popupStationErrorTypeWindow() {
		refreshErrorTypeLv();
	}

	private void refreshErrorTypeLv() {
		// Hides the soft keyboard, then flips the type list between shown and hidden according to
		// mIsErrorTypeLvShow.
		UIUtils.dismissInputmethod(this);
		if (mIsErrorTypeLvShow) {
			hideErrorTypeLv();
		} else {
			showErrorTypeLv();
		}
	}

	private void showErrorTypeLv() {
		mErrorTypeLv.setVisibility(View.VISIBLE);
		mIsErrorTypeLvShow = true;
	}

	private void hideErrorTypeLv() {
		mErrorTypeLv.setVisibility(View.GONE);
		mIsErrorTypeLvShow = false;
	}

	private class StationLvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows come straight from the line's station list, so positions line up with the
			// selection map keys.
			return mLine.mStations.mStationlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mLine.mStations.mStationlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.item_station_correct_lv, parent, false);
			}
			final ImageView selectIv = (ImageView) view
					.findViewById(R.id.selectIv);
			TextView stationTv = (TextView) view.findViewById(R.id.stationTv);
			Station station = (Station) getItem(position);
			stationTv.setText(station.mName);
			stationTv.setTextColor(Color.BLACK);
			// The target station is drawn blue and all others black; the color is set on every
			// bind because a recycled view keeps the previous row's color.
			if (position == mTargetStationPosition) {
				stationTv.setTextColor(Color.BLUE);
			}
			if (mStationSelectStatusMap.get(position)) {
				selectIv.setImageResource(R.drawable.ic_select_press);
			} else {
				selectIv.setImageResource(R.drawable.ic_select_normal);
			}
			// The icon gets its own listener bound to this position and toggles the same map entry
			// as the row click, so both paths stay in step.
			selectIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mStationSelectStatusMap.get(position)) {
						mStationSelectStatusMap.put(position, false);
						selectIv.setImageResource(R.drawable.ic_select_normal);
					} else {
						mStationSelectStatusMap.put(position, true);
						selectIv.setImageResource(R.drawable.ic_select_press);
					}
				}
			});

			return view;
		}

	}

	private class StationErrorTypeLvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Backs the pull-down type list with the three fixed entries; positions equal indexes
			// into mStationErrorTypeList.
			return mStationErrorTypeList.length;
		}

		@Override
		public Object getItem(int position) {
			return mStationErrorTypeList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.item_station_error_type, parent, false);
			}
			TextView tv = (TextView) view.findViewById(R.id.stationTv);
			tv.setText(mStationErrorTypeList[position]);
			return view;
		}

	}

	private class StationCorrectTaskListener implements
			TaskListener<HttpResult> {

		/**
		 * Kept between onTaskStart and onTaskComplete so the same dialog that was shown is
		 * dismissed when the task ends.
		 */
		private ProgressDialog mProgressDialog;

		@Override
		public void onTaskStart(TaskListener<HttpResult> resultTaskListener) {
			mProgressDialog = UIUtils.showProgressDialog(
					StationCorrectActivity.this, R.string.sending,
					R.string.loading);
		}

		@Override
		public void onTaskComplete(TaskListener<HttpResult> resultTaskListener,
				HttpResult result, Exception exception) {
			UIUtils.dismissProgressDialog(mProgressDialog);
			// An exception, a null result or a result not reporting success all end in the same
			// failure toast; only success shows the success toast and finishes the activity.
			if (exception != null) {
				showCommitFail();
				return;
			}
			if (result != null && result.isSuccess()) {
				UIUtils.showShortToastInCenter(StationCorrectActivity.this,
						R.string.commit_success);
				finish();
			} else {
				showCommitFail();
			}

		}

		private void showCommitFail() {
			UIUtils.showShortToastInCenter(StationCorrectActivity.this,
					R.string.commit_fail);
		}

	}

	private TextWatcher mEndEditTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the prompt only when the text is exactly 500 characters long and hides it for
			// every other length.
			if (s.toString().length() == 500) {
				mPromptTv.setVisibility(View.VISIBLE);
			} else {
				mPromptTv.setVisibility(View.GONE);
			}
		}
	};

}
