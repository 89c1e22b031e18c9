package com.draronia.nextbus.security;

/**
 * RC4 stream cipher, as the server encrypts line and bus fields with it.
 */
public class RC4 {

    /**
     * Encrypts or decrypts data with the bytes of key (the same operation both ways).
     */
    public static byte[] RC4Base(byte[] data, String key) {
        byte[] k = key.getBytes();
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    /**
     * One char for each byte.
     */
    public static String asString(byte[] buf) {
        StringBuilder sb = new StringBuilder(buf.length);
        for (byte b : buf) {
            sb.append((char) (b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Two lower-case hex digits for each char.
     */
    public static String toHexString(String s) {
        StringBuilder sb = new StringBuilder(s.length() * 2);
        for (int i = 0; i < s.length(); i++) {
            sb.append(String.format("%02x", s.charAt(i) & 0xff));
        }
        return sb.toString();
    }
}
