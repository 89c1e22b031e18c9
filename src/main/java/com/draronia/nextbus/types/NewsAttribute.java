/*
 * Tracks a news item's id and read flag, starting unread, and turns itself into JSON through one
 * shared Gson instance.
 */
package com.draronia.nextbus.types;

import com.google.gson.Gson;
import com.draronia.common.types.HttpResult;

public class NewsAttribute extends HttpResult{

    public static Gson gson = new Gson();

    public int mNewsId;
    public boolean mIsReaded;

    public NewsAttribute(int newsId) {
        mNewsId = newsId;
        mIsReaded = false;
    }

    public String toJson() {
        return gson.toJson(this);
    }
}
