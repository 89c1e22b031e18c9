/*
 * Shows a page in a WebView, loading either a URL or an HTML string taken from the starting
 * Intent, with zoom and JavaScript enabled. The inner MyWebViewClient toggles the ProgressBar and
 * updates the Activity title as pages start and finish, and keeps link navigation inside the app.
 */
package com.draronia.nextbus.test;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.draronia.nextbus.R;
import com.draronia.nextbus.baseactivity.BaseActivity;
import com.draronia.utils.UIUtils;

public class BrowserWebActivity extends BaseActivity {

     private static final String TAG = "WebActivity";
 
     private boolean mOpenLinksInNewActivity;
 
     private ProgressBar mProgress;
 
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
 
         // Window features must be requested before setContentView, otherwise Android throws.
         getWindow().requestFeature(Window.FEATURE_PROGRESS);
         setContentView(R.layout.activity_web);
 
         mProgress = (ProgressBar) findViewById(R.id.progress_bar);
 
         WebView webview = (WebView) findViewById(R.id.webview);
         webview.getSettings().setBuiltInZoomControls(true);
         webview.getSettings().setSupportZoom(true);
         webview.getSettings().setJavaScriptEnabled(true);
 
         String title = getIntent().getStringExtra("EXTRA_WEB_TITLE");
         // getExtras() is dereferenced directly, so the Intent must carry an extras bundle even
         // when only a title is wanted.
         String url = getIntent().getExtras().getString("EXTRA_WEB_URL");
         String content = getIntent().getExtras().getString("EXTRA_WEB_CONTENT");
         if (!TextUtils.isEmpty(title)) {
             setTitle(title);
         }
 
         // A non-empty URL wins; the HTML content is used only when no URL is given, and with
         // neither the view stays blank.
         if (!TextUtils.isEmpty(url)) {
             webview.loadUrl(url);
         } else if (!TextUtils.isEmpty(content)) {
             StringBuilder sb = new StringBuilder(content);
             // A null base URL loads the string as text/html decoded as UTF-8.
             webview.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
         }
 
         webview.setWebViewClient(new MyWebViewClient(this));
         // 不使用缓存
         webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
 
     }
 
     private class MyWebViewClient extends WebViewClient {
         public MyWebViewClient(BrowserWebActivity activity) {
         }

         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
             System.out.println(url);
             mProgress.setVisibility(View.VISIBLE);
         }
 
         @Override
         public void onPageFinished(WebView view, String url) {
             mProgress.setVisibility(View.INVISIBLE);
             if (!TextUtils.isEmpty(view.getTitle())) {
                 setTitle(view.getTitle());
             }
         }
 
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
             // With the flag at its default false each link loads in this same WebView; when true
             // the link is handed to UIUtils.browse.
             if (!mOpenLinksInNewActivity) {
                 view.loadUrl(url);
             } else {
                 UIUtils.browse(BrowserWebActivity.this, url);
             }
 
             // Returning true tells the WebView the navigation is handled here, so it does not
             // also load the URL itself.
             return true;
         }
     }
 
     private class DebugJavascriptInterface {
         public void onGetPageSource(String pageSource) {
         }
     }
 
 }
