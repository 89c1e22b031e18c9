/*
 * Each load shows the placeholder, then a worker thread fetches the URL with the shared
 * NextbusHttpResuest client and writes a successful body into the disk ImageCache. The main thread
 * then decodes the cached file and shows it, setting the loaded flag only when a bitmap came out.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.draronia.common.cache.ImageCache;
import com.draronia.nextbus.okhttp.NextbusHttpResuest;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * An ImageView that loads its picture from a URL into the ImageCache, showing a placeholder until
 * it has it.
 */
public class WebImageView extends ImageView {
    private boolean mLoaded;

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void load(final String url, int placeholder) {
        mLoaded = false;
        setImageResource(placeholder);
        // A fresh ImageCache for each call still reaches the same images folder once init has run.
        final ImageCache cache = new ImageCache(25, 43200L, 1);
        cache.init(getContext(), 1);
        // Views may only be touched on the main thread, so the result is posted there.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = NextbusHttpResuest.CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful()) {
                        // On a failed status nothing is written, but the cache is still read
                        // below, so a copy saved earlier can still appear.
                        cache.put(url, response.body().bytes());
                    }
                } catch (IOException e) {
                    // A network failure returns before posting, leaving the placeholder in place
                    // and isLoaded false.
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = cache.getBitmap(url);
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                            mLoaded = true;
                        }
                    }
                });
            }
        }).start();
    }
}
