/*
 * Holds the server's answer to an update check: product and version ids, a status string and
 * details of the newest release. Only the three strings are parcelled, in the same order by
 * writeToParcel and the private constructor, so version is null on any copy rebuilt through
 * CREATOR.
 */
package com.draronia.nextbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.util.ParcelUtils;
import com.google.gson.annotations.SerializedName;
import com.draronia.common.types.HttpResult;

public class VersionCheckResult extends HttpResult {

    public String productid;

    public String versionid;

    public String status;

    /**
     * Gson fills this from the JSON key "newest" rather than from the field name.
     */
    @SerializedName("newest")
    public VersionNewest version;

    @Override
    public int describeContents() {
        return 0;
    }

    public VersionCheckResult() {

    }

    /**
     * Reads productid, versionid and status in the order writeToParcel writes them.
     */
    private VersionCheckResult(Parcel in) {
        productid = ParcelUtils.readStringFromParcel(in);
        versionid = ParcelUtils.readStringFromParcel(in);
        status = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, productid);
        ParcelUtils.writeStringToParcel(dest, versionid);
        ParcelUtils.writeStringToParcel(dest, status);
    }

    public static final Parcelable.Creator<VersionCheckResult> CREATOR = new Parcelable.Creator<VersionCheckResult>() {

        @Override
        public VersionCheckResult[] newArray(int size) {
            return new VersionCheckResult[size];
        }

        @Override
        public VersionCheckResult createFromParcel(Parcel source) {
            return new VersionCheckResult(source);
        }

    };

}
