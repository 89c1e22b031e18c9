/*
 * Rebuilds an HttpResult through its Parcel constructor and makes HttpResult arrays for
 * Parcelable.
 */
package com.draronia.common.types;

import android.os.Parcel;
import android.os.Parcelable;

class HttpResultCreator implements Parcelable.Creator<HttpResult> {
    @Override
    public HttpResult createFromParcel(Parcel in) {
        return new HttpResult(in);
    }

    @Override
    public HttpResult[] newArray(int size) {
        return new HttpResult[size];
    }
}
