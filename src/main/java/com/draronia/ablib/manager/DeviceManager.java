/*
 * A process-wide singleton that, on the first getInstance call, reads the default display's
 * resolution and, if READ_PHONE_STATE is granted, the device and subscriber IDs. Later calls
 * return the same cached values and ignore the context they pass.
 */
package com.draronia.ablib.manager;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

/**
 * 获取屏幕设备的相关信息
 */
public final class DeviceManager {

	private String mResolution;
	private String mIMEI = "";
	private String mIMSI = "";
	private static volatile DeviceManager INSTANCE = null;

	private DeviceManager() {

	}

	private DeviceManager(Context ctx) {
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Height comes first: a 1080-wide, 1920-tall display gives "1920*1080", measured in
		// whatever orientation is current at creation.
		mResolution = String.valueOf(display.getHeight()) + "*"
				+ String.valueOf(display.getWidth());

		// 0 is PERMISSION_GRANTED; without the permission, both IDs stay empty strings, and they
		// also stay empty when the telephony service returns null IDs.
		if (ContextCompat.checkSelfPermission(ctx, "android.permission.READ_PHONE_STATE") == 0) {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				if (tm.getDeviceId() != null)
					mIMEI = tm.getDeviceId();
				if (tm.getSubscriberId() != null)
					mIMSI = tm.getSubscriberId();
			}
		}
	}

	public static final DeviceManager getInstance(Context ctx) {
		// Double-checked locking on the volatile field ensures only one instance is constructed
		// even when several threads race.
		if (INSTANCE == null) {
			synchronized (DeviceManager.class) {
				if (INSTANCE == null)
					INSTANCE = new DeviceManager(ctx);
			}
		}
		return INSTANCE;
	}

	public String getResolution() {
		return mResolution;
	}

	public String getIMEI() {
		return mIMEI;
	}

	public String getIMSI() {
		Log.i("TAG", "mIMSI" + mIMSI);
		return mIMSI;
	}

	private static class SingletonHolder {
	}
}
