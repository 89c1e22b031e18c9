/*
 * Holds the external storage path, read once when the class loads.
 */
package com.draronia.nextbus.app;

import android.os.Environment;

public class NextBusSettings {
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
}
