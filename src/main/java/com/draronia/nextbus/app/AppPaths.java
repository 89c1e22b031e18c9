/*
 * Holds the external storage root, read once when the class loads.
 */
package com.draronia.nextbus.app;

import android.os.Environment;

import java.io.File;

public class AppPaths {
    public static File storageRoot = Environment.getExternalStorageDirectory();
}
