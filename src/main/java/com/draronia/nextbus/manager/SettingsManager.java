/*
 * Stores app settings and small user data in the application's SharedPreferences, with a getter
 * and setter per key. Each setter opens an editor, writes one value and commits it synchronously;
 * getters read with a fallback default. getInstance returns one lazily created instance, whose
 * constructor records a first-install version and caches the last city. Some keys are named
 * constants and others are inline literals, which each getter and setter pair must spell
 * identically.
 */
package com.draronia.nextbus.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.draronia.nextbus.app.NextBusApplication;
import com.draronia.nextbus.modle.AdsData;
import com.draronia.nextbus.version.VersionChecker;
import com.google.gson.Gson;

public class SettingsManager {

    private static final String APP_DATA = "com.draronia.abbusV2_0.app_data";

    /**
     * Obtained from the application rather than from the constructor's context argument, so every
     * instance reads and writes the same preferences.
     */
    private SharedPreferences mPrefs;

    private static final String CLIENT_ID = "UID";
    private static final String LAST_CITY = "LAST_CITY";
    private static final String USER_LOCAL_TEL = "USER_LOCAL_TEL";
    private static final String LAST_USER_CONTACT = "LAST_USER_CONTACT";
    private static final String FIRST_VERSION = "FIRST_VERSION";
    private static final String FIRST_SOURCE = "FIRST_SOURCE";
    private static final String BOOT_URL = "BOOT_URL";
    private static final String ADS_URL = "ADS_URL";
    private static final String SECRETE_ID = "SECRETE_ID";

    private static final String SERVER_HOST = "SERVER_HOST";
    /**
     * Read once at construction; later changes to LAST_CITY in storage are not seen by getCity.
     */
    private String mCity;

    /**
     * Base address of the app's server, without a trailing slash.
     */
    public String getServerHost() {
        // Falls back to a built-in host when none has been saved through setServerHost.
        return mPrefs.getString(SERVER_HOST, "http://transapp.btic.org.cn:8512");
    }

