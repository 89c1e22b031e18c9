/*
 * Digests the string's default-charset bytes with MD5, passes the digest through RC4.asString and
 * then RC4.toHexString, and returns that text, or an empty string when MD5 is unavailable.
 */
package com.draronia.nextbus.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static String MD5(String src) {
        String md5 = "";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(src.getBytes());
            String encryStr = RC4.asString(digest.digest());
            md5 = RC4.toHexString(encryStr);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }
}
