/*
 * Fetches one news item by id on a background thread, parses the JSON into BusNews and passes its
 * content, or null on any failure, to NewsHandler from the main thread.
 */
package com.draronia.nextbus.busnews;

import android.os.AsyncTask;

import com.draronia.nextbus.manager.SettingsManager;
import com.draronia.nextbus.okhttp.NextbusHttpResuest;
import com.google.gson.Gson;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the content of one news item from the server and hands it to the NewsHandler.
 */
public class NewsLoadTask extends AsyncTask<Void, Void, String> {
    private final NewsHandler mHandler;
    private final int mId;

    public NewsLoadTask(NewsHandler handler, int id) {
        mHandler = handler;
        mId = id;
    }

    @Override
    protected String doInBackground(Void... params) {
        String url = SettingsManager.getInstance().getServerHost() + "/jtcx/busNotice/v1.0.0/detail?id=" + mId;
        try (Response response = NextbusHttpResuest.CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            // Any failure, including bad JSON or a missing body, is caught and becomes null.
            BusNews news = new Gson().fromJson(response.body().string(), BusNews.class);
            return news.mContent;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String content) {
        // NewsHandler ignores the what value 0 and reads only obj.
        mHandler.obtainMessage(0, content).sendToTarget();
    }
}
