/*
 * Shows the Beijing subway map from the asset beijing.png in a zoomable image view. onCreate
 * inflates the layout and sets the title bar, then decodes the asset into a bitmap and attaches a
 * ZoomTouchListener to the image view.
 */
package com.draronia.nextbus.subway;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.draronia.common.widget.ZoomTouchListener;
import com.draronia.nextbus.R;
import com.draronia.nextbus.baseactivity.BaseActivity;
import com.draronia.nextbus.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 北京的地铁线路图
 */
public class SubwayActivity extends BaseActivity {
	private ImageView subwayImageView;
	private Bitmap bitmap;
	private ZoomTouchListener touchListener;
	/** 加载初始化ImageView对象 */
	private void initViews() {
		setTitle(R.string.beijingSubway);
		initTitleBar();
		subwayImageView = (ImageView) findViewById(R.id.subwayIv);
		initImageView();
	}

	/** 初始化加载图片到ImageView */
	private void initImageView() {
		// try-with-resources closes the asset stream after decoding. If the file cannot be opened,
		// the error is logged and the view is left with no image and no touch listener.
		try (InputStream in = getAssets().open("beijing.png")) {
			// BitmapFactory returns null if the data cannot be decoded, and that null is passed on
			// to the view and the listener.
			bitmap = BitmapFactory.decodeStream(in);
			subwayImageView.setImageBitmap(bitmap);
			touchListener = new ZoomTouchListener(this, subwayImageView,
					bitmap, 0, 50);
			subwayImageView.setOnTouchListener(touchListener);
		} catch (IOException e) {
			LogUtil.d("SubwayActivity initImageView", "获取地铁图片bitmap失败");
			e.printStackTrace();
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up the image view.
		setContentView(R.layout.activity_subway);
		initViews();
	}

}
