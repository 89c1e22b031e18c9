/*
 * Reports whether the device's active network is connected, looking the connectivity service up
 * through the application instance so callers need no context.
 */
package com.draronia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draronia.nextbus.app.NextBusApplication;

public class DevicesUtil {

    public DevicesUtil(Context context) {
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetWorkValid() {
        ConnectivityManager cm = (ConnectivityManager) NextBusApplication.mINSTANCE
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
