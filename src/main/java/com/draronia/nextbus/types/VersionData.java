package com.draronia.nextbus.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.common.types.ApiResult;
import com.draronia.common.util.ParcelUtils;

public class VersionData
        implements Parcelable, ApiResult {

    public static final Creator CREATOR = new VersionDataCreator();
    public String addTime;
    public String desc;
    public String extra;
    public int productId;
    public int status;
    public String upgradeType;
    public String url;
    public String versionId;

    public VersionData() {
        super();
    }

    VersionData(Parcel parcel) {
        productId = parcel.readInt();
        versionId = ParcelUtils.readString(parcel);
        upgradeType = ParcelUtils.readString(parcel);
        url = ParcelUtils.readString(parcel);
        desc = ParcelUtils.readString(parcel);
        addTime = ParcelUtils.readString(parcel);
        status = parcel.readInt();
    }

    // Splits the "|"-separated description into one line per entry
    public String getDescLines() {
        StringBuffer stringbuffer = new StringBuffer();
        if (!TextUtils.isEmpty(desc)) {
            for (String s : desc.split("\\|")) {
                stringbuffer.append(s + "\n");
            }

        }
        return stringbuffer.toString();
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "VersionData [mProductedId=" + productId + ", mVersionId=" + versionId + ", mUpgradeType="
                + upgradeType + ", mUrl=" + url + ", mDesc=" + desc + ", mAddTime=" + addTime + "]";
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(productId);
        ParcelUtils.writeString(parcel, versionId);
        ParcelUtils.writeString(parcel, upgradeType);
        ParcelUtils.writeString(parcel, url);
        ParcelUtils.writeString(parcel, desc);
        ParcelUtils.writeString(parcel, addTime);
        parcel.writeInt(status);
    }
}
