package com.draronia.ablib.map.overlay;

import com.draronia.ablib.map.types.GeoPoint;

/**
 * A circle on the map: its centre and its radius in metres.
 */
public class CircleOverlayData {
    public GeoPoint mCentrePoint;
    public int mRadius;
}
