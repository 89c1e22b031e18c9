package com.draronia.nextbus.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.draronia.common.error.AbException;
import com.draronia.common.types.HttpResult;
import com.draronia.nextbus.manager.SettingsManager;
import com.google.gson.Gson;
import com.zhy.http.okhttp.requestBase.TaskListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request to the app's server: getMethod() of getHost() + getPath() with the params of
 * addParam(), its JSON answer read by Gson into the result class. The listener hears onTaskStart
 * and onTaskComplete on the main thread; a server answer that is not a success comes as an
 * AbException with the server's message.
 */
public abstract class NextbusHttpResuest<T> {
    /** The app's one HTTP client: its connections and threads serve every request. */
    public static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final TaskListener<T> mListener;
    private final Class<T> mResultClassType;
    private Call mCall;
    private volatile boolean mCancelled;

    public NextbusHttpResuest(TaskListener<T> listener, Class<T> resultClassType) {
        mListener = listener;
        mResultClassType = resultClassType;
    }

    protected abstract String getPath();

    protected abstract void addParam(HashMap<String, String> params);

    protected abstract String getMethod();

    protected String getHost() {
        return SettingsManager.getInstance().getServerHost();
    }

    public void execute() {
        HashMap<String, String> params = new HashMap<String, String>();
        addParam(params);
        HttpUrl.Builder url = HttpUrl.get(getHost() + getPath()).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url.build()).method(getMethod(), null).build();
        mListener.onTaskStart(mListener);
        mCall = CLIENT.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    T result = new Gson().fromJson(response.body().string(), mResultClassType);
                    if (result instanceof HttpResult && !((HttpResult) result).isSuccess()) {
                        deliver(null, new AbException(((HttpResult) result).getMessage()));
                    } else {
                        deliver(result, null);
                    }
                } catch (Exception e) {
                    deliver(null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final T result, final Exception e) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) {
                    mListener.onTaskComplete(mListener, result, e);
                }
            }
        });
    }

    /**
     * After a cancel the listener hears nothing more.
     */
    public void cancel() {
        mCancelled = true;
        if (mCall != null) {
            mCall.cancel();
        }
    }
}
