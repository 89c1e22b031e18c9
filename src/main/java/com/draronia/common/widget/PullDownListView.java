/*
 * Extends a ListView with a pull-down header that drives a refresh callback. The header is
 * inflated and measured once, then hidden by a top padding equal to minus its height. onScroll
 * records the first visible row, so touch handling only tracks a pull while the list sits at its
 * top. onTouchEvent moves mState among DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING
 * based on the drag distance, and changeHeadViewOfState redraws the header for each state. A
 * refresh stays on screen until the caller invokes onRefreshComplete or setListViewState.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draronia.nextbus.R;

import java.util.Date;

/**
 * 下拉刷新列表
 */
public class PullDownListView extends ListView implements AbsListView.OnScrollListener {

    // 得到header的内容的高度
    private int mHeadContentHeight;

    // 手指移动距离与头部偏移距离的比例
    private static final int RATIO = 3;

    // 现在的状态
    private int mState;

    /**
     * Header row added at index 0 of the list; only its top padding decides how much of it shows,
     * from minus mHeadContentHeight (hidden) up to 0 (fully shown).
     */
    private LinearLayout mHeadView;

    /**
     * State codes held in mState; they are public so callers can pass them to setListViewState.
     */
    public static final int PULL_TO_REFRESH = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int DONE = 3;

    // 向下滑的时，第一个可见的item的索引
    private int mFirstVisibleItemIndex;

    // 开始按下的y值
    private float mStartY;

    // 手指移动时的y值
    private float mTempY;

    // 箭头
    private ImageView mArrowIv;
    /**
     * Arrow flips: mReverseAnimation turns it from 0 to -180 degrees on entering
     * RELEASE_TO_REFRESH, and mAnimation turns it back from -180 to 0 when the drag falls back to
     * PULL_TO_REFRESH; setFillAfter keeps the end angle of both.
     */
    private Animation mAnimation;
    private Animation mReverseAnimation;
    // 进度条
    private ProgressBar mProgressBar;

    private TextView mRefreshTitleTv;

    private TextView mLastRefreshTimeTv;

    // 是否向上返回中
    private boolean mIsBack;

    /**
     * True once mStartY holds a start point for the current gesture; cleared on ACTION_UP so that
     * each new gesture records its own.
     */
    private boolean mIsRcored;

    /**
     * Touch handling is skipped until setOnRefreshListener sets this, so the view acts as a plain
     * ListView until then.
     */
    private boolean mIsRefreshableOn;

    public interface OnRefreshListener {
        public void onRefresh();
    }

    private OnRefreshListener mOnRefreshListener;

    public PullDownListView(Context context) {
        super(context);
        init(context);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        // Inflated without a parent, so the header has no layout params and measureView supplies
        // defaults.
        mHeadView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.item_list_head_view, null);

        mArrowIv = (ImageView) mHeadView.findViewById(R.id.head_arrow);
        mArrowIv.setMinimumWidth(70);
        mArrowIv.setMinimumHeight(50);
        mProgressBar = (ProgressBar) mHeadView
                .findViewById(R.id.head_progressBar);
        mRefreshTitleTv = (TextView) mHeadView.findViewById(R.id.head_title);
        mLastRefreshTimeTv = (TextView) mHeadView
                .findViewById(R.id.head_lastUpdate);

        // The header is measured here, before any layout pass, because its height is needed at
        // once to hide it.
        measureView(mHeadView);
        mHeadContentHeight = mHeadView.getMeasuredHeight();

