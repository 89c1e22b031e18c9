/*
 * Base64-decodes the text, runs the bytes with the key through RC4.RC4Base and returns the output
 * as a String.
 */
package com.draronia.nextbus.security;

import android.util.Base64;

public class NextBusSecurityUtils {
	public static String decry(String enText, String key) {
		byte[] data = Base64.decode(enText, Base64.DEFAULT);
		byte[] result = RC4.RC4Base(data, key);
		return new String(result);
	}
}
