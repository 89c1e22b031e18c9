/*
 * An abstract fragment that shows one web page, with the URL taken from its arguments under
 * WEB_URL. onCreateView inflates the subclass layout, binds the required views, reads the URL,
 * configures the WebView and loads the page. InterruptClient shows the progress bar on page start
 * and hides it on finish, and swaps to the error panel on failure. It intercepts the return-to-app
 * URI and tel-prefixed links before it consults the overridable hooks whose names end in 1. The
 * retry view and refreshView bring the WebView panel back and reload.
 */
package com.draronia.ablib.fragment;

import android.app.AlertDialog;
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
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draronia.ablib.R;

import junit.framework.Assert;

/**
 * 用于WebView类型Fragment的基类<br>
 * 如果有特殊需求,可以在 onPageStarted1, onPageFinished1, onReceivedError1,
 * onProgressChanged1, shouldOverrideUrlLoading1 这些Hook函数中完成业务层逻辑<br>
 */
public abstract class BaseWebFragment extends LazyFragment {

	public static final String TAG = "BaseWebFragment";

	/**
	 * When the page navigates to exactly this URI, the host activity is finished instead of
	 * loading anything.
	 */
	public static final String H5_REABCK_APP_URI = "draronia://reback_app";

	/** 请求URL */
	public static final String WEB_URL = "web_url";
	public static final String TITLE = "title";
	/**
	 * Used as a plain prefix test on navigated URLs, so any URL beginning with these three
	 * letters, such as tel:10086, goes to the dialer.
	 */
	public static final String TEL = "tel";
	/** url */
	protected String mUrl;

	/** { 进度部分的View } */
	protected View mProgressView;

	/** { 显示Loading部分(WebView Container or Error Panel) } */
	protected WebView mWebView;
	protected View mWebViewContainer;
	protected View mErrorViewContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initViews needs rootView, setWebViewAttri needs mWebView, and loadUrl
		// needs mUrl from initData.
		rootView = View.inflate(getActivity(),
				getContentLayoutId(), null);
		initViews();
		initData();
		setWebViewAttri();
		mWebView.loadUrl(mUrl);
		return rootView;
	}

	private void initViews() {

		mWebView = bindView(R.id.web_view);
		Assert.assertNotNull(mWebView);
		mErrorViewContainer = bindView(R.id.load_active_error);

		// The retry view is forced visible, and tapping it calls refreshView, which restores the
		// WebView panel and reloads.
		bindView(R.id.error_net_request).setVisibility(View.VISIBLE);

		bindView(R.id.error_net_request).setOnClickListener(
				new View.OnClickListener() {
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

	public void initData() {
		// Requires an arguments bundle carrying WEB_URL; the assertion rejects a null URL.
		mUrl = getArguments().getString(WEB_URL);
		Log.d("url : ", mUrl);
		Assert.assertNotNull(mUrl);
	}

	protected boolean shouldOverrideUrlLoading1(WebView view, String url) {
		// The default of false lets the WebView load any URL that the built-in rules do not
		// intercept.
		return false;
	};

	protected void onPageStarted1(WebView view, String url, Bitmap favicon) {
	}

	protected void onPageFinished1(WebView view, String url) {
	}

	protected void onReceivedError1(WebView view, int errorCode,
			String description, String failingUrl) {
		Log.d("BaseWebfragment", "描述" + description);
	}

	protected void onProgressChanged1(int progress) {
	}

	protected void setWebViewAttri() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setBlockNetworkLoads(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);

		// LOAD_NO_CACHE makes every load, including reloads, fetch from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new InterruptClient());
		// Downloads are not handled in the WebView; the URL is handed to whatever activity
		// resolves ACTION_VIEW for it.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
	}

	private void hideBarProgress() {
		mProgressView.setVisibility(View.GONE);
	}

	private void showBarProgress() {
		mProgressView.setVisibility(View.VISIBLE);
	}

	public void refreshView(View v) {
		// The WebView panel is shown again before reloading; if the reload fails, onReceivedError
		// switches back to the error panel.
		setWebViewAndLoadErrorPanelVisible(true);
		mWebView.reload();
	}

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
	 * Fragments do not receive key events, so a host activity must forward them here; it returns
	 * true only for Back when the WebView has history to go back through.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {

			mWebView.goBack();
			handle = true;
		}
		return handle;
	}

	/**
	 * { 子类返回布局ID } , 布局要求:<br>
	 * 包含:<br>
	 * Webview: web_view<br>
	 * WebView Panel: load_active_panel<br>
	 * 加载未成功面板Layout: load_active_error<br>
	 * 重新加载: error_net_request<br>
	 * 进度: progress_bar<br>
	 * 以上为必填项<br>
	 * 如果需要在Webview加载页面时,处理相应操作,
	 * 请重写: protected boolean shouldOverrideUrlLoading1(WebView view, String url)
	 * */
	protected abstract int getContentLayoutId();

	/**
	 * 拦截页面加载, 并转发到 onPageStarted1, onPageFinished1,
	 * onReceivedError1, shouldOverrideUrlLoading1
	 */
	private class InterruptClient extends WebViewClient {

		public InterruptClient() {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean hasHandled = false;
			System.out.println("url : " + url);
			// The checks run in a fixed order: exact return URI, then the tel prefix, then the
			// subclass hook. Returning true stops the WebView from loading the URL itself.
			if (H5_REABCK_APP_URI.equals(url)) {

				// getActivity can be null once the fragment is detached, and finish is skipped if
				// the activity is already finishing.
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().finish();
				}
				hasHandled = true;
			} else if (url.startsWith(TEL)) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);

				hasHandled = true;
			} else if (shouldOverrideUrlLoading1(view, url)) {
				hasHandled = true;
			} else {
				hasHandled = false;
			}
			return hasHandled;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
			// Any load error hides the WebView panel and shows the error panel until refreshView
			// is called.
			setWebViewAndLoadErrorPanelVisible(false);
			onReceivedError1(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * 处理JS弹窗和加载进度
	 */
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Shows the message in a dialog that cannot be cancelled and whose key listener
			// consumes every key, so only the button closes it. result.confirm is called at once,
			// so the page's script continues without waiting for the user.
			AlertDialog.Builder builder = new AlertDialog.Builder(view
					.getContext());
			builder.setMessage(message).setPositiveButton("确定", null);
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
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Forwards the 0–100 load progress to the subclass hook before the default handling.
			onProgressChanged1(newProgress);
			super.onProgressChanged(view, newProgress);
		}

	}
}
