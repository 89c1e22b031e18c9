/*
 * Writes the message to the Android debug log under the given tag.
 */
package com.draronia.utils;

import android.util.Log;

public class AbbusLogUtil {
    public static void logFile(String tag, String msg) {
        Log.d(tag, msg);
    }
}
