/*
 * Reports whether the given field currently holds any text at all.
 */
package com.draronia.utils;

import android.text.TextUtils;
import android.widget.AutoCompleteTextView;

public class ActvUtil {

	public static boolean isCanInput(AutoCompleteTextView preActv) {
		return !TextUtils.isEmpty(preActv.getText().toString());
	}


}
