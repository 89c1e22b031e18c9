package com.draronia.util;

import android.net.Uri;

import com.draronia.nextbus.manager.SettingsManager;

public class UrlHelper {
    /**
     * The address of a news picture on the app's server.
     */
    public static Uri buildImageUrl(String pic) {
        return Uri.parse(SettingsManager.getInstance().getServerHost() + "/pic?picid=" + Uri.encode(pic));
    }
}
