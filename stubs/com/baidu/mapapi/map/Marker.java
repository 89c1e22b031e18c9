/* Stand-in for the Baidu map SDK 3.x (a renderer that cannot be had here): only the members the app calls. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    final BitmapDescriptor mIcon;
    final LatLng mPosition;
    final float mAnchorX, mAnchorY;

    Marker(BitmapDescriptor icon, LatLng position, float anchorX, float anchorY) {
        mIcon = icon;
        mPosition = position;
        mAnchorX = anchorX;
        mAnchorY = anchorY;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    /** Where the icon stands on the view, or null without an icon. */
    Rect bounds(MapView view) {
        if (mIcon == null || mIcon.mBitmap == null) {
            return null;
        }
        Point p = view.toScreen(mPosition);
        int w = mIcon.mBitmap.getWidth(), h = mIcon.mBitmap.getHeight();
        int left = (int) (p.x - w * mAnchorX), top = (int) (p.y - h * mAnchorY);
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        Rect r = bounds(view);
        if (r != null) {
            canvas.drawBitmap(mIcon.mBitmap, r.left, r.top, null);
        }
    }
}
