/*
 * A Parcelable description of a map overlay: its converted position, an icon given as a bitmap or
 * a resource id, anchor offsets, an extras bundle, and a clickable flag with the creator that
 * builds its popup view. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, and CREATOR uses that constructor to rebuild instances. recycle frees the bitmap
 * when the overlay is discarded.
 */
package com.draronia.ablib.map.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.draronia.ablib.map.types.GeoPoint;
import com.draronia.common.util.ParcelUtils;

public class OverlayData implements Parcelable {
	public static final String OVERLAY_DATA = "OverLayData";
	public static final float DEFAULT_ICON_OFFSET_X = 0.5f;
	public static final float DEFAULT_ICON_OFFSET_Y = 0.5f;
	public Bitmap mIcon;
	public int mIconResId = 0;
	/**
	 * mIconOffsetX 和 mIconOffsetY 设置aibang坐标的偏移量，默认0.5f，表明覆盖物中心点为aibang坐标点
	 */
	public float mIconOffsetX = DEFAULT_ICON_OFFSET_X;
	public float mIconOffsetY = DEFAULT_ICON_OFFSET_Y;
	public GeoPoint mPosConverted;
	public Bundle mBundle = new Bundle();
	private boolean isClickable = false;
	private PopWindowCreatorInterface mPopWindowCreator;

	public boolean isClickable() {
		return isClickable;
	}

	public void setClickable(boolean isClickable,
			PopWindowCreatorInterface popWindowCreator) {
		this.isClickable = isClickable;
		// The creator is stored whatever the flag says; createPopWindow calls it directly, so a
		// creator must be set here before any popup is requested.
		mPopWindowCreator = popWindowCreator;
	}

	/**
	 * Not written to or read from the parcel, so a copy rebuilt from a Parcel falls back to 15.
	 */
	public int mPopWindowOffset = 15;

	public static final Parcelable.Creator<OverlayData> CREATOR = new Parcelable.Creator<OverlayData>() {

		@Override
		public OverlayData createFromParcel(Parcel source) {
			return new OverlayData(source);
		}

		@Override
		public OverlayData[] newArray(int size) {
			return new OverlayData[size];
		}

	};

	public OverlayData() {

	}

	public OverlayData(Parcel in) {
		// Field order must stay identical to writeToParcel; adding or reordering a field in one
		// place without the other corrupts every later value.
		mPosConverted = in.readParcelable(GeoPoint.class.getClassLoader());
		mIcon = in.readParcelable(Bitmap.class.getClassLoader());
		mIconResId = in.readInt();
		mIconOffsetX = in.readFloat();
		mIconOffsetY = in.readFloat();
		mBundle = in.readParcelable(Bundle.class.getClassLoader());
		isClickable = ParcelUtils.readBooleanFromParcel(in);
		// The popup creator travels as a Parcelable, so an implementation has to be parcelable to
		// survive the round trip.
		mPopWindowCreator = in.readParcelable(PopWindowCreatorInterface.class
				.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mPosConverted, flags);
		dest.writeParcelable(mIcon, flags);
		dest.writeInt(mIconResId);
		dest.writeFloat(mIconOffsetX);
		dest.writeFloat(mIconOffsetY);
		dest.writeParcelable(mBundle, flags);
		ParcelUtils.writeBooleanToParcel(dest, isClickable);
		dest.writeParcelable(mPopWindowCreator, flags);
	}

	public void recycle() {
		// After this, mIcon is null, so a later writeToParcel writes a null icon and the overlay
		// must fall back to mIconResId.
		if (mIcon != null) {
			mIcon.recycle();
		}
		mIcon = null;
	}

	public View createPopWindow(Context ctx) {
		return mPopWindowCreator.createPopWindow(ctx);
	}
}