        // A negative top padding equal to the full height pushes the content out of view; for
        // example, a 60 px header gets padding -60.
        mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);

        mHeadView.invalidate();

        addHeaderView(mHeadView);
        // Keeps mFirstVisibleItemIndex current for onTouchEvent.
        setOnScrollListener(this);

        mAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(250);
        mAnimation.setFillAfter(true);
        mAnimation.setInterpolator(new LinearInterpolator());
        mReverseAnimation = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mReverseAnimation.setDuration(200);
        mReverseAnimation.setFillAfter(true);
        mReverseAnimation.setInterpolator(new LinearInterpolator());

        // Starts hidden, with no gesture recorded.
        mState = DONE;
        mIsRcored = false;
    }

    /**
     * Measures a view that has no parent yet. The width follows its layout width against an empty
     * parent spec. The height is exact when a positive pixel height is set and unbounded
     * otherwise, so WRAP_CONTENT gives the content's natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childMeasureWidth = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int childMeasureHeight;
        if (lp.height > 0) {
            childMeasureHeight = MeasureSpec.makeMeasureSpec(lp.height,
                    MeasureSpec.EXACTLY);
        } else {
            childMeasureHeight = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childMeasureWidth, childMeasureHeight);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Index 0 is the header row itself, so a value of 0 means the list is scrolled to its top.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        mFirstVisibleItemIndex = firstVisibleItem;
    }

    /**
     * Registering a listener is also what switches pull handling on.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        mOnRefreshListener = refreshListener;
        mIsRefreshableOn = true;
    }

    /**
     * Call after the refresh work finishes; it hides the header and stamps the current time as the
     * last update.
     */
    public void onRefreshComplete() {
        mState = DONE;
        changeHeadViewOfState();
        mLastRefreshTimeTv.setText("上次更新：" + new Date().toLocaleString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsRefreshableOn) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can only start from the top. For a touch that lands lower,
                    // ACTION_MOVE sets the start point once the list reaches the top.
                    if (mFirstVisibleItemIndex == 0 && !mIsRcored) {
                        mStartY = event.getY();
                        mIsRcored = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, a short pull (PULL_TO_REFRESH) just hides the header, while a
                    // pull past the threshold starts the refresh. A release during REFRESHING
                    // leaves the header open.
                    if (mState != REFRESHING) {
                        if (mState == PULL_TO_REFRESH) {
                            mState = DONE;
                            changeHeadViewOfState();
                        }
                        if (mState == RELEASE_TO_REFRESH) {
                            mState = REFRESHING;
                            changeHeadViewOfState();
                            onRefresh();
                        }
                    }
                    mIsBack = false;
                    mIsRcored = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    mTempY = event.getY();
                    if (mFirstVisibleItemIndex == 0 && !mIsRcored) {
                        mStartY = event.getY();
                        mIsRcored = true;
                    }
                    // A drag with no start point, away from the top, leaves the header alone.
                    if (mState != REFRESHING && mIsRcored) {
                        // The three state checks run in sequence, and each sees the state set by
                        // the one before. So a move that turns DONE into PULL_TO_REFRESH also sets
                        // the padding in the same event.
                        if (mState == PULL_TO_REFRESH) {
                            // The drag counts one third toward the header: with a 60 px header,
                            // the state turns to release only after more than 180 px of finger
                            // travel.
                            if ((mTempY - mStartY) / RATIO > mHeadContentHeight) {
                                mState = RELEASE_TO_REFRESH;
                                changeHeadViewOfState();
                            } else if (mTempY - mStartY < 0) {
                                mState = DONE;
                                changeHeadViewOfState();
                            }
                        }

                        if (mState == RELEASE_TO_REFRESH) {
                            if ((mTempY - mStartY) / RATIO < mHeadContentHeight
                                    && (mTempY - mStartY) > 0) {
                                // mIsBack asks changeHeadViewOfState to turn the arrow back from
                                // its flipped position.
                                mIsBack = true;
                                mState = PULL_TO_REFRESH;
                                changeHeadViewOfState();
                            } else if (mTempY - mStartY < 0) {
                                mState = DONE;
                                changeHeadViewOfState();
                            }
                        }

                        if (mState == DONE) {
                            // Any downward travel from DONE starts a visible pull.
                            if (mTempY - mStartY > 0) {
                                mState = PULL_TO_REFRESH;
                                changeHeadViewOfState();
                            }
                        }

                        if (mState == PULL_TO_REFRESH
                                || mState == RELEASE_TO_REFRESH) {
                            // Padding follows the drag as drag/RATIO minus the height. For
                            // example, 90 px with a 60 px header gives 30 - 60 = -30, so half the
                            // header shows.
                            mHeadView.setPadding(0, (int)((mTempY - mStartY)
                                    / RATIO - mHeadContentHeight), 0, 0);

                        }
                    }
                    break;

            }
        }
        // The event always goes on to ListView, so normal scrolling and clicks keep working while
        // a pull is tracked.
        return super.onTouchEvent(event);
    }

    /**
     * Called from ACTION_UP on entering REFRESHING; with no listener, the header stays in
     * REFRESHING until it is reset.
     */
    public void onRefresh() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * 设置刷新状态
     *
     * @param state 刷新状态
     */
    public void setListViewState(int state) {
        // Sets the state directly, without touch checks. Passing DONE hides the header as
        // onRefreshComplete does, but leaves the time label unchanged.
        mState = state;
        changeHeadViewOfState();
    }

    /**
     * 根据当前状态切换头部view的显示
     */
    private void changeHeadViewOfState() {
        switch (mState) {
            case PULL_TO_REFRESH:
                mArrowIv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mRefreshTitleTv.setVisibility(View.VISIBLE);
                mLastRefreshTimeTv.setVisibility(View.VISIBLE);
                mRefreshTitleTv.setText("下拉刷新");
                // clearAnimation in each case stops a running flip before the new look is applied.
                mArrowIv.clearAnimation();
                // Only a return from RELEASE_TO_REFRESH animates; entering from DONE shows the
                // arrow unrotated.
                if (mIsBack) {
                    mIsBack = false;
                    mArrowIv.startAnimation(mAnimation);
                }
                break;
            case RELEASE_TO_REFRESH:
                mArrowIv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mRefreshTitleTv.setVisibility(View.VISIBLE);
                mLastRefreshTimeTv.setVisibility(View.VISIBLE);
                mRefreshTitleTv.setText("松开刷新");
                mArrowIv.clearAnimation();
                mArrowIv.startAnimation(mReverseAnimation);
                break;
            case REFRESHING:
                mArrowIv.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mRefreshTitleTv.setVisibility(View.VISIBLE);
                mLastRefreshTimeTv.setVisibility(View.VISIBLE);
                mRefreshTitleTv.setText("正在刷新中...");
                mArrowIv.clearAnimation();
                // Zero padding keeps the whole header in view while refreshing.
                mHeadView.setPadding(0, 0, 0, 0);
                break;
            case DONE:
                mArrowIv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mRefreshTitleTv.setVisibility(View.VISIBLE);
                mLastRefreshTimeTv.setVisibility(View.VISIBLE);
                mRefreshTitleTv.setText("下拉刷新");
                mArrowIv.clearAnimation();
                mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
                break;
        }
    }

    // 设置适配器时更新上次刷新时间
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Each new adapter counts as a fresh load, so the label shows the current time.
        mLastRefreshTimeTv.setText("上次更新：" + new Date().toLocaleString());
        super.setAdapter(adapter);
    }

}
