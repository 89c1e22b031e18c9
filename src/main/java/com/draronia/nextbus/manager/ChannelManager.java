/*
 * Reads per-build channel settings once, in the constructor, from the bundled asset named
 * "channel", and exposes them through plain getters. The asset is decoded as GBK text and parsed
 * as JSON. Each key found under its "channel" object overwrites the matching field's default, and
 * absent keys leave the defaults in place. When customize is true, a second asset is decoded into
 * the splash bitmap. Nothing is read again later, so the getters return fixed values after
 * construction.
 */
package com.draronia.nextbus.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

import org.json.JSONObject;

public class ChannelManager {

    private final static String CHANNEL_FILE_NAME = "channel";
    private final static String CHANNEL_SPLASH_NAME = "splash";

    /**
     * Channel id; it starts at the caller's default and is replaced only when the asset supplies
     * "source".
     */
    private int mSource = 0;
    private boolean mCustomize = false;
    private int mSplashScreenDuration = 2000;
    private String mSplashText = "";
    private Bitmap mSplashScreen = null;
    private boolean mIsMergeSplash = false;
    private boolean mHasAppRecommended = true;
    private boolean mIsAutoUpdate = true;
    private boolean mHasAblifeDownload = true;
    private String mEmbedAppName;
    private String mEmbedAppLink;
    
    /**
     * Any exception in here is caught and printed, so construction never fails; a missing asset,
     * malformed JSON or a value of the wrong type are examples. Fields assigned before the failure
     * keep their new values, and the rest keep their defaults.
     */
    public ChannelManager(Context context, int defaultValue) {
        mSource = defaultValue;
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(CHANNEL_FILE_NAME);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // The bytes are decoded as GBK, so the asset must be saved in that encoding for
            // non-ASCII text such as splash_text to come through intact.
            String text = new String(buffer, "GBK");
            JSONObject root = new JSONObject(text);
            if (root.has("channel")) {
                JSONObject channel = root.getJSONObject("channel");
                if (channel == null) {
                    return;
                }

                if (channel.has("name")) {

                }

                if (channel.has("source")) {
                    mSource = channel.getInt("source");
                    Log.e("", "source id : " + mSource);
                }

                if (channel.has("customize")) {
                    mCustomize = channel.getBoolean("customize");
                }

                if (channel.has("splash_duration")) {
                    mSplashScreenDuration = channel.getInt("splash_duration");
                }

                if (channel.has("splash_text")) {
                    mSplashText = channel.getString("splash_text");
                }

                // Merge is enabled only together with customize: customize false with merge_shoufa
                // true gives false. This relies on customize being parsed first; moving this block
                // above it would always see the default false.
                if (channel.has("merge_shoufa")) {
                    mIsMergeSplash = mCustomize && channel.getBoolean("merge_shoufa");
                }

                if (channel.has("has_app_recommended")) {
                    mHasAppRecommended = channel.getBoolean("has_app_recommended");
                }

                if (channel.has("is_auto_update")) {
                    mIsAutoUpdate = channel.getBoolean("is_auto_update");
                }

                if (channel.has("has_ablife_download")) {
                    mHasAblifeDownload = channel.getBoolean("has_ablife_download");
                }

                // The embed fields stay null when their keys are absent, unlike the splash text,
                // which defaults to empty.
                if (channel.has("embed_app_name")) {
                    mEmbedAppName = channel.getString("embed_app_name");
                }

                if (channel.has("embed_app_link")) {
                    mEmbedAppLink = channel.getString("embed_app_link");
                }
            }
            
            // The splash bitmap is loaded only for customized channels; otherwise, or if the asset
            // cannot be opened or decoded, getSplashScreen returns null.
            if (mCustomize) {
                InputStream bis = am.open(CHANNEL_SPLASH_NAME);
                mSplashScreen = BitmapFactory.decodeStream(bis);
                bis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSource() {
        return mSource;
    }

    public boolean isCustomize() {
        return mCustomize;
    }

    public int getSplashDuration() {
        return mSplashScreenDuration;
    }

    public Bitmap getSplashScreen() {
        return mSplashScreen;
    }

    public String getSplashText() {
        return mSplashText;
    }

    public boolean getMergeSplash() {
        return mIsMergeSplash;
    }

    public boolean isHasAppRecommended() {
        return mHasAppRecommended;
    }

    public boolean isAutoUpdate() {
        return mIsAutoUpdate;
    }

    public boolean isHasAblifeDownload() {
        return mHasAblifeDownload;
    }

    public String getEmbedAppName() {
        return mEmbedAppName;
    }

    public String getEmbedAppLink() {
        return mEmbedAppLink;
    }
}
