/*
 * Shows one bus news item passed in the intent under "EXTRA_BUSNEWS". onCreate reads the item
 * first, then inflates the layout, finds the views, fills in the title, date and picture, and
 * starts a NewsLoadTask that reports back through newsHandler to fetch the body text. If the
 * device has no usable network, a toast is shown instead and no task starts. Tapping the big-image
 * button opens BusnewsImageDeailActivity with the same item once the picture has loaded; otherwise
 * it requests the picture again.
 */
package com.draronia.nextbus.busnews;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draronia.utils.DevicesUtil;
import com.draronia.util.UiUtils;
import com.draronia.utils.UIUtils;
import com.draronia.util.UrlHelper;
import com.draronia.common.widget.WebImageView;
import com.draronia.nextbus.R;
import com.draronia.nextbus.baseactivity.BaseActivity;

/**
 * 公交小报详情页面
 */
public class BusnewsDeailActivity extends BaseActivity {

	/** 新闻的内容 */
	TextView contentView;
	/** 新闻需要加载的图片 */
	private WebImageView imageView;
	/** 加载图片数据和视图的任务 */
	private NewsLoadTask loadTask;
	/** 主页传递过来的小报数据 */
	BusNews news;
	/** 进度条LinearLayout */
	LinearLayout loadingLayout;
	/** 滚动视图对象 */
	ScrollView scrollView;
	/** 线程中更新界面 */
	private NewsHandler newsHandler = new NewsHandler(this);
	/** 加载小报的标题 */
	private TextView titleView;
	/** 加载小报的发布日期 */
	private TextView dateView;

	/** 设置标题字体加粗 */
	private void applyBoldTitle() {
		// Bold is faked on the paint rather than set through a typeface; this needs titleView, so
		// it must run after initViews.
		titleView.getPaint().setFakeBoldText(true);// 标题加粗
	}

	/** 初始化视图控件 */
	private void initViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLl);
		scrollView = (ScrollView) findViewById(R.id.busnewsScrollView);
		contentView = (TextView) findViewById(R.id.busnewsContentTv);
		imageView = (WebImageView) findViewById(R.id.busnewsWebIv);
		titleView = (TextView) findViewById(R.id.busnewsTitleTv);
		dateView = (TextView) findViewById(R.id.busnewsDateAndFromTv);
	}

	/** 取得intent中的小报数据 */
	private void loadNewsFromIntent() {
		// The same extra key is used when opening the image page, which reads it back in the same
		// way.
		news = getIntent().getParcelableExtra("EXTRA_BUSNEWS");
	}

	/** 显示传递的小报信息数据 */
	private void showNews() {
		setTitle(R.string.bus_prompt);
		initTitleBar();
		if (news != null) {
			titleView.setText(news.mTitle);// 显示小报的标题
			dateView.setText(news.getTime());//显示小报的的发布日期
			// 如果该条小报没有图片，则隐藏imageView控件
			if (TextUtils.isEmpty(news.mPic)) {
				// GONE also frees the image's space in the layout, so the text moves up.
				imageView.setVisibility(View.GONE);
			} else {
				// The URL is built from mPic with UrlHelper, the same call the image page uses as
				// its cache key; ic_pic_normal is passed as the default drawable.
				UiUtils.loadImage(this, imageView, UrlHelper.buildImageUrl(news.mPic),
						R.drawable.ic_pic_normal);// 加载图片
			}
		}

	}

	/** 加载小报内容 */
	private void loadContent() {
		if (loadTask != null) {
			// The previous task is cancelled before a new one is made, so a repeated call does not
			// leave two tasks reporting to the same handler.
			loadTask.cancel(true);// 如果线程不为空，则放弃执行线程
		}
		if (DevicesUtil.isNetWorkValid()) {// 网络连接正常
			// The task gets the item's id and delivers its result through newsHandler, which was
			// created with this activity.
			loadTask = new NewsLoadTask(newsHandler, news.mId);
			loadTask.execute();
		} else {
			UIUtils.showShortToast(this, "网络不好，无法获取新闻内容");
		}
	}

	/** 打开小报图片的详情的显示页面 */
	private void openImageDetail() {
		Intent intent = new Intent(BusnewsDeailActivity.this,
				BusnewsImageDeailActivity.class);
		intent.putExtra("EXTRA_BUSNEWS", news);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The item must be read before showNews and loadContent, which both use news.
		loadNewsFromIntent(); // 取得intent中的小报数据
		setContentView(R.layout.activity_busnews_detail);// 加载布局
		// findViewById only works after setContentView, so the views are looked up here.
		initViews(); // 初始化控件
		applyBoldTitle();// 标题加粗
		showNews();// 设置标题和发布日期等
		loadContent();// 加载小报内容
	}

	/**
	 * 大图按钮的监听事件，小报图片的加载显示
	 */
	public void onLoadBigImage(View v) {
		// trim() makes a path of only spaces count as no picture, so "  " does nothing.
		if (!TextUtils.isEmpty(news.mPic.trim())) {// 图片的url不为空
			// The image page reads the picture from an image cache rather than downloading it, so
			// it is opened only after this view reports the image loaded.
			if (imageView.isLoaded()) {// 图片已经加载完，则转至图片详情页面
				openImageDetail();
			} else {// 图片没有加载完，则重新加载
				UiUtils.loadImage(this, imageView, UrlHelper.buildImageUrl(news.mPic),
						R.drawable.ic_pic_normal);// 加载显示图片
			}
		}
	}

}
