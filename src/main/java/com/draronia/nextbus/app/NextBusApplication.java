/*
 * Creates the app-wide helpers in onCreate and hands them out through getters, alongside the
 * private shared preferences file and the SettingsManager singleton. Building the AbLocationClient
 * there starts a location request when the app starts.
 */
package com.draronia.nextbus.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.draronia.ablib.location.AbLocationClient;
import com.draronia.common.location.BaiduLocator;
import com.draronia.common.util.DeviceInfo;
import com.draronia.nextbus.manager.ChannelManager;
import com.draronia.nextbus.manager.SettingsManager;

/**
 * The application object. mINSTANCE is set before anything else touches the settings, since
 * SettingsManager, Preference and FollowsDataSaver read it.
 */
public class NextBusApplication extends Application {
    /**
     * Name of the private preferences file that getSharedPreferences opens.
     */
    private static final String APP_DATA = "com.draronia.abbusV2_0.app_data";

    public static NextBusApplication mINSTANCE;

    private ChannelManager mChannelManager;
    private DeviceInfo mDisplayInfo;
    private AbLocationClient mAbLocationClient;

    /**
     * The constructor runs before onCreate, so getInstance already works then, though the helpers
     * stay null until onCreate has run.
     */
    public NextBusApplication() {
        mINSTANCE = this;
    }

    public static NextBusApplication getInstance() {
        return mINSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mChannelManager = new ChannelManager(this, 1);
        mDisplayInfo = new DeviceInfo(this);
        mAbLocationClient = new AbLocationClient(new BaiduLocator(this));
    }

    /**
     * Each call asks the platform for the same named file, so all callers share its contents.
     */
    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(APP_DATA, Context.MODE_PRIVATE);
    }

    public SettingsManager getSettingsManager() {
        return SettingsManager.getInstance();
    }

    /**
     * This and getSettingsManager return the same singleton.
     */
    public SettingsManager getSettings() {
        return SettingsManager.getInstance();
    }

    public ChannelManager getChannelManager() {
        return mChannelManager;
    }

    public DeviceInfo getDisplayInfo() {
        return mDisplayInfo;
    }

    public AbLocationClient getAbLocationClient() {
        return mAbLocationClient;
    }

    /**
     * Only the given activity is finished; other activities and the process keep running.
     */
    public void appExit(Activity activity) {
        activity.finish();
    }
}
