/*
 * Coordinates what the home screen shows as the user works with the line edit box, the station
 * edit box, the full and suggested line lists and the station list. A touch on the line box
 * toggles the full list when the box is empty or the suggestion list when it has text, moves
 * focus, toggles the keyboard and hides the station list. Typing swaps the two line lists, and a
 * touch on the station box toggles the station list only once a line has been typed. mIsSoftShow
 * is the controller's own record of the keyboard, changed only by its own calls. All listeners are
 * registered by the constructor, so the views must exist when it runs.
 */
package com.draronia.nextbus.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.draronia.common.widget.NextbusEditView;

/**
 * 控制首页控件的显示和隐藏
 */
public class NextBusVisibilityController {

    private static final String TAG = "NextBusController";

    private final NextbusEditView mLineEdit;
    private final NextbusEditView mStationEdit;
    private final ExpandableListView mAllLineListView;
    private final ListView mStationListView;
    private final ListView mCueLineListView;
    private final EditText mRequestFocusEdit;
    /**
     * Taken in init from the line box's context.
     */
    private InputMethodManager mInputMethodManager;// 输入法变量

    private LineDetailContainer mLineDetailContainer;// 线路详情容器
    private StationShowDetailContainer mStationShowDetailContainer;


    /**
     * Bound to the looper of the thread that constructs the controller; used for the delayed
     * cursor move.
     */
    private Handler mHandler = new Handler();

    /**
     * Flips on each toggle; it is not read back from the system, so it can differ from the real
     * keyboard state.
     */
    private boolean mIsSoftShow = false;

    public NextBusVisibilityController(NextbusEditView lineEdit,
            NextbusEditView nextbusEdit, ExpandableListView allLineListView,
            ListView stationListView,ListView cuelineListView	, EditText requestFocusEdit) {
        mLineEdit = lineEdit;
        mStationEdit = nextbusEdit;
        mAllLineListView = allLineListView;
        mStationListView = stationListView;
        mCueLineListView = cuelineListView;
        mRequestFocusEdit = requestFocusEdit;

        init();
    }

    private void init() {
        mInputMethodManager = (InputMethodManager) mLineEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mLineEdit.addOnTouchListener(mOnLineTouchListener);
        mLineEdit.addTextChangedListener(mLineTextChangeListener);
        mStationEdit.addOnTouchListener(mOnStationTouchListener);

        mLineDetailContainer = new LineDetailContainer();// 线路详情容器
        mStationShowDetailContainer = new StationShowDetailContainer();// 站点详情容器
    }

    /**
     * Showing the full list also collapses every group, so the adapter must already be set on
     * mAllLineListView before this is called with true.
     */
    public void setSimpleLinesListViewVisibility(boolean isVisibile) {
        int visibility = isVisibile ? View.VISIBLE : View.GONE;
        if(visibility == View.VISIBLE) {
            Log.d(TAG, "显示扩展名");
        }else {
            Log.d(TAG, "不显示扩展名");
        }
        mAllLineListView.setVisibility(visibility);
        if (isVisibile) {// 三角向上的时候，关闭所有用户展开的条目
            int count = mAllLineListView.getExpandableListAdapter()
                    .getGroupCount();
            for (int i = 0; i < count; i++) {
                mAllLineListView.collapseGroup(i);
            }
        }
    }
    
    public void setCueLineListViewVisibility(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        mCueLineListView.setVisibility(visibility);
    }

    public void setStationListViewVisibility(boolean isVisibile) {
        int visibility = isVisibile ? View.VISIBLE : View.GONE;
        mStationListView.setVisibility(visibility);
        onStationDetailVisibilityChange(isVisibile);
    }

