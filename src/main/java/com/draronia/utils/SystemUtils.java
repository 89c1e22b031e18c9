package com.draronia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemUtils {
    /**
     * Opens url in the system's viewer (a browser, or the download of an APK).
     */
    public static void browse(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
