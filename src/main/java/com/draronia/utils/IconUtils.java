/*
 * Lazily created shared holder for a single flag: whether screen density is above 1.0. The flag
 * stays false until init is called with a context.
 */
package com.draronia.utils;

import android.content.Context;

public final class IconUtils {
	private static IconUtils sInstance;

	private boolean mRequestHighDensityIcons = false;

	private IconUtils() {
	}
	
	public static IconUtils getInstance(){
		if (sInstance == null) {
			sInstance = new IconUtils();
		}
		return sInstance;
	}
	
	public boolean getRequestHighDensityIcons(){
		return mRequestHighDensityIcons;
	}
	
	/**
	 * must be called before using
	 */
	public void init(Context context){
		mRequestHighDensityIcons = context.getApplicationContext().getResources()
				.getDisplayMetrics().density > 1.0f;
	}
}
