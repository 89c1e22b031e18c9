package com.draronia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /**
     * time is an epoch time as text, in seconds (bus times) or milliseconds (news times): a value
     * below 1e11 is taken as seconds. Bad input gives "".
     */
    public static String formatDate(String time, String pattern) {
        try {
            long t = Long.parseLong(time.trim());
            if (t < 100000000000L) {
                t *= 1000L;
            }
            return new SimpleDateFormat(pattern).format(new Date(t));
        } catch (Exception e) {
            return "";
        }
    }
}
