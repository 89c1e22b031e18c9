/*
 * Captures the screen size and telephony identifiers once at construction and returns them
 * unchanged through getters.
 */
package com.draronia.nextbus.manager;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

public final class DeviceManager {
    private String mResolution;
    private String mIMEI = "";
    private String mIMSI = "";

    public DeviceManager(Context context) {

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Height comes first, so a screen 1080 wide and 1920 tall gives "1920*1080".
        mResolution = display.getHeight() + "*" + display.getWidth();

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, both identifiers keep their empty defaults; otherwise they
        // take whatever the service returns.
        if (tm != null) {
            mIMEI = tm.getDeviceId();
            mIMSI = tm.getSubscriberId();
        }
    }

    public String getResolution() {
        return mResolution;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public String getIMSI() {
        return mIMSI;
    }
}
