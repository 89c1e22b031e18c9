/* Stand-in for the Baidu location SDK (a device that cannot be had here): answers with the fix of its setting. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int code);
}
