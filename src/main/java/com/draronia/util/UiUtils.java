/*
 * Loads an image URI into a WebImageView by passing its string form and a placeholder resource on
 * to load.
 */
package com.draronia.util;

import android.content.Context;
import android.net.Uri;

import com.draronia.common.widget.WebImageView;

public class UiUtils {
    public static void loadImage(Context context, WebImageView view, Uri url, int placeholder) {
        view.load(url.toString(), placeholder);
    }
}
