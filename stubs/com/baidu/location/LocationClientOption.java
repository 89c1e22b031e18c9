/* Stand-in for the Baidu location SDK (a device that cannot be had here): answers with the fix of its setting. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String type) {
    }

    public void setLocationMode(LocationMode mode) {
    }
}
