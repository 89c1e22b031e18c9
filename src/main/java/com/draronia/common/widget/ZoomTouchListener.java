/*
 * Keeps the image's transform in one matrix, plus a snapshot taken when a gesture or a second
 * finger starts. Every move rebuilds the matrix from that snapshot plus the change since then, so
 * changes do not pile up event after event. mZooming chooses between pinch-scaling around the
 * fingers' midpoint and dragging by the first finger's offset. Each event ends by applying the
 * matrix to the view.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags an image with one finger and scales it with two, through the ImageView's matrix. The
 * scale stays between minZoom and maxZoom (0 for no lower bound).
 */
public class ZoomTouchListener implements View.OnTouchListener {
    private final ImageView mImageView;
    private final float mMinZoom;
    private final float mMaxZoom;
    private final Matrix mMatrix = new Matrix();
    private final Matrix mSavedMatrix = new Matrix();
    private final PointF mStart = new PointF();
    private final PointF mMid = new PointF();
    /**
     * Finger spacing when the pinch began; each move's scale is measured against it.
     */
    private float mStartDistance;
    private boolean mZooming;

    public ZoomTouchListener(Context context, ImageView imageView, Bitmap bitmap, int minZoom, int maxZoom) {
        mImageView = imageView;
        mMinZoom = minZoom;
        mMaxZoom = maxZoom;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSavedMatrix.set(mMatrix);
                mStart.set(event.getX(), event.getY());
                mZooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mStartDistance = distance(event);
                // Pinches with fingers within 10 px are ignored, which keeps the later division
                // away from a near-zero distance.
                if (mStartDistance > 10f) {
                    mSavedMatrix.set(mMatrix);
                    mMid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mZooming = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Starting from the snapshot each time makes the offset and the scale relative to
                // the start of the gesture.
                mMatrix.set(mSavedMatrix);
                if (mZooming && event.getPointerCount() > 1) {
                    float scale = distance(event) / mStartDistance;
                    float[] values = new float[9];
                    mSavedMatrix.getValues(values);
                    // Clamp: a saved scale of 2 with fingers spreading from 100 to 300 px asks for
                    // 6; with maxZoom 4 the factor becomes 2, giving 4.
                    float target = values[Matrix.MSCALE_X] * scale;
                    if (target > mMaxZoom) {
                        scale = mMaxZoom / values[Matrix.MSCALE_X];
                    } else if (target < mMinZoom) {
                        scale = mMinZoom / values[Matrix.MSCALE_X];
                    }
                    mMatrix.postScale(scale, scale, mMid.x, mMid.y);
                } else if (!mZooming) {
                    // Drag: a finger at 150 that started at 100 shifts the image 50 px from where
                    // it began.
                    mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mZooming = false;
                mSavedMatrix.set(mMatrix);
                // The finger still down becomes the new drag origin, so dragging resumes without a
                // jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mStart.set(event.getX(remaining), event.getY(remaining));
                break;
            default:
                break;
        }
        mImageView.setImageMatrix(mMatrix);
        // Returning true claims the gesture, so later move and up events keep arriving.
        return true;
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
