/*
 * Reads the display metrics once at construction; the height in dp decides isBigScreen.
 */
package com.draronia.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's density, font scale and size.
 */
public class DeviceInfo {
    public float scale;
    public float fontScale;
    private final int mHeightDp;

    public DeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        scale = dm.density;
        fontScale = dm.scaledDensity;
        // Example: 1920 px at density 3 is 640 dp, which counts as big.
        mHeightDp = (int) (dm.heightPixels / dm.density);
    }

    public boolean isBigScreen() {
        return mHeightDp >= 640;
    }
}
