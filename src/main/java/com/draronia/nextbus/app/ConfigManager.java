package com.draronia.nextbus.app;

import android.content.SharedPreferences;

/**
 * Keeps the time of the newest bus news seen on the news tab.
 */
public class ConfigManager {
    private static final String BUS_NEWS_TIME = "bus_news_time";

    private static SharedPreferences prefs() {
        return NextBusApplication.getInstance().getSharedPreferences();
    }

    public static void setBusNewsTime(long time) {
        prefs().edit().putLong(BUS_NEWS_TIME, time).commit();
    }

    public static long getBusNewsTime() {
        return prefs().getLong(BUS_NEWS_TIME, 0L);
    }
}
