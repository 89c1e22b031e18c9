/*
 * Makes a title-only bubble by passing an empty subtitle and arrow 0 to its parent, so the
 * subtitle view is hidden and the layout's arrow stays.
 */
package com.draronia.ablib.map.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bubble with a title alone.
 */
public class WindowTitle extends WindowTitleSubTitleNarrow {

    public WindowTitle(int layoutResId, String title) {
        super(layoutResId, title, "", 0);
    }

    public static final Parcelable.Creator<WindowTitle> CREATOR = new Parcelable.Creator<WindowTitle>() {
        @Override
        public WindowTitle createFromParcel(Parcel in) {
            // The parent writes four fields, so the subtitle and arrow are read and dropped here
            // to consume the parcel in order.
            WindowTitle title = new WindowTitle(in.readInt(), in.readString());
            in.readString();
            in.readInt();
            return title;
        }

        @Override
        public WindowTitle[] newArray(int size) {
            return new WindowTitle[size];
        }
    };
}
