/* Stand-in for the Baidu map SDK 3.x (a renderer that cannot be had here): only the members the app calls. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/** The stand-in map draws in the coordinates it is given, so converting keeps the point. */
public class CoordinateConverter {
    public enum CoordType { GPS, COMMON }

    private LatLng mCoord;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        mCoord = coord;
        return this;
    }

    public LatLng convert() {
        return mCoord;
    }
}
