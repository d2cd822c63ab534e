/*
 * Forwards progress, title and JavaScript dialog callbacks to the wrapped client and routes every
 * file chooser entry point into the three-argument openFileChooser. The shorter overloads fill the
 * missing arguments with empty strings, and onShowFileChooser wraps its Uri array callback in a
 * single-Uri callback, turning capture mode into "camera". A subclass overrides the three-argument
 * form to offer a chooser and answers through the callback, with null when nothing was chosen.
 */
package com.elrimex.reader.common;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient that passes the usual callbacks to another client and offers the file chooser
 * hooks for &lt;input type="file"&gt;: openFileChooser (the hidden 2.3 to 4.4 callbacks), and on
 * 5.0 and later onShowFileChooser, which hands its callback on to openFileChooser. Subclasses
 * override openFileChooser; by default the choice is cancelled.
 */
public class UpFileWebChromeClient extends WebChromeClient {
	private WebChromeClient mWebChromeClient;

	public UpFileWebChromeClient(WebChromeClient webChromeClient) {
		this.mWebChromeClient = webChromeClient;
	}

	// Android2.3
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, "");
	}

	// Android3.0
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		openFileChooser(uploadMsg, acceptType, "");
	}

	// Android4.1+
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// Cancels at once with null, which leaves the page's file input empty.
		uploadMsg.onReceiveValue(null);
	}

	// Android5.0+
	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		String[] acceptTypes = fileChooserParams.getAcceptTypes();
		// Only the first accept type is passed on; with none, an empty string.
		String acceptType = acceptTypes != null && acceptTypes.length > 0 ? acceptTypes[0] : "";
		openFileChooser(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				// A null choice becomes a null array and a Uri becomes a one-element array, so at
				// most one file reaches the page.
				filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
			}
		}, acceptType, fileChooserParams.isCaptureEnabled() ? "camera" : "");
		// Returning true tells the WebView that this client owns the callback.
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		mWebChromeClient.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		mWebChromeClient.onReceivedTitle(view, title);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return mWebChromeClient.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		return mWebChromeClient.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
			JsPromptResult result) {
		return mWebChromeClient.onJsPrompt(view, url, message, defaultValue, result);
	}
}
