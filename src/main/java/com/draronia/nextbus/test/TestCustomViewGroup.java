/*
 * A ViewGroup that logs each measure, layout and draw pass under the tag temp, to show when each
 * is triggered.
 */
package com.draronia.nextbus.test;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

public class TestCustomViewGroup extends ViewGroup {

    public TestCustomViewGroup(Context context) {
        super(context);
        init();
    }

    public TestCustomViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // ViewGroups skip onDraw by default; clearing this flag makes onDraw run and log.
        setWillNotDraw(false);
    }

    /**
     * 调用setLayoutParams 会触发调用此方法!!
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only logs, so child views are never positioned.
        Log.d("temp", "----------------------onLayout");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Log.d("temp", "----------------------dispatchDraw");
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("temp", "----------------------Draw");
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("temp", "----------------------onMeasure");
        // The View default sets this group's own size without measuring any children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
