/* Stand-in for the Baidu map SDK 3.x (a renderer that cannot be had here): only the members the app calls. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
    private LatLng mCenter;
    private int mRadius, mFillColor;
    private Stroke mStroke;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    /** In metres. */
    public CircleOptions radius(int radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        mStroke = stroke;
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    @Override
    Overlay build() {
        final LatLng center = mCenter;
        // Metres become degrees at a flat 111,000 per degree, so the drawn size ignores latitude,
        // while the SDK keeps the radius in true metres.
        final double radiusDeg = mRadius / 111000.0;
        final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(mFillColor);
        final Stroke stroke = mStroke;
        return new Overlay() {
            @Override
            void draw(Canvas canvas, MapView view) {
                Point c = view.toScreen(center);
                float r = (float) (radiusDeg * view.pixelsPerDegree());
                canvas.drawCircle(c.x, c.y, r, fill);
                if (stroke != null) {
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setStyle(Paint.Style.STROKE);
                    p.setColor(stroke.color);
                    p.setStrokeWidth(stroke.width);
                    canvas.drawCircle(c.x, c.y, r, p);
                }
            }
        };
    }
}
