/*
 * Stores latitude and longitude as doubles, converts them to and from integer micro-degrees, and
 * travels through a Parcel as two doubles. set changes the point in place, so a shared instance
 * moves for every holder.
 */
package com.draronia.ablib.map.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point in degrees. The int constructor takes micro-degrees.
 */
public class GeoPoint implements Parcelable {
    private double mLatitude;
    private double mLongitude;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        // Dividing by the double 1E6 keeps the fraction: 39915000 becomes 39.915.
        this(latitudeE6 / 1E6, longitudeE6 / 1E6);
    }

    public GeoPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public int getLatitudeE6() {
        // The cast truncates toward zero, so 39.9150007 gives 39915000 and -0.0000005 gives 0.
        return (int) (mLatitude * 1E6);
    }

    public int getLongitudeE6() {
        return (int) (mLongitude * 1E6);
    }

    public GeoPoint set(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Latitude is written first, and CREATOR reads it first.
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
    }

    public static final Parcelable.Creator<GeoPoint> CREATOR = new Parcelable.Creator<GeoPoint>() {
        @Override
        public GeoPoint createFromParcel(Parcel source) {
            return new GeoPoint(source.readDouble(), source.readDouble());
        }

        @Override
        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };
}
