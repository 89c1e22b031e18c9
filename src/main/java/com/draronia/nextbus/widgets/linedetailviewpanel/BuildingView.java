/*
 * Tiles one bitmap resource horizontally from the left edge across the view's width. init must be
 * called with a drawable resource id before the first draw, because onDraw reads the decoded
 * bitmap's width.
 */
package com.draronia.nextbus.widgets.linedetailviewpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BuildingView extends View {
	private Paint mPaint;
	private Bitmap mBitMap;
	
	public BuildingView(Context context) {
		super(context);
	}

	public BuildingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(int bgMapResId) {
		// Makes sure onDraw is invoked for this view.
		setWillNotDraw(false);
		mPaint = new Paint();
		mBitMap = BitmapFactory.decodeResource(getResources(), bgMapResId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer division plus one always covers the width: a 1000-pixel view with a 300-pixel
		// bitmap gives 3 + 1 = 4 copies spanning 1200 pixels.
		int showNum = getWidth() / mBitMap.getWidth() + 1;
		for(int i = 0; i < showNum; i++) {
			float left = mBitMap.getWidth() * i;
			float top = 0;
			canvas.drawBitmap(mBitMap, left, top, mPaint);
		}
		
		super.onDraw(canvas);
	}
}
