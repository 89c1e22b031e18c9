/* Stand-in for the Baidu location SDK (a device that cannot be had here): answers with the fix of its setting. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The fix comes from the setting below (by default a point in Beijing); with no fix set, it
 * answers Double.MIN_VALUE, as the SDK does when it cannot locate.
 */
public class LocationClient {
    private static double sLatitude = 39.9087, sLongitude = 116.3975;
    private static String sCity = "北京市";

    /** The setting: where the device is. NaN for no fix. */
    public static void setFix(double latitude, double longitude, String city) {
        sLatitude = latitude;
        sLongitude = longitude;
        sCity = city;
    }

    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        final BDLocation location = Double.isNaN(sLatitude)
                ? new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null)
                : new BDLocation(sLatitude, sLongitude, sCity);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }
}
