/*
 * Shows a bus news picture full screen and can save it to the photo album. onCreate reads the item
 * from the intent, then builds an ImageCache and looks up the bitmap under the picture's URL
 * string, shows it, and attaches a ZoomTouchListener. The right action button copies the cached
 * bytes to DCIM/Camera under the storage root, and the left one closes the page. The item has to
 * be read before the cache lookup, because the key is built from news.mPic.
 */
package com.draronia.nextbus.busnews;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.draronia.utils.UIUtils;
import com.draronia.util.UrlHelper;
import com.draronia.common.cache.ImageCache;
import com.draronia.common.widget.ZoomTouchListener;
import com.draronia.nextbus.R;
import com.draronia.nextbus.app.AppPaths;
import com.draronia.nextbus.baseactivity.BaseActivity;

import java.io.File;
import java.io.IOException;

/**
 * 小报图片详细信息页面
 */
public class BusnewsImageDeailActivity extends BaseActivity implements
		View.OnClickListener {

	private BusNews news;
	// 图片缓存
	private ImageCache imageCache;
	private File imageFile;
	private ImageView imageView;
	private Bitmap bitmap;
	private ZoomTouchListener touchListener;

	/** 取得intent中传递的数据 */
	private void loadNewsFromIntent() {
		news = getIntent().getParcelableExtra("EXTRA_BUSNEWS");
	}

	/** 加载初始化视图的控件 */
	private void initViews() {
		imageView = (ImageView) findViewById(R.id.busNewsImageIv);
		initImage();
	}

	/** 获得小图图片bitmap的对象 */
	private void initImage() {
		initCache();
		imageView.setImageBitmap(bitmap);
		touchListener = new ZoomTouchListener(this, imageView, bitmap, 0, 50);
		imageView.setOnTouchListener(touchListener);
	}

	/** 初始化缓存并根据url获取该图片的bitmap对象 */
	private void initCache() {
		imageCache = new ImageCache(25, 43200L, 1);
		imageCache.init(this, 1);
		// The key is the full URL string, the same one the news page used to load the picture.
		bitmap = imageCache.getBitmap(UrlHelper.buildImageUrl(news.mPic).toString());

	}

	/** 保存小图图片到相册中 */
	private void saveImageToAlbum() {
		resolveImageFile(); // 获取小图url的图片在本地的位置
		File rootFile = new File(AppPaths.storageRoot, "DCIM/Camera");// 拼接相册的根目录
		// The album file takes the name of the cached file plus ".png"; a cached file named "a1b2"
		// gives DCIM/Camera/a1b2.png.
		File desFile = new File(rootFile, imageFile.getName() + ".png");// 拼接目标路径+进行图片命名
		// An existing file is never overwritten, so a second save of the same picture only shows a
		// toast.
		if (desFile.exists()) {
			UIUtils.showShortToast(this, "图片已存在");
		} else {
			// The bytes come from the same cache entry as the bitmap on screen.
			byte[] bytes = imageCache.get(UrlHelper.buildImageUrl(news.mPic)
					.toString());
			try {
				imageCache.writeToFile(desFile, bytes); // 保存图片到相册的指定位置
				UIUtils.showShortToast(
						BusnewsImageDeailActivity.this,
						"图片已成功保存到您的相册中");
			} catch (IOException e) {
				// A write failure is caught here and only reported with a toast.
				e.printStackTrace();
				UIUtils.showShortToast(this, "图片保存失败");
			}
		}

	}

	/** 获取小图url的图片在本地的位置 */
	private void resolveImageFile() {
		// Only the file's name is used, to name the album copy.
		imageFile = imageCache.getFile(UrlHelper.buildImageUrl(news.mPic).toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// news must be set before initViews, which builds the image URL from news.mPic.
		loadNewsFromIntent();
		setContentView(R.layout.activity_busnews_image_detail);
		initViews();
	}

	/**
	 * 小图详情按钮的监听事件
	 */
	@Override
	public void onClick(View v) {
		// The view id picks the action: the left button finishes the page and the right one saves
		// the picture.
		switch (v.getId()) {
		case R.id.actionLeftBtn:// 返回键
			finish();
			break;
		case R.id.actionRightBtn:// 保存到相册键
			saveImageToAlbum();
			break;

		default:
			break;
		}
	}
}
