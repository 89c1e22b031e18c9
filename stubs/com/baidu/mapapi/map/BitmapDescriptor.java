/* Stand-in for the Baidu map SDK 3.x (a renderer that cannot be had here): only the members the app calls. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptor {
    Bitmap mBitmap;
    /** Set for a descriptor made from a view (an info window), so the view can still be read. */
    public final View view;

    BitmapDescriptor(Bitmap bitmap, View view) {
        mBitmap = bitmap;
        this.view = view;
    }

    public void recycle() {
        mBitmap = null;
    }
}
