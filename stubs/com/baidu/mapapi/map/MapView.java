/* Stand-in for the Baidu map SDK 3.x (a renderer that cannot be had here): only the members the app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Draws the map's overlays plainly on a light background, centred on the status target at its
 * zoom, and hands taps to the marker, info window and map listeners.
 */
public class MapView extends ViewGroup {
    private final BaiduMap mMap;
    private boolean mLoaded;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.init(context);
        mMap = new BaiduMap(this);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(236, 232, 222));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    double pixelsPerDegree() {
        // One linear scale for both axes, so latitudes are not stretched as on the SDK's Mercator
        // map.
        return 256 * Math.pow(2, mMap.getMapStatus().zoom) / 360.0;
    }

    Point toScreen(LatLng p) {
        LatLng c = mMap.getMapStatus().target;
        double k = pixelsPerDegree();
        return new Point((int) (getWidth() / 2 + (p.longitude - c.longitude) * k),
                (int) (getHeight() / 2 - (p.latitude - c.latitude) * k));
    }

    private LatLng fromScreen(float x, float y) {
        LatLng c = mMap.getMapStatus().target;
        double k = pixelsPerDegree();
        return new LatLng(c.latitude - (y - getHeight() / 2) / k, c.longitude + (x - getWidth() / 2) / k);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int x = 0, y = 0;
            if (child.getLayoutParams() instanceof MapViewLayoutParams) {
                MapViewLayoutParams lp = (MapViewLayoutParams) child.getLayoutParams();
                x = lp.point.x;
                y = lp.point.y;
                if ((lp.alignX & MapViewLayoutParams.ALIGN_RIGHT) != 0) {
                    x -= w;
                } else if ((lp.alignX & MapViewLayoutParams.ALIGN_CENTER_HORIZONTAL) != 0) {
                    x -= w / 2;
                }
                if ((lp.alignY & MapViewLayoutParams.ALIGN_BOTTOM) != 0) {
                    y -= h;
                } else if ((lp.alignY & MapViewLayoutParams.ALIGN_CENTER_VERTICAL) != 0) {
                    y -= h / 2;
                }
            }
            child.layout(x, y, x + w, y + h);
        }
        // onMapLoaded is posted once after the first layout with a height, not when map tiles
        // finish loading as in the SDK.
        if (!mLoaded && getHeight() > 0) {
            mLoaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mMap.mLoadedCallback != null) {
                        mMap.mLoadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : mMap.getOverlays()) {
            overlay.draw(canvas, this);
        }
        // Own location is a fixed blue dot, without the icon or direction the SDK shows.
        MyLocationData me = mMap.getMyLocationData();
        if (me != null) {
            Point p = toScreen(new LatLng(me.latitude, me.longitude));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
        Rect window = infoWindowBounds();
        if (window != null) {
            canvas.drawBitmap(mMap.getInfoWindow().mBitmap.mBitmap, window.left, window.top, null);
        }
    }

    private Rect infoWindowBounds() {
        InfoWindow window = mMap.getInfoWindow();
        if (window == null || window.mBitmap.mBitmap == null) {
            return null;
        }
        Bitmap bmp = window.mBitmap.mBitmap;
        Point p = toScreen(window.mPosition);
        int left = p.x - bmp.getWidth() / 2, top = p.y + window.mYOffset - bmp.getHeight();
        return new Rect(left, top, left + bmp.getWidth(), top + bmp.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled: any down then up is a click, even after a drag, and the SDK's pan
        // and pinch-zoom gestures are absent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        int x = (int) event.getX(), y = (int) event.getY();
        Rect window = infoWindowBounds();
        if (window != null && window.contains(x, y)) {
            mMap.getInfoWindow().performClick();
            return true;
        }
        List<Overlay> overlays = mMap.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Rect r = ((Marker) overlays.get(i)).bounds(this);
                if (r != null && r.contains(x, y)) {
                    mMap.performMarkerClick((Marker) overlays.get(i));
                    return true;
                }
            }
        }
        mMap.performMapClick(fromScreen(x, y));
        return true;
    }
}
