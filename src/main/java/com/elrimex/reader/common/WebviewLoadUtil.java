/*
 * Points a WebView at an HTML template in Setting.HTML_MODE through a file URL, with file access
 * turned on first; webviewLoadUrl always loads the thread detail template.
 */
package com.elrimex.reader.common;

import android.content.Context;
import android.webkit.WebView;

/**
 * 从 Setting.HTML_MODE（LoadingActivity 解压或复制的模板目录）载入页面模板
 */
public class WebviewLoadUtil {

	// 帖子详情模板
	private static final String THREAD_DETAIL_HTML = "thread_detail.html";

	public static void webviewLoadUrl(Context context, WebView webView) {
		webviewLoadfile(context, webView, THREAD_DETAIL_HTML);
	}

	public static void webviewLoadfile(Context context, WebView webView, String fileName) {
		// Android 11 起 WebView 默认不能读本地文件
		webView.getSettings().setAllowFileAccess(true);
		webView.loadUrl("file://" + Setting.HTML_MODE + "/" + fileName);
	}
}
