/*
 * Displays one web page whose URL comes from the content extra and keeps navigation inside the
 * WebView. Link clicks load in the same view, the page title replaces the title bar text, and Back
 * steps through the WebView history before closing the activity.
 */
package com.elrimex.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrimex.reader.R;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;

/**
 * 只显示一个网页（书架的广告图），地址由content传入
 */
public class PureWebActivity extends BaseFragmentActivity {

	private TitleBar mTitleBar;
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pure_web_layout);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mWebView = (WebView) findViewById(R.id.pure_web);
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		}, "返回");
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true stops the system from handing the link
				// to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTitleBar.setTitleText(title);
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("content"));
	}

	@Override
	public void onBackPressed() {
		// Back moves through the pages opened inside the view and closes the activity only when
		// there is no earlier page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView's resources as the activity is destroyed.
		mWebView.destroy();
		super.onDestroy();
	}
}
