/*
 * View that draws one dashed horizontal line across its full width along its top edge, in light
 * gray unless setColor changes it.
 */
package com.draronia.nextbus.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class DivderView extends View {
    private Paint mPaint = new Paint();
    private Path mPath = new Path();
    /**
     * Dash pattern of 10 px drawn and 5 px gap, starting 1 px into the pattern.
     */
    private PathEffect mPathEffect = new DashPathEffect(new float[]{10f,5f},1f);


    private int mColor = Color.LTGRAY;

    public DivderView(Context context) {
        super(context);
        init();
    }

    public DivderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        // A 10 px stroke is centred on y = 0, so only its lower half falls inside the view.
        mPaint.setStrokeWidth(10);
    }

    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mColor);
        int offsetY = 0;
        mPath.moveTo(0, offsetY);
        mPath.lineTo(getWidth(), offsetY);
        mPaint.setPathEffect(mPathEffect);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Takes effect at the next draw; this method does not call invalidate.
     */
    public void setColor(int color) {
        this.mColor = color;
    }
}
