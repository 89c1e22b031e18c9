/*
 * A lazily created singleton over the application's SharedPreferences that tracks per-news read
 * state and a bus-news update flag. News state is stored under one key as NewsAttribute JSON
 * objects joined by semicolons. Each read parses that string into a map keyed by news id, and each
 * write rebuilds the whole string. putNewsInfo and setReadedFlag commit their changes and then
 * broadcast a refresh action, while clearNewAttr empties the key without broadcasting.
 */
package com.draronia.common.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.nextbus.app.NextBusApplication;
import com.draronia.nextbus.busnews.BusNews;
import com.draronia.nextbus.types.NewsAttribute;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class Preference {
    private static final String NEWS_ATTR = "news_info";
    private static final String BUS_NEWS_UPDATE_STATUS = "bus_news_update_status";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static Preference sInstance;

    private SharedPreferences mSharedPreferences;

    private Preference(Context context) {
        mSharedPreferences = NextBusApplication.getInstance().getSharedPreferences();
    }

    public static Preference getInstance() {
        if (sInstance == null) {
            sInstance = new Preference(NextBusApplication.getInstance());
        }
        return sInstance;
    }

    /**
     * Counts stored entries whose mIsReaded is false; the result is 0 when nothing is stored.
     */
    public int getUnreadNewsCount() {
        int count = 0;
        HashMap<Integer, NewsAttribute> savedNewsInfo = this
                .getNewsInfoHashMap();
        Set<Integer> indexSet = savedNewsInfo.keySet();
        for (Integer index : indexSet) {
            NewsAttribute attri = savedNewsInfo.get(index);
            if (!attri.mIsReaded) {
                count++;
            }
        }
        return count;
    }

    public HashMap<Integer, NewsAttribute> getNewsInfoHashMap() {
        HashMap<Integer, NewsAttribute> map = new HashMap<Integer, NewsAttribute>();
        String newsAttr = mSharedPreferences.getString(NEWS_ATTR, "");
        Log.d("temp", "newsAttr = "+newsAttr);
        // For example, "{a};{b}" splits into two JSON strings. The empty default splits into one
        // empty piece, which is skipped below and yields an empty map.
        String newsAttrs[] = newsAttr.split(";");
        NewsAttribute attr;
        if (newsAttr != null) {
            Gson gson = new Gson();
            for (String attrStr : newsAttrs) {
            	 Log.d("temp", "attrStr = "+attrStr);
                if (!TextUtils.isEmpty(attrStr)) {
                    attr = gson.fromJson(attrStr, NewsAttribute.class);
                    // If an id appears more than once, the entry parsed last wins.
                    map.put(attr.mNewsId, attr);
                }
            }
        }
        return map;
    }

    public void putNewsInfo(ArrayList<BusNews> busNewsList) {
        List<NewsAttribute> newsAttris = new ArrayList<NewsAttribute>();
        HashMap<Integer, NewsAttribute> savedNewsInfo = this
                .getNewsInfoHashMap();
        Set<Integer> indexSet = savedNewsInfo.keySet();
        for (Integer index : indexSet) {
            // All saved entries are kept, including those for news no longer in busNewsList, so
            // the stored set only grows until it is cleared.
            newsAttris.add(savedNewsInfo.get(index));
        }
        for (BusNews news : busNewsList) {
            NewsAttribute attri = savedNewsInfo.get(news.mId);
            // Unseen ids get a fresh NewsAttribute, while ids already stored keep their read
            // state.
            if (attri == null) {
                newsAttris.add(new NewsAttribute(news.mId));
            }
        }
        // Joins the entries with semicolons, so three entries become "j1;j2;j3", the format the
        // parser above expects.
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (NewsAttribute info : newsAttris) {
            if (i > 0) {
                sb.append(";");
            }
            sb.append(info.toJson());
            i++;
        }
        putNewsAttr(sb);
    }

    public void setReadedFlag(BusNews news) {
        HashMap<Integer, NewsAttribute> map = this.getNewsInfoHashMap();
        NewsAttribute attr = map.get(news.mId);
        // An unknown id leaves the entries unchanged, but the string is still rewritten and the
        // broadcast still sent.
        if (attr != null) {
            attr.mIsReaded = true;
        }
        Set<Integer> indexSet = map.keySet();
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (Integer index : indexSet) {
            NewsAttribute info = map.get(index);
            if (i > 0) {
                sb.append(";");
            }
            sb.append(info.toJson());
            i++;
        }

        putNewsAttr(sb);
    }

    private void putNewsAttr(StringBuffer sb) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(NEWS_ATTR, sb.toString());
        // commit writes synchronously before the broadcast, so receivers that read preferences see
        // the new value.
        editor.commit();
        Intent intent = new Intent();
        intent.setAction("com.draronia.nextbus.action.refresh_bus_news_status.receiver");
        NextBusApplication.getInstance().sendBroadcast(intent);
    }
    
    public void clearNewAttr() {
    	SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(NEWS_ATTR, "");
        editor.commit();
    }
    
    public void setBusNewsUpdateStatus(boolean isUpdate){
    	SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(BUS_NEWS_UPDATE_STATUS, isUpdate);
        editor.commit();
    	
    }
    
    public boolean getBusNewsUpdateStatus(){
    	// Returns false until a status has been stored.
    	return mSharedPreferences.getBoolean(BUS_NEWS_UPDATE_STATUS, false);
    }

}
