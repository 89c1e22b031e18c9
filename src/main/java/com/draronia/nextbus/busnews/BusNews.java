/*
 * Holds one bus news item as parsed from JSON: Gson fills id, title and date through the annotated
 * keys, and fills the other fields by their own names. It is Parcelable, so an item can be passed
 * between components. Its private Parcel constructor reads fields in the same order writeToParcel
 * writes them.
 */
package com.draronia.nextbus.busnews;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.utils.DateUtil;
import com.draronia.common.util.ParcelUtils;
import com.google.gson.annotations.SerializedName;
import com.draronia.common.types.HttpResult;

public class BusNews extends HttpResult {

    @SerializedName("id")
    public int mId;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("date")
    public String mNewstime;
    public String mContent;
    public String mPic;
    public String mAuthor;

    /**
     * Reformats the raw date string with the pattern year-month-day, for example 2020-01-31. How
     * an unparseable or null string is handled depends on DateUtil.
     */
    public String getTime() {
        return DateUtil.formatDate(mNewstime, "yyyy-MM-dd");
    }

    /**
     * Parcels are read by position, so this order must match writeToParcel exactly; a field added
     * to one method must be added to the other at the same place.
     */
    private BusNews(Parcel in) {
        mId = in.readInt();
        mTitle = ParcelUtils.readStringFromParcel(in);
        mNewstime = ParcelUtils.readStringFromParcel(in);
        mContent = ParcelUtils.readStringFromParcel(in);
        mPic = ParcelUtils.readStringFromParcel(in);
        mAuthor = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        ParcelUtils.writeStringToParcel(dest, mTitle);
        ParcelUtils.writeStringToParcel(dest, mNewstime);
        ParcelUtils.writeStringToParcel(dest, mContent);
        ParcelUtils.writeStringToParcel(dest, mPic);
        ParcelUtils.writeStringToParcel(dest, mAuthor);
    }

    /**
     * Needed for Gson and for callers creating an empty item.
     */
    public BusNews() {

    }

    public static final Parcelable.Creator<BusNews> CREATOR = new Parcelable.Creator<BusNews>() {

        @Override
        public BusNews createFromParcel(Parcel source) {
            return new BusNews(source);
        }

        @Override
        public BusNews[] newArray(int size) {
            return new BusNews[size];
        }
    };

}