    // 线点击
    public void onLineEditClick() {
        // With text in the box the suggestion list is toggled, otherwise the full list. Example:
        // text "12" with the suggestion list hidden makes it visible.
        if(mLineEdit.getText().length() > 0) {
            setCueLineListViewVisibility(mCueLineListView.getVisibility() != View.VISIBLE);
        }else {
            Log.d(TAG, "执行了onLineEditClick");
            setSimpleLinesListViewVisibility(mAllLineListView.getVisibility() != View.VISIBLE);
        }
        // Focus, keyboard and arrow icon follow whether either line list ends up visible after the
        // toggle.
        onSimpleLineVisibleChanged((mAllLineListView.getVisibility() == View.VISIBLE ||
                mCueLineListView.getVisibility() == View.VISIBLE));
        // Moves the cursor to the end of the text 100 ms later through mHandler, rather than at
        // once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLineEdit.setSelection(mLineEdit.length());
            }
        }, 100);
        toggleSoftKeyBoadVisibility();
        // Opening or closing the line lists always hides the station list, which also resets the
        // station box icon when that list has rows.
        setStationListViewVisibility(false);
    }

    // 软键盘显示时关闭软键盘
    public void closeLineSoftBoard() {
        Log.d("temp", mIsSoftShow ? "为真" : "为假");
        // Only acts when the flag says the keyboard is shown, and then clears the flag;
        // alwaysCloseLineSoftBoard hides it without reading or changing the flag.
        if (mIsSoftShow) {
            mInputMethodManager.hideSoftInputFromWindow(
                    mLineEdit.getWindowToken(), 0);
            mIsSoftShow = false;
        }
    }

    // 不管软键盘是否显示都关闭
    public void alwaysCloseLineSoftBoard() {
        mInputMethodManager.hideSoftInputFromWindow(
                mLineEdit.getWindowToken(), 0);
    }

    // 切换软键盘显示标记，并显示软键盘（标记为显示时延迟显示）
    public void toggleSoftKeyBoadVisibility() {
        Log.d(TAG, "toggleSoftKey true就隐藏 flase 就显示--" + mIsSoftShow);
        // The flag alternates on successive calls: true leads to a show after 100 ms and sets it
        // false; false shows the keyboard at once and sets it true.
        if (mIsSoftShow) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInputMethodManager.showSoftInput(mLineEdit,
                            InputMethodManager.SHOW_FORCED);
                }
            }, 100);
            mIsSoftShow = false;
        } else {
            mInputMethodManager.showSoftInput(mLineEdit,
                    InputMethodManager.SHOW_FORCED);
            mIsSoftShow = true;
        }
    }

    public void onStationDetailVisibilityChange(boolean isVisibile) {
        // The station box icon is only updated when the station list has at least one row.
        int count = mStationListView.getCount();
        if (count > 0) {
            mStationShowDetailContainer.onStationListVisibleChanged(isVisibile);
        }
    }

    public void onSimpleLineVisibleChanged(boolean isVisibility) {
        // Like the station case, the line box icon and focus change only when the line adapter has
        // groups; this reads the adapter, so it must be set.
        int count = mAllLineListView.getExpandableListAdapter()
                .getGroupCount();
        if (count > 0) {
            mLineDetailContainer.onSimpleLineVisibleChanged(isVisibility);
        }
    }

    public View.OnTouchListener mOnLineTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
        	
            boolean handled = false;
            // Only the down event is handled and reported as consumed; other touch actions return
            // false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onLineEditClick();
                handled = true;
            }
            return handled;
        }
    };

    private View.OnTouchListener mOnStationTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            // Without a typed line the touch is not handled and the station list stays as it is.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && mLineEdit.getText().length() > 0) {
                setStationListViewVisibility(mStationListView.getVisibility() != View.VISIBLE);
                handled = true;
            }
            return handled;
        }
    };

    // 监听线路输入框的文字变化，切换全部线路列表和提示线路列表的显示
    private TextWatcher mLineTextChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            // The first typed character hides the full list and shows suggestions; deleting the
            // last one restores the full list and hides suggestions.
            if (s.length() > 0) {
                Log.d(TAG, "执行了afterTextChanged() false");
                setSimpleLinesListViewVisibility(false);
                setCueLineListViewVisibility(true);
            } else {
                Log.d(TAG, "执行了afterTextChanged() true");
                setSimpleLinesListViewVisibility(true);
                setCueLineListViewVisibility(false);
            }
        }
    };

    /**
     * 线路对象的显示
     */
    private class LineDetailContainer {
        /**
         * Showing moves focus from the placeholder box to the line box; hiding moves focus to the
         * placeholder and closes the keyboard. Both update the line box icon.
         */
        public void onSimpleLineVisibleChanged(boolean isVisible) {
            if (isVisible) {
                Log.d(TAG, "三角向上");
                mRequestFocusEdit.clearFocus();
                mLineEdit.requestFocus();
            } else {
                Log.d(TAG, "三角向下");
                makeEditLineLostFocus();
                mInputMethodManager.hideSoftInputFromWindow(
                        mLineEdit.getWindowToken(), 0);// 关闭软键盘
            }
            mLineEdit.changeDrawable(isVisible);
        }

        // 使edittext失去焦点
        public void makeEditLineLostFocus() {
            mLineEdit.clearFocus();
            // Focus is parked on mRequestFocusEdit so that the line box does not keep it.
            mRequestFocusEdit.requestFocus();
        }
    };

    private class StationShowDetailContainer {
        public void onStationListVisibleChanged(boolean isVisibile) {
            mStationEdit.changeDrawable(isVisibile);
        }
    }

    // 输出日志
    private void log(String s) {
        Log.d("NextBusVisibility", s);
    }

    // 对外提供一个访问输入法窗口是否显示的接口
    public boolean getSoftVisibility() {
        // Returns the controller's flag, not the system's keyboard state.
        return mIsSoftShow;
    }
}
