/*
 * Draws a horizontal stroked line across the full width of the view along its top edge, in light
 * grey unless another colour is set.
 */
package com.draronia.nextbus.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class SolidDivderView extends View {
	private Paint mPaint = new Paint();
	private Path mPath = new Path();
	private PathEffect mPathEffect = new DashPathEffect(new float[] {10, 5}, 1);
	private int mColor = Color.LTGRAY;
	

	public SolidDivderView(Context context) {
		super(context);
		init();
	}
	
	public SolidDivderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mPaint.setStyle(Style.STROKE);
		// A 10-pixel stroke centred on y = 0 puts only its lower half inside the view's bounds.
		mPaint.setStrokeWidth(10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The colour is applied on each draw, so setColor takes effect at the next redraw.
		mPaint.setColor(mColor);
		int offsetY = 0;
		mPath.moveTo(0, offsetY);
		mPath.lineTo(getWidth(), offsetY);
		canvas.drawPath(mPath, mPaint);
	}
	
	/**
	 * Only stores the colour and does not request a redraw, so the new colour appears the next
	 * time the view draws.
	 */
	public void setColor(int color) {
		mColor = color;
	}
}
