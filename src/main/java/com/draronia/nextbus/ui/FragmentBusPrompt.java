/*
 * Shows a paged list of bus news from the server with pull-down refresh, marks items the user has
 * tapped as read, and opens a tapped item as a web page. A pull-down refresh, which entering the
 * fragment also starts, asks for offset 0 and replaces the list. Scrolling to the last loaded row
 * asks for the next page and appends it. Both go through getBusNews, and GetBusNewsListListener
 * merges each reply, telling the two apart by the mIsRefresh and mIsRequestMore flags. Read state
 * is cached in mNewsInfoHashMap, which is reloaded from Preference when an id is missing from it.
 */
package com.draronia.nextbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.common.util.Utils;
import com.draronia.common.app.Preference;
import com.draronia.nextbus.test.BrowserWebActivity;
import com.draronia.common.widget.PullDownListView;
import com.draronia.nextbus.R;
import com.draronia.nextbus.app.ConfigManager;
import com.draronia.nextbus.baseactivity.BaseFragment;
import com.draronia.nextbus.busnews.BusNews;
import com.draronia.nextbus.busnews.BusNewsList;
import com.draronia.nextbus.busnews.GetBusNewsListTask;
import com.draronia.nextbus.types.NewsAttribute;
import com.draronia.nextbus.utils.LogUtil;
import com.draronia.utils.DevicesUtil;
import com.draronia.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.requestBase.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公交新闻页面
 */
public class FragmentBusPrompt extends BaseFragment {
	private static final String TAG = "FragmentBusPrompt";
	private LinearLayout mLoadingLl;// 加载的布局
	private PullDownListView mBusPromptLv;
	private BusNewsListViewAdapter mBusNewsListViewAdapter;
	/**
	 * One listener instance serves every task, so replies from all requests land in the same
	 * shared fields.
	 */
	private GetBusNewsListListener mGetBusNewsListListener = new GetBusNewsListListener();
	private GetBusNewsListTask mGetBusNewsListTask;
	/**
	 * Holds every loaded item; the adapter and the click handler both read its notice list
	 * directly, so it must stay in step with what the list shows.
	 */
	private BusNewsList mBusNewsList = new BusNewsList();
	private View mView;
	/**
	 * Total item count reported by the server, compared with list positions; it starts at 1 until
	 * the first reply arrives.
	 */
	private int mTotal = 1;
	private boolean mIsLoading;// 是否正在加载
	private boolean mIsRequestMore;
	private boolean mIsRefresh;// 是否正在刷新
	private int mPageSize = 10;
	/**
	 * List position that triggers load-more, set to the loaded item count after each reply. With
	 * the header at position 0 and 10 items loaded, it is 10, the last loaded row.
	 */
	private int mStartIndex = 1;
	/**
	 * Offset sent to the server: reset to 0 by a refresh and set to the loaded count after each
	 * reply.
	 */
	private int start = 0;
	/**
	 * Loaded from Preference on first use by updateNewsAttr; null until then.
	 */
	private HashMap<Integer, NewsAttribute> mNewsInfoHashMap;

