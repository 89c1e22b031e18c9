/*
 * Inflates a bubble layout, fills its title and subtitle text views and can replace the arrow's
 * background. The same four fields travel through a Parcel so the bubble can be rebuilt elsewhere.
 * createPopWindow looks up balloon_item_title, balloon_item_snippet and overlay_arrow, so any
 * layout passed in must contain all three.
 */
package com.draronia.ablib.map.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draronia.nextbus.R;

/**
 * A bubble with a title and a subtitle (hidden when empty), inflated from layoutResId. narrow is
 * the arrow drawable under the bubble; 0 keeps the layout's own.
 */
public class WindowTitleSubTitleNarrow implements PopWindowCreatorInterface {
    private final int mLayoutResId;
    private final String mTitle;
    private final String mSubTitle;
    private final int mNarrow;

    public WindowTitleSubTitleNarrow(int layoutResId, String title, String subTitle, int narrow) {
        mLayoutResId = layoutResId;
        mTitle = title;
        mSubTitle = subTitle;
        mNarrow = narrow;
    }

    @Override
    public View createPopWindow(Context context) {
        // Inflating with a null parent returns the layout's root itself, unattached, for the
        // caller to place.
        View view = LayoutInflater.from(context).inflate(mLayoutResId, null);
        ((TextView) view.findViewById(R.id.balloon_item_title)).setText(mTitle);
        TextView subTitle = (TextView) view.findViewById(R.id.balloon_item_snippet);
        subTitle.setText(mSubTitle);
        subTitle.setVisibility(TextUtils.isEmpty(mSubTitle) ? View.GONE : View.VISIBLE);
        if (mNarrow != 0) {
            view.findViewById(R.id.overlay_arrow).setBackgroundResource(mNarrow);
        }
        return view;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of layoutResId, title, subtitle and narrow is what both creators read
        // back; changing it breaks WindowTitle too.
        dest.writeInt(mLayoutResId);
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
        dest.writeInt(mNarrow);
    }

    public static final Parcelable.Creator<WindowTitleSubTitleNarrow> CREATOR = new Parcelable.Creator<WindowTitleSubTitleNarrow>() {
        @Override
        public WindowTitleSubTitleNarrow createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in the write order.
            return new WindowTitleSubTitleNarrow(in.readInt(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public WindowTitleSubTitleNarrow[] newArray(int size) {
            return new WindowTitleSubTitleNarrow[size];
        }
    };
}
