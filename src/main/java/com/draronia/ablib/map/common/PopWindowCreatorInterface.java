package com.draronia.ablib.map.common;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

/**
 * Makes the bubble view of a map overlay.
 */
public interface PopWindowCreatorInterface extends Parcelable {
    View createPopWindow(Context context);
}
