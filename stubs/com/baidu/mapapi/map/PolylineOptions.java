/* Stand-in for the Baidu map SDK 3.x (a renderer that cannot be had here): only the members the app calls. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> mPoints;
    private int mColor, mWidth = 5;
    private boolean mDotted;

    public PolylineOptions points(List<LatLng> points) {
        // No count check here; the SDK throws IllegalArgumentException for fewer than two points,
        // while this stub then just draws nothing.
        mPoints = points;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions dottedLine(boolean dotted) {
        mDotted = dotted;
        return this;
    }

    @Override
    Overlay build() {
        final List<LatLng> points = new java.util.ArrayList<LatLng>(mPoints);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mColor);
        paint.setStrokeWidth(mWidth);
        if (mDotted) {
            paint.setPathEffect(new android.graphics.DashPathEffect(new float[] {20, 10}, 0));
        }
        return new Overlay() {
            @Override
            void draw(Canvas canvas, MapView view) {
                for (int i = 1; i < points.size(); i++) {
                    Point a = view.toScreen(points.get(i - 1)), b = view.toScreen(points.get(i));
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                }
            }
        };
    }
}
