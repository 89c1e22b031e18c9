/*
 * Runs on the main looper, hides the activity's loading layout, then puts the message's string
 * into its content view, or toasts when the object is null.
 */
package com.draronia.nextbus.busnews;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.draronia.utils.UIUtils;

/**
 * Shows the news content that NewsLoadTask loaded, or a toast when it could not.
 */
public class NewsHandler extends Handler {
    private final BusnewsDeailActivity mActivity;

    public NewsHandler(BusnewsDeailActivity activity) {
        super(Looper.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        mActivity.loadingLayout.setVisibility(View.GONE);
        // A null object is NewsLoadTask's failure signal.
        if (msg.obj != null) {
            mActivity.contentView.setText((String) msg.obj);
        } else {
            UIUtils.showShortToast(mActivity, "网络不好，无法获取新闻内容");
        }
    }
}
