/*
 * Hosts a WebView in a fragment. onCreateView inflates the subclass layout, binds the web view,
 * error panel, content panel and progress bar, reads the page address from the arguments,
 * configures the WebView and then loads that address. Two private client classes route WebView
 * events back into the fragment: they show and hide the progress bar, swap in the error panel on
 * load errors, and forward each event to an overridable hook whose name ends in 1. Navigation to
 * the return URI finishes the host activity, tel links open the dialer, and any other link is left
 * to the subclass hook. Every later callback uses the fields set by initViews and initData, so
 * both must run before setWebViewAttri and loadUrl.
 */
package com.draronia.common.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draronia.common.util.Utils;
import com.draronia.nextbus.R;
import com.draronia.nextbus.baseactivity.BaseFragment;

import junit.framework.Assert;

/**
 * Subclasses supply a layout with views for web_view, load_active_error, error_net_request,
 * load_active_panel and progress_bar; initViews asserts that four of them are non-null.
 */
public abstract class BaseWebFragment extends BaseFragment {

    public static final String TAG = "BaseWebFragment";
    /**
     * Argument key under which the page address must be passed; initData reads it and asserts that
     * it is present.
     */
    public static final String WEB_URL = "web_url";
    public static final String TITLE = "title";

    @SuppressWarnings("unused")
    private Context context;
    protected View rootView; // fragment缓存的view
    protected WebView mWebView;
    protected View mErrorViewContainer;
    protected View mWebViewContainer;
    protected View mProgressView;
    protected String mUrl;
    /**
     * Exact URI a page navigates to in order to close the host activity; shouldOverrideUrlLoading
     * compares it with equals, so an added query or trailing slash makes it an ordinary link.
     */
    public static final String H5_REABCK_APP_URI = "draronia://reback_app";
    /**
     * Matched with startsWith, so any address beginning with these letters, such as tel:123, goes
     * to the dialer instead of being loaded.
     */
    public static final String TEL = "tel";

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; every bindView lookup searches this root, so it must be set
        // before initViews.
        rootView = View.inflate(getActivity(), getContentLayoutId(), null);
        initViews();
        initData();
        setWebViewAttri();
        // Loads only after the settings and both clients are installed, so the first page already
        // gets the progress, error and link handling.
        mWebView.loadUrl(mUrl);
        return rootView;
    }


    /**
     * 获取布局id
     *
     * @return 布局资源id
     */
    protected abstract int getContentLayoutId();
    
    private void initViews() {
        mWebView = (WebView) bindView(R.id.web_view);
        Assert.assertNotNull(mWebView);

        mErrorViewContainer = bindView(R.id.load_active_error);
        // The retry control is forced visible; tapping it calls refreshView, which shows the
        // content panel again and reloads.
        bindView(R.id.error_net_request).setVisibility(View.VISIBLE);
        bindView(R.id.error_net_request).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                refreshView(v);
            }
        });
        Assert.assertNotNull(mErrorViewContainer);

        mWebViewContainer = bindView(R.id.load_active_panel);
        Assert.assertNotNull(mWebViewContainer);

        mProgressView = bindView(R.id.progress_bar);
        Assert.assertNotNull(mProgressView);
    }
    
    protected <T extends View> T bindView(int resId) {
        return Utils.bindView(rootView, resId);
    }

    public void initData() {
        // Throws if the fragment was created without arguments; the address is logged before the
        // non-null assertion.
        mUrl = this.getArguments().getString(WEB_URL);
        Log.d("url : ", mUrl);
        Assert.assertNotNull(mUrl);
    }

    /**
     * Called for every link that is neither the return URI nor a tel link; its result goes
     * straight back to the WebView, so the default false lets the WebView load the link itself.
     */
    protected boolean shouldOverrideUrlLoading1(WebView view, String url) {
        return false;
    }

    /**
     * Runs after the progress bar has been made visible.
     */
    protected void onPageStarted1(WebView view, String url, Bitmap favicon) {
    }

    /**
     * Runs after the progress bar has been hidden.
     */
    protected void onPageFinished1(WebView view, String url) {

    }

    /**
     * Runs after the content panel has been swapped for the error panel.
     */
    protected void onReceivedError1(WebView view, int errorCode, String description, String failingUrl) {
        Log.d("BaseWebfragment", "描述" + description);
    }


    /**
     * Receives the WebView's progress value, from 0 to 100, before the superclass handler runs.
     */
    protected void onProgressChanged1(int newProgress) {
    }
    
    protected void setWebViewAttri() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // Geolocation permission data is stored under the app's private files directory.
        webSettings.setGeolocationDatabasePath(getActivity().getFilesDir().getPath());
        // LOAD_NO_CACHE makes every load, including refreshView's reload, go to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        Log.d(TAG, "是否打开wideviewport" + webSettings.getUseWideViewPort());

        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new InterruptClient());
        // Downloads are not handled in the view; the URL is handed to whichever activity accepts
        // ACTION_VIEW for it.
        mWebView.setDownloadListener(new DownloadListener() {
            
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The dialog is built from the web view's context and has a single confirm button with
            // no handler.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);

            // Returning true consumes every key, including back; together with
            // setCancelable(false) this means the dialog closes only through its button.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    Log.v("onJsAlert", "keyCode==" + keyCode + "event="
                            + event);
                    return true;
                }
            });

            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The result is confirmed as soon as the dialog is shown, so the page's script resumes
            // without waiting for the button; returning true tells the WebView the alert was
            // handled here.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            onProgressChanged1(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view,
                android.webkit.WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
            Log.d(TAG, "onGeolocationPermissionsHidePrompt");
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                final android.webkit.GeolocationPermissions.Callback callback) {
            // A request from the page's own origin is granted, and the true third argument asks
            // the WebView to remember that grant; any other origin gets a prompt.
            if (isPageOrigin(origin)) {
                callback.invoke(origin, true, true);// 第二个参数表示允许程序定位
            } else {
                showGeolocationPrompt(origin, callback);
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            Log.d(TAG, "onGeolocationPermissionsShowPrompt");
        }
    }

    /**
     * Compares scheme and host, ignoring case, plus port. A page on https with no port matches an
     * origin with the same scheme and host because both ports are -1; an origin that names :443
     * explicitly does not match, since its getPort returns 443.
     */
    private boolean isPageOrigin(String origin) {
        if (mUrl == null || origin == null) {
            return false;
        }
        Uri page = Uri.parse(mUrl);
        Uri requester = Uri.parse(origin);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(requester.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(requester.getHost())
                && page.getPort() == requester.getPort();
    }

    private void showGeolocationPrompt(final String origin,
            final GeolocationPermissions.Callback callback) {
        // With no live activity there is nowhere to show a dialog, so access is denied without
        // being remembered, and a later request can ask again.
        if (getActivity() == null || getActivity().isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        // Both buttons pass false as the third argument, so the user's choice applies only to this
        // request and the origin is asked again next time.
        new AlertDialog.Builder(getActivity())
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    private class InterruptClient extends WebViewClient {

        public InterruptClient() {
        }

        /**
         * result starts true, so the return URI and tel links are always consumed, even when there
         * is no activity to finish.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            System.out.println("url : " + url);
            if (H5_REABCK_APP_URI.equals(url)) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            } else if (url.startsWith(TEL)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            } else {
                result = shouldOverrideUrlLoading1(view, url);
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url,
                Bitmap favicon) {
            showBarProgress();
            onPageStarted1(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideBarProgress();
            onPageFinished1(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            Log.d("onReceivedError", "failingUrl" + failingUrl);
            // webview加载失败时显示错误界面
            setWebViewAndLoadErrorPanelVisible(false);
            onReceivedError1(view, errorCode, description, failingUrl);
        }
    }

    private void hideBarProgress() {
        mProgressView.setVisibility(View.GONE);
    }

    private void showBarProgress() {
        mProgressView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Restores the content panel before reloading; if the reload fails, onReceivedError hides it
     * again.
     */
    public void refreshView(View v) {
        setWebViewAndLoadErrorPanelVisible(true);
        mWebView.reload();
    }

    /**
     * true shows the content and hides the error panel, and false does the reverse, so exactly one
     * of the two is visible.
     */
    private void setWebViewAndLoadErrorPanelVisible(boolean isOK) {
        if (isOK) {
            mWebViewContainer.setVisibility(View.VISIBLE);
            mErrorViewContainer.setVisibility(View.GONE);
        } else {
            mWebViewContainer.setVisibility(View.GONE);
            mErrorViewContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when back was pressed and the WebView had history to step back through;
     * otherwise false, so the caller can apply its own back handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean resValue = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            resValue = true;
        }
        return resValue;
    }
}
