/* Stand-in for the Baidu location SDK (a device that cannot be had here): answers with the fix of its setting. */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;

    private final double mLatitude, mLongitude;
    private final String mCity;

    BDLocation(double latitude, double longitude, String city) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
    }

    public int getLocType() {
        return TypeGpsLocation;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mCity;
    }

    public String getAddrStr() {
        return mCity;
    }

    public float getDirection() {
        return 0f;
    }
}
