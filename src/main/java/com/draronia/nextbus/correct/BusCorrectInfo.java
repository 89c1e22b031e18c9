/*
 * Carries one bus error report as strings: bus id, line, direction, next station, distance to it,
 * error type, cause text and contact. BusCorrectActivity fills it and hands it to BusCorrectTask.
 * It is Parcelable, and its private Parcel constructor and writeToParcel handle the fields in one
 * shared order.
 */
package com.draronia.nextbus.correct;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.util.ParcelUtils;
import com.draronia.common.types.HttpResult;

public class BusCorrectInfo extends HttpResult {

    public String mBusId;
    public String mLine;
    public String mDirection;
    public String mNextStation;
    /**
     * Holds the raw distance as text, not the formatted string shown on screen.
     */
    public String mDistanceToNextStation;
    public String mErrorType;
    /**
     * Equals mErrorType unless the free-text type was chosen, in which case the typed reason
     * follows the type.
     */
    public String mErrorCause;
    public String mContact;

    /**
     * Reads fields by position, so the order must match writeToParcel; adding a field means adding
     * it to both methods at the same place.
     */
    private BusCorrectInfo(Parcel in) {
        mBusId = ParcelUtils.readStringFromParcel(in);
        mLine = ParcelUtils.readStringFromParcel(in);
        mDirection = ParcelUtils.readStringFromParcel(in);
        mNextStation = ParcelUtils.readStringFromParcel(in);
        mDistanceToNextStation = ParcelUtils.readStringFromParcel(in);
        mErrorType = ParcelUtils.readStringFromParcel(in);
        mErrorCause = ParcelUtils.readStringFromParcel(in);
        mContact = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        ParcelUtils.writeStringToParcel(out, mBusId);
        ParcelUtils.writeStringToParcel(out, mLine);
        ParcelUtils.writeStringToParcel(out, mDirection);
        ParcelUtils.writeStringToParcel(out, mNextStation);
        ParcelUtils.writeStringToParcel(out, mDistanceToNextStation);
        ParcelUtils.writeStringToParcel(out, mErrorType);
        ParcelUtils.writeStringToParcel(out, mErrorCause);
        ParcelUtils.writeStringToParcel(out, mContact);
    }

    /**
     * Used by BusCorrectActivity, which then sets each field.
     */
    public BusCorrectInfo() {

    }

    /**
     * Rebuilds reports from parcels through the private constructor and makes typed arrays for
     * them.
     */
    public static final Parcelable.Creator<BusCorrectInfo> CREATOR = new Parcelable.Creator<BusCorrectInfo>() {
        @Override
        public BusCorrectInfo createFromParcel(Parcel in) {
            return new BusCorrectInfo(in);
        }

        @Override
        public BusCorrectInfo[] newArray(int size) {
            return new BusCorrectInfo[size];
        }
    };

}
