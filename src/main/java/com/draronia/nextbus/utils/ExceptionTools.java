/*
 * Turns an exception from a request into a centered short toast: an AbException shows its own
 * message and any other exception shows the generic network error string. A null exception shows
 * nothing. dealWithResponse also stays silent for a SocketTimeoutException, while deal treats it
 * like any other non-AbException.
 */
package com.draronia.nextbus.utils;

import android.util.Log;

import com.draronia.utils.UIUtils;
import com.draronia.nextbus.R;
import com.draronia.nextbus.app.NextBusApplication;
import com.draronia.common.error.AbException;

import java.net.SocketTimeoutException;

/**
 * @Description: 异常处理类
 * @Package com.draronia.nextbus.utils
 */

public class ExceptionTools {

	public static void dealWithResponse(Exception e) {
		if (e != null) {
			if(e instanceof SocketTimeoutException){

			}else if (e instanceof AbException) {
				UIUtils.showShortToastInCenter(NextBusApplication.mINSTANCE, e.getMessage());
			} else {
				Log.d("CityBikeListFragment", "ExceptionTools执行网络开小差");
				UIUtils.showShortToastInCenter(NextBusApplication.mINSTANCE, R.string.error_net_prompt);
			}
		}
	}

	public static void deal(Exception e) {
		if (e != null) {
			if (e instanceof AbException) {
				UIUtils.showShortToastInCenter(NextBusApplication.mINSTANCE, e.getMessage());
			} else {
				Log.d("CityBikeListFragment", "ExceptionTools执行网络开小差");
				UIUtils.showShortToastInCenter(NextBusApplication.mINSTANCE, R.string.error_net_prompt);
			}
		}
	}
}
