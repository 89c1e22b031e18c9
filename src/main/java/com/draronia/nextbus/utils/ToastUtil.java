/*
 * Shows short or long toasts from either a literal string or a string resource id. The centered
 * variants place the toast at screen center with zero offset.
 */
package com.draronia.nextbus.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	public static void showShortToast(Context mContext, String info) {
		Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
	}
	public static void showShortToast(Context mContext, int info) {
		Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
	}
	public static void showShortToastInCenter(Context mContext, int info) {
		Toast toast=Toast.makeText(mContext, info, Toast.LENGTH_SHORT);
		// Gravity has to be set on the built toast before show(), which is why these variants keep
		// the Toast in a local instead of chaining the calls.
		toast.setGravity(Gravity.CENTER,0,0);
		toast.show();
	}
	public static void showShortToastInCenter(Context mContext, String info) {
		Toast toast=Toast.makeText(mContext, info, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER,0,0);
		toast.show();
	}
	public static void showLongToast(Context mContext, String info) {
		Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
	}
	public static void showLongToast(Context mContext,int info) {
		Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
	}
}