	public static FragmentBusPrompt createInstance() {
		FragmentBusPrompt f = new FragmentBusPrompt();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// The view is inflated once and reused. On later calls it is detached from its old parent,
		// since a view with a parent cannot be added to another container.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_bus_prompt, null);
			findView(mView);
			ensureUI(mView);
			setLvOnItemClick();
		} else {
			ViewGroup vg = (ViewGroup) (mView).getParent();
			if (vg != null) {
				vg.removeView(mView);
			}
		}
		return mView;
	}

	private void findView(View view) {
		mBusPromptLv = (PullDownListView) view.findViewById(R.id.busPromptLv);
		mLoadingLl = (LinearLayout) view.findViewById(R.id.loadingLl);

	}

	private void ensureUI(View view) {
		mBusNewsListViewAdapter = new BusNewsListViewAdapter();
		mBusPromptLv.setAdapter(mBusNewsListViewAdapter);
		mBusPromptLv.setOnRefreshListener(mOnRefreshListener);
		mBusPromptLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// While a request is pending, scrolling starts nothing. A pending load-more shows a
				// toast; a pending pull-down refresh is left to replace the list.
				if (mIsLoading) {
					if (!mIsRefresh) {
						UIUtils.showShortToastInCenter(getActivity(),
								R.string.loading);
					}
					return;
				}
				switch (scrollState) {
				// 滚动停止状态
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
					int lastItemPosition = mBusPromptLv
							.getLastVisiblePosition();
					// 当前是最后一条
					if (lastItemPosition == mTotal) {
						UIUtils.showShortToast(getActivity(), "当前已是最后一条");
						return;
					}

					// If mTotal is 25, 10 items are loaded and position 10 is the last visible,
					// the next page is requested with start 10.
					if (lastItemPosition < mTotal
							&& lastItemPosition == mStartIndex) {// 滑动到已加载数据的末尾且还有更多数据时，加载更多
						mIsRefresh = false;
						mIsRequestMore = true;
						if (DevicesUtil.isNetWorkValid()) {
							getBusNews();
						} else {
							UIUtils.showShortToastInCenter(getActivity(),
									R.string.check_net_work);
						}
					}
				}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The list keeps its first visible row for the pull-down check.
				mBusPromptLv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	private PullDownListView.OnRefreshListener mOnRefreshListener = new PullDownListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// 此处从最新数据加载
			// A pending load-more is dropped, so the refresh is sent and its reply replaces the list.
			if (mIsLoading && mIsRequestMore) {
				// mIsLoading is cleared as well, since getBusNews sends nothing while it is set.
				mGetBusNewsListTask.cancel();
				mIsLoading = false;
				mLoadingLl.setVisibility(View.GONE);
			}
			mIsRequestMore = false;
			mIsRefresh = true;
			start = 0;
			getBusNews();
		}
	};

	private void refreshUI() {
		if (mBusPromptLv != null) {
			// The refresh starts only when the network is reachable; otherwise just a toast is
			// shown.
			if (DevicesUtil.isNetWorkValid()) {
				mBusPromptLv.setListViewState(2);
				mBusPromptLv.onRefresh();
			} else {
				UIUtils.showShortToastInCenter(getActivity(),
						R.string.check_net_work);
			}
		} else {
			Log.d(TAG, "refreshUI mBusPromptLv 为null");
		}

	}

	private void setLvOnItemClick() {
		mBusPromptLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				MobclickAgent.onEvent(getActivity(), "new_item_click");
				// getView tags each row with its BusNews, so the tapped item is read from the view
				// rather than from the position.
				BusNews busnews = (BusNews) view.getTag();
				if (DevicesUtil.isNetWorkValid()) {
					enterBusnewsDetailActivity(position);
				} else {
					UIUtils.showShortToastInCenter(getActivity(),
							R.string.check_net_work);
				}
				// The item is marked read even when offline and no page opens; the redraw then
				// paints its title gray.
				setReadedFlag(busnews);
				mBusNewsListViewAdapter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * Stores the flag through Preference, then flips the cached entry as well, so the redraw shows
	 * it without rereading.
	 */
	protected void setReadedFlag(BusNews busnews) {
		if (busnews != null) {
			Preference preference = Preference.getInstance();
			preference.setReadedFlag(busnews);
			updateNewsAttr(busnews.mId);
			NewsAttribute newsAttribute = mNewsInfoHashMap.get(busnews.mId);
			if (newsAttribute != null) {
				newsAttribute.mIsReaded = true;
			}
		}
	}

	private boolean isReadedFlag(int id) {
		updateNewsAttr(id);
		NewsAttribute newsAttribute = mNewsInfoHashMap.get(id);
		return newsAttribute == null ? false : newsAttribute.mIsReaded;
	}

	/**
	 * Reloads the whole map when the id is absent, for example for items stored by saveNewAttrs
	 * after the map was first read.
	 */
	private void updateNewsAttr(int id) {
		if (mNewsInfoHashMap == null) {
			Preference preference = Preference.getInstance();
			mNewsInfoHashMap = preference.getNewsInfoHashMap();
		}
		NewsAttribute newsInfo = mNewsInfoHashMap.get(id);
		if (newsInfo == null) {
			Preference preference = Preference.getInstance();
			mNewsInfoHashMap = preference.getNewsInfoHashMap();
		}
	}

	private void enterBusnewsDetailActivity(int position) {
		Log.d(TAG, "w位置" + position);
		Intent intent = new Intent(getActivity(), BrowserWebActivity.class);
		List<BusNews> list = mBusNewsList.notice;
		// 列表第0项为下拉刷新头部
		if (position > 0 && position <= list.size()) {
			BusNews busnews = mBusNewsList.notice.get(position - 1);
			intent.putExtra("EXTRA_WEB_TITLE", "公交提示");
			String str = "http://news.example:8513/news/detail?id="
					+ busnews.mId + "&from=ssgj";
			Log.d(TAG, "url=" + str);
			intent.putExtra("EXTRA_WEB_URL", str);
			startActivity(intent);
		}
	}

	/**
	 * 界面显示的时候从新获取一次请求，表示刷新
	 */
	@Override
	public void onEnterFragment() {
		refreshUI();
	}

	private class BusNewsListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBusNewsList.notice.size();
		}

		@Override
		public Object getItem(int position) {
			return mBusNewsList.notice.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (convertView == null) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.item_busnews_lv, parent, false);
			}
			BusNews busnews = (BusNews) getItem(position);
			// The click handler reads this tag to find which item was tapped.
			view.setTag(busnews);
			TextView busnewsTitleTv = (TextView) view
					.findViewById(R.id.busnewsTitleTv);
			TextView busnewsTimeTv = (TextView) view
					.findViewById(R.id.busnewsTimeTv);
			drawReadedFlag(position,busnewsTitleTv, busnews);
			if (busnews != null) {
				busnewsTitleTv.setText(busnews.mTitle);
				busnewsTimeTv.setText(busnews.getTime());
			}
			return view;
		}

		private void drawReadedFlag(int position,TextView busnewsTitleTv, BusNews busnews) {
			// The color is set on every bind because recycled rows keep the color of the item they
			// last showed.
			boolean isReaded = isReadedFlag(busnews.mId);
			Log.d("temp", "position = " + position + ", isReaded = " + isReaded);
			if (isReaded) {
				busnewsTitleTv.setTextColor(getResources()
						.getColor(R.color.gray));
			} else {
				busnewsTitleTv.setTextColor(getResources().getColor(
						R.color.black));
			}
		}

	}

	public class GetBusNewsListListener implements TaskListener<BusNewsList> {

		@Override
		public void onTaskStart(TaskListener listener) {
			mIsLoading = true;
			// The bottom loading view appears only for a load-more past the first page, not for a
			// refresh.
			if (mIsRequestMore && start != 0) {
				mLoadingLl.setVisibility(View.VISIBLE);

			}
		}

		@Override
		public void onTaskComplete(TaskListener<BusNewsList> listener,
				BusNewsList busNewsList, Exception error) {
			// Both paths clear the loading state first, so the next scroll or refresh can send a
			// request.
			mLoadingLl.setVisibility(View.GONE);
			mIsLoading = false;
			// 发生异常
			if (error != null) {
				UIUtils.showShortToastInCenter(getActivity(), "获取公交新闻失败");
				if (mIsRequestMore) {
				}
				// On failure the pull-down header is closed, and the loaded list and offsets stay
				// as they were.
				if (mIsRefresh) {
					mBusPromptLv.onRefreshComplete();
					mIsRefresh = false;
				}
				return;
			}

			if (busNewsList != null) {
				mTotal = busNewsList.mTotal;
				// A refresh replaces the list and clears the stored news-update status; a
				// load-more appends the page.
				if (mIsRefresh && !mIsRequestMore) {
					mBusNewsList.notice = busNewsList.notice;
					mBusPromptLv.onRefreshComplete();
					mIsRefresh = false;
					Preference.getInstance().setBusNewsUpdateStatus(false);
					sendBroadcast();
				} else {
					mBusNewsList.notice.addAll(busNewsList.notice);
					mIsRequestMore = false;
				}
				// Both offsets become the loaded count: after 10 items and a further page of 10,
				// they are 20.
				start = mBusNewsList.notice.size();
				mStartIndex = start;
				mBusNewsListViewAdapter.notifyDataSetChanged();
				// Attributes of every loaded item are stored, not just the new page.
				saveNewAttrs(mBusNewsList.notice);
			}
		}

		private void saveNewAttrs(ArrayList<BusNews> mBusNewsList) {
			Preference preference = Preference.getInstance();
			preference.putNewsInfo(mBusNewsList);
		}

	}

	private void sendBroadcast() {
		// The first item is the newest; an empty list keeps the stored time. An unparsable time is
		// stored as 0.
		if (!mBusNewsList.notice.isEmpty()) {
			long newsTimeMillis = Utils.parseLong(mBusNewsList.notice.get(0).mNewstime, 0L);
			ConfigManager.setBusNewsTime(newsTimeMillis);
			LogUtil.d(TAG, "客户端获取的最新公交新闻时间  = " + mBusNewsList.notice.get(0).mNewstime);
			LogUtil.d(TAG, "客户端获取的最新公交新闻时间毫秒值  = " + newsTimeMillis);
		}
		Intent intent = new Intent();
		// Receivers of this action are told that the news no longer needs an update.
		intent.setAction("com.draronia.nextbus.action.refresh_bus_news_status.receiver");
		intent.putExtra("EXTRA_BUSNEWS_IS_NEED_UPDATE", false);
		getActivity().sendBroadcast(intent);
		LogUtil.d(TAG, "发送刷新公交新闻更新状态广播");
	}

	private void getBusNews() {
		if (!mIsLoading) {
			// 接口请求相关参数
			GetBusNewsListTask.GetBusNextListTaskParam param = new GetBusNewsListTask.GetBusNextListTaskParam();
			// The server takes start and pageSize as strings.
			param.start = "" + start;
			param.pageSize = "" + mPageSize;
			Log.d(TAG, param.start + "--" + param.pageSize);
			// A new task is made for each request and kept, so a refresh or onDestroy can cancel
			// it.
			mGetBusNewsListTask = new GetBusNewsListTask(mGetBusNewsListListener, BusNewsList.class, param);
			mGetBusNewsListTask.execute();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reply that comes after the page is gone is dropped.
		if (mGetBusNewsListTask != null) {
			mGetBusNewsListTask.cancel();
		}
		Log.d(TAG, "onDestroy()");
	}
}
