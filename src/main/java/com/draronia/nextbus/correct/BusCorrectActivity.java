/*
 * Lets a user report a problem with a bus on a line. The screen reads the line and bus from intent
 * extras, shows their details, offers five error types in an inline list and submits a
 * BusCorrectInfo through BusCorrectTask. Whether the list is shown is tracked in
 * mIsErrorTypeLvShow, which showErrorTypeLv and hideErrorTypeLv keep in step with the view; the
 * back key, scroll-view touches and item picks read or reset that flag. Only the last type reveals
 * the free-text box and requires text on submit. Leaving, by the back key or the left button, goes
 * through a confirmation dialog.
 */
package com.draronia.nextbus.correct;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draronia.nextbus.R;
import com.draronia.nextbus.baseactivity.BaseActivity;
import com.draronia.nextbus.modle.Bus;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.task.BusCorrectTask;
import com.draronia.utils.DevicesUtil;
import com.draronia.utils.UIUtils;
import com.draronia.common.types.HttpResult;
import com.zhy.http.okhttp.requestBase.TaskListener;

public class BusCorrectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order matters: index 0 is the default choice shown, and index 4 is treated as the free-text
     * choice by the item handler, commit and setBusCorrectInfo. Reordering or adding entries must
     * keep those indexes in step.
     */
    private String[] mStationErrorTypeList = {
            "预测时间或距离与实际差距较大",
            "标记站点名称或位置有误",
            "显示车辆与实际运行情况不符",
            "地图上车辆超过1分钟无刷新",
            "其他"
    };

    private TextView mBusIdTv;
    private TextView mLineTv;
    private TextView mDirectionTv;
    private TextView mNextStationTv;
    private TextView mDistanceToNextStationTv;
    private TextView mBusErrorTypeTv;
    private TextView mPromptTv;
    private EditText mBusErrorEt;
    private EditText mContactEt;
    private ListView mErrorTypeLv;
    private DetailLine mLine;
    private Bus mBus;
    private BusErrorTypeLvAdapter mBusErrorTypeLvAdapter;
    private boolean mIsErrorTypeLvShow;
    private BusCorrectTask mBusCorrectTask;
    private ScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before ensureUI because initView dereferences mLine and mBus; an intent
        // without them fails there.
        getIntentData();
        setContentView(R.layout.activity_bus_correct);
        ensureUI();
    }

    private void getIntentData() {
        final Intent intent = getIntent();
        mLine = (DetailLine) intent.getParcelableExtra("EXTRA_LINE");
        mBus = intent.getParcelableExtra("EXTRA_BUS");
    }

    private void ensureUI() {
        setTitle(R.string.bus_correct);
        setRightImageButton(R.drawable.ic_commit, this);
        setLeftImageButton(R.drawable.ic_back, this);
        findView();
        initView();
        // Attached after findView, when mBusErrorEt has been looked up.
        mBusErrorEt.addTextChangedListener(mEndEditTextWatcher);
    }

    private void findView() {
        mBusIdTv = (TextView) findViewById(R.id.busIdTv);
        mLineTv = (TextView) findViewById(R.id.lineTv);
        mDirectionTv = (TextView) findViewById(R.id.directionTv);
        mNextStationTv = (TextView) findViewById(R.id.nextStationTv);
        mDistanceToNextStationTv = (TextView) findViewById(R.id.distanceToNextStationTv);
        mBusErrorTypeTv = (TextView) findViewById(R.id.busErrorTypeTv);
        mPromptTv = (TextView) findViewById(R.id.promptTv);
        mBusErrorEt = (EditText) findViewById(R.id.busErrorEt);
        mContactEt = (EditText) findViewById(R.id.contactEt);
        mErrorTypeLv = (ListView) findViewById(R.id.errorTypeLv);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    private void initView() {
        mBusIdTv.setText(mBus.getId());
        mLineTv.setText(mLine.mShortname);
        mDirectionTv.setText(mLine.getDirection());
        mNextStationTv.setText(mBus.getNextStation());
        // The screen shows the distance as formatted by distanceDesc, while setBusCorrectInfo
        // submits the raw value.
        mDistanceToNextStationTv.setText(String.valueOf(mBus.distanceDesc(mBus
                .getNextStationDistince())));
        mBusErrorTypeTv.setText(mStationErrorTypeList[0]);
        mBusErrorTypeLvAdapter = new BusErrorTypeLvAdapter();
        mErrorTypeLv.setAdapter(mBusErrorTypeLvAdapter);
        mErrorTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBusErrorTypeTv.setText(mStationErrorTypeList[position]);
                hideErrorTypeLv();
                // Every pick first hides the text box and the prompt, and only position 4 shows
                // them again. Switching away from that choice hides typed text but leaves it in
                // the field.
                mBusErrorEt.setVisibility(View.GONE);
                mPromptTv.setVisibility(View.GONE);
                switch (position) {
                    case 4:
                        // Repeats the watcher's rule for text kept from an earlier visit, since
                        // afterTextChanged does not fire when only visibility changes.
                        if (mBusErrorEt.getText().toString().length() == 500) {
                            mPromptTv.setVisibility(View.VISIBLE);
                        }
                        mBusErrorEt.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the scroll view closes the open list. Returning false leaves the
                // touch to the scroll view, so the form still scrolls.
                if (mIsErrorTypeLvShow) {
                    hideErrorTypeLv();
                }
                return false;
            }
        });
    }

    private TextWatcher mEndEditTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The prompt shows only at exactly 500 characters; 499 characters or any other length
            // hides it.
            if (s.toString().length() == 500) {
                mPromptTv.setVisibility(View.VISIBLE);
            } else {
                mPromptTv.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: it closes an open type list, otherwise it asks
        // whether to leave. All other keys go to the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsErrorTypeLvShow) {
                hideErrorTypeLv();
            } else {
                onBack();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right and left title buttons were registered with this listener in ensureUI.
            case R.id.btn_right:
                commit();
                break;
            case R.id.btn_left:
                onBack();
                break;
            case R.id.busErrorTypeTv:
                popupStationErrorTypeWindow();
                break;
            default:
                break;
        }
    }

    private void onBack() {
        showGiveUpFeedbackDialog();
    }

    private void showGiveUpFeedbackDialog() {
        // The neutral button has no listener and only dismisses the dialog; only the positive
        // button finishes the activity.
        new AlertDialog.Builder(this).setTitle("您要放弃提交反馈？")
                .setNeutralButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    private void commit() {
        final BusCorrectInfo busCorrectInfo = new BusCorrectInfo();
        // The fields are filled first, so the check below compares against the chosen type text.
        setBusCorrectInfo(busCorrectInfo);
        if (mStationErrorTypeList[4].equals(busCorrectInfo.mErrorType)
                && TextUtils.isEmpty(mBusErrorEt.getText().toString().trim())) {
            UIUtils.showShortToastInCenter(this, "请输入其他错误原因");
        } else if (DevicesUtil.isNetWorkValid()) {
            // A new task is built on each successful check, so each press of commit can start
            // another request.
            mBusCorrectTask = new BusCorrectTask(
                    new BusCorrectTaskListener(), HttpResult.class, busCorrectInfo);
            mBusCorrectTask.execute();
        } else {
            UIUtils.showShortToastInCenter(this, R.string.check_net_work);
        }
    }

    private void setBusCorrectInfo(BusCorrectInfo busCorrectInfo) {
        busCorrectInfo.mBusId = mBus.getId();
        busCorrectInfo.mLine = mLine.mShortname;
        busCorrectInfo.mDirection = mLine.getDirection();
        busCorrectInfo.mNextStation = mBus.getNextStation();
        busCorrectInfo.mDistanceToNextStation = String.valueOf(mBus.getNextStationDistince());
        busCorrectInfo.mErrorType = mBusErrorTypeTv.getText().toString();
        // The cause defaults to the type text. For the free-text type it becomes the type, a
        // full-width colon and the trimmed text.
        busCorrectInfo.mErrorCause = busCorrectInfo.mErrorType;
        if (mStationErrorTypeList[4].equals(busCorrectInfo.mErrorType)) {
            busCorrectInfo.mErrorCause = busCorrectInfo.mErrorType + "：" +
                    mBusErrorEt.getText().toString().trim();
        }
        busCorrectInfo.mContact = mContactEt.getText().toString().trim();
    }

    private void popupStationErrorTypeWindow() {
        refreshErrorTypeLv();
    }

    private void refreshErrorTypeLv() {
        // Closes the soft keyboard before the list is toggled.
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

    /**
     * Lists the fixed error types; the position doubles as the item id, and the item click handler
     * relies on positions matching mStationErrorTypeList.
     */
    private class BusErrorTypeLvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.item_station_error_type, parent, false);
            }
            final TextView tv = (TextView) view.findViewById(R.id.stationTv);
            tv.setText(mStationErrorTypeList[position]);
            return view;
        }
    }

    private class BusCorrectTaskListener implements
            TaskListener<HttpResult> {

        /**
         * Created in onTaskStart and dismissed in onTaskComplete, so each task needs its own
         * listener, as commit provides.
         */
        private ProgressDialog mProgressDialog;

        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            mProgressDialog = UIUtils.showProgressDialog(BusCorrectActivity.this, R.string.sending,
                    R.string.loading);
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener,
                HttpResult result,
                Exception e) {
            UIUtils.dismissProgressDialog(mProgressDialog);
            // Success needs a non-null result that reports success. A null result, a failed result
            // or an exception shows the failure toast and leaves the form open for another try.
            if (result != null && result.isSuccess()) {
                UIUtils.showLongToast(BusCorrectActivity.this, R.string.commit_success);
                finish();
            } else {
                showCommitFail();
            }
        }

        private void showCommitFail() {
            UIUtils.showShortToastInCenter(BusCorrectActivity.this, R.string.commit_fail);
        }

    }

}
