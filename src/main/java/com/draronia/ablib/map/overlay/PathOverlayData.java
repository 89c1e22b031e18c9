/*
 * Holds a GeoPoint list, stored by reference rather than copied, plus mWith defaulting to 15 and a
 * color built from fixed RGB components.
 */
package com.draronia.ablib.map.overlay;

import android.graphics.Color;

import com.draronia.ablib.map.types.GeoPoint;

import java.util.List;

public class PathOverlayData {

    public List<GeoPoint> mPoints;
    public int mWith;
    public int mColor;

    public PathOverlayData(List<GeoPoint> points) {
        mPoints = points;
        mWith = 15;
        mColor = Color.rgb(103, 187, 241);
    }

}
