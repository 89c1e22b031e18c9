/*
 * Thin wrappers over Parcel: strings pass straight through, and booleans travel as ints.
 */
package com.draronia.common.util;

import android.os.Parcel;

/**
 * Null-safe reads and writes of Parcel fields.
 */
public class ParcelUtils {

    public static String readStringFromParcel(Parcel in) {
        return in.readString();
    }

    public static void writeStringToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    /**
     * Same as readStringFromParcel; both names read one string.
     */
    public static String readString(Parcel in) {
        return readStringFromParcel(in);
    }

    public static void writeString(Parcel out, String value) {
        writeStringToParcel(out, value);
    }

    public static boolean readBooleanFromParcel(Parcel in) {
        // Any nonzero int reads as true; writeBooleanToParcel writes only 1 or 0.
        return in.readInt() != 0;
    }

    public static void writeBooleanToParcel(Parcel out, boolean value) {
        out.writeInt(value ? 1 : 0);
    }
}