    public void setServerHost(String host) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(SERVER_HOST, host);
        editor.commit();
    }

    /**
     * The last version check holds the newest version.
     */
    public VersionChecker getLatestVersion() {
        // Nothing is read from preferences here; the result is the VersionChecker singleton.
        return VersionChecker.getInstance();
    }

    /**
     * 保存开机图片的URL
     * 
     * @param url URL
     */
    public void setBootDrawableUrl(String url) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(BOOT_URL, url);
        editor.commit();
    }

    /**
     * The whole AdsData object is stored as a Gson JSON string under ADS_URL, replacing any
     * earlier value.
     */
    public void setAdDrawableUrl(AdsData data) {
        SharedPreferences.Editor editor = mPrefs.edit();
        Gson gson = new Gson();
        String s = gson.toJson(data);
        editor.putString(ADS_URL, s);
        editor.commit();
    }

    /**
     * 获取开机图片的URL
     * 
     * @return URL
     */
    public String getBootDrawableUrl() {
        return mPrefs.getString(BOOT_URL, "");
    }

    /**
     * 获取保存的广告数据
     * 
     * @return 广告数据
     */
    public AdsData getAdDrawableUrl() {
        // With nothing saved, Gson receives the empty default and returns null, so callers must
        // handle a null result.
        String s = mPrefs.getString(ADS_URL, "");
        Gson gson = new Gson();
        AdsData d = gson.fromJson(s, AdsData.class);
        return d;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and exactly once by class initialization. The application instance must already exist at
     * that moment.
     */
    private static class SingletonHolder {
        private static final SettingsManager INSTANCE = new SettingsManager(
                NextBusApplication.mINSTANCE);
    }

    public static SettingsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * init
     * 
     * @param context
     */
    public SettingsManager(Context context) {
        mPrefs = NextBusApplication.getInstance().getSharedPreferences();
        mCity = mPrefs.getString(LAST_CITY, null);
        // Seeds the first-install version only when none is stored, so later launches keep the
        // first recorded value.
        if (TextUtils.isEmpty(getFirstVersion())) {
            setFirstVersion("6");
        }
        if (TextUtils.isEmpty(getFirstSource())) {
            setFirstSource(String.valueOf(NextBusApplication.getInstance()
                    .getChannelManager().getSource()));
        }
    }

    /**
     * getter client id
     * 
     * @return client id
     */
    public String getClientId() {
        // A missing key is turned into an empty string, so callers never get null here.
        String clientID = mPrefs.getString(CLIENT_ID, null);
        if (clientID == null) {
            clientID = "";
        }
        return clientID;
    }

    /**
     * setter client id
     * 
     * @param id client id
     */
    public void setClientId(String id) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(CLIENT_ID, id);
        editor.commit();
    }

    /**
     * getter the city
     * 
     * @return get the city name
     */
    public String getCity() {

        // An empty or missing cached city falls back to a fixed default city name.
        return TextUtils.isEmpty(mCity) ? "北京"
                : mCity;
    }

    /**
     * getter user's tel
     * 
     * @return user's tel
     */
    public String getUserTel() {
        return mPrefs.getString(USER_LOCAL_TEL, "");
    }

    /**
     * setter user's tel
     * 
     * @param tel user's tel
     */
    public void setUserTel(String tel) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(USER_LOCAL_TEL, tel);
        editor.commit();
    }

    /**
     * getter user's contact
     * 
     * @return user's contact
     */
    public String getUserLastContact() {
        return mPrefs.getString(LAST_USER_CONTACT, "");
    }

    /**
     * setter user's contact
     * 
     * @param contact user's contact
     */
    public void setUserLastContact(String contact) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(LAST_USER_CONTACT, contact);
        editor.commit();
    }

    public String getFirstVersion() {
        return mPrefs.getString(FIRST_VERSION, "");
    }

    /**
     * 保存首次安装的版本号
     * 
     * @param version 版本号
     */
    public void setFirstVersion(String version) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(FIRST_VERSION, version);
        editor.commit();
    }

    /**
     * 获取首次安装的渠道号
     * 
     * @return 渠道号
     */
    public String getFirstSource() {
        return mPrefs.getString(FIRST_SOURCE, "1");
    }

    /**
     * 保存首次安装的渠道号
     * 
     * @param source 渠道号
     */
    public void setFirstSource(String source) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(FIRST_SOURCE, source);
        editor.commit();
    }

    /**
     * Splits the stored "xys" string on "@" and returns the 1-based position of the first exact
     * match, or 0 when none matches. For example, "a@b@c" with "b" gives 2. With nothing stored,
     * the split yields one empty entry, so only an empty argument matches, returning 1; a null
     * argument returns 0.
     */
    public int isExistLoc(String mXy) {
        String xys = mPrefs.getString("xys", "");
        String[] xstr = xys.split("@");
        for (int j = 0; j < xstr.length; j++) {

            if (xstr[j].equals(mXy)) {
                return j + 1;
            }
        }
        return 0;
    }

    public boolean isShowBizPicture() {
        return true;
    }

    /**
     * The literal key "isshowedPage" is shared with setShowedPageHand, and it reads as false until
     * that setter has run.
     */
    public boolean isShowedPageHand() {
        return mPrefs.getBoolean("isshowedPage", false);
    }

    public void setShowedPageHand(boolean isshowed) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("isshowedPage", isshowed);
        editor.commit();
    }

    public boolean isShowPromptIv() {
        return mPrefs.getBoolean("isShowPrompt", false);
    }

    /**
     * 设置是否显示提示图
     * 
     * @param visible
     */
    public void setShowPromptIv(boolean visible) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("isShowPrompt", visible);
        editor.commit();
    }

    /**
     * 是否确认过提醒弹出框
     * 
     * @return
     */
    public boolean isReminderPromptComired() {
        // This key string is what is stored on devices, so changing it in either this method or
        // its setter would lose previously saved answers.
        return mPrefs.getBoolean("reminder_pormpt_dialog_comfirmed", false);
    }

    public void setReminderPromptComired(boolean comfirmed) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("reminder_pormpt_dialog_comfirmed", comfirmed);
        editor.commit();
    }

    private void setScrete(String screte) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(SECRETE_ID, screte);
        editor.commit();
    }

    public String getSecrete() {

        // Returns the stored SECRETE_ID value, or a built-in default when none has been saved.
        return mPrefs.getString(SECRETE_ID, "SECRET_ID_PLACEHOLDER");
    }
}
