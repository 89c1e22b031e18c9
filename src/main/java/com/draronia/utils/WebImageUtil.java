/*
 * Builds image URIs for a picture id from getImageServer() plus "/pic?picid=%s&type=%d". The three
 * getters differ only in the type number (8, 4, 1). Each getter returns null for a null or empty
 * id, and otherwise logs the URL at error level before returning it.
 */
package com.draronia.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.draronia.nextbus.utils.LogUtil;

/**
 * 获取图片的URL
 * 
 */
public class WebImageUtil {

	private static final String TAG = "WebImageUtil";

	// 图片 URL 中的 type 参数决定服务器返回的尺寸
	public static Uri getSmallWebImageUri(String pic) {

		// For example, pic "abc" yields getImageServer() + "/pic?picid=abc&type=8".
		final int TYPE_SQUARE = 8;

		Uri uri = null;

		// TextUtils.isEmpty is true for both null and "", so either input returns null and nothing
		// is logged.
		if (TextUtils.isEmpty(pic)) {

			uri = null;

		} else {
			LogUtil.e(TAG, "pic url = "
					+ Uri.parse(
							String.format(getImageServer()
									+ "/pic?picid=%s&type=%d", pic, TYPE_SQUARE))
							.toString());

			uri = Uri.parse(String.format(getImageServer()
					+ "/pic?picid=%s&type=%d", pic, TYPE_SQUARE));
		}

		return uri;

	}
	
	

	/**
	 * 得到手机屏幕宽度的图片
	 * 
	 * @param pic
	 * @return
	 */
	public static Uri getMiddleWebImageUri(String pic) {

		// Same URL shape as the small getter, differing only in type value 4.
		final int TYPE = 4;

		Uri uri = null;

		if (TextUtils.isEmpty(pic)) {

			uri = null;

		} else {
			LogUtil.e(TAG, "pic url = "
					+ Uri
							.parse(String.format(
									getImageServer()
											+ "/pic?picid=%s&type=%d", pic,
									TYPE)).toString());

			uri = Uri.parse(String.format(getImageServer()
					+ "/pic?picid=%s&type=%d", pic, TYPE));
		}

		return uri;

	}

	
	


	public static Uri getBigWebImageUri(String pic) {

		// Type value 1, with every other step matching the small and middle getters.
		final int TYPE_FULL_SIZE = 1;

		Uri uri = null;

		if (TextUtils.isEmpty(pic)) {

			uri = null;

		} else {
			LogUtil.e(TAG, "pic url = "
					+ Uri.parse(
							String.format(getImageServer()
									+ "/pic?picid=%s&type=%d", pic,
									TYPE_FULL_SIZE)).toString());

			uri = Uri.parse(String.format(getImageServer()
					+ "/pic?picid=%s&type=%d", pic, TYPE_FULL_SIZE));
		}

		return uri;

	}

	/**
	 * Get image server.
	 * 
	 * @return
	 */
	public static String getImageServer() {
		// The host has no trailing slash, so the "/pic" that each getter appends supplies the
		// separator.
		String host = "http://img1.example";

		return host;
	}

}
