/*
 * A lazily created singleton that sends GET requests through HttpURLConnection. buildQuery appends
 * the encoded parameters to the URL. doGet sets the timeouts, rejects non-2xx statuses and reads
 * the whole body into memory as UTF-8 text. The connection is disconnected in finally on every
 * path.
 */
package com.elrimex.statisticssdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP GET client shared by the SDK's tasks.
 */
public class WebClient {
	/**
	 * Milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 20 * 1000;
	private static WebClient instance;

	public static synchronized WebClient getInstance() {
		if (instance == null) {
			instance = new WebClient();
		}
		return instance;
	}

	private WebClient() {
	}

	/**
	 * GET url，参数经 UTF-8 编码后附在地址后；返回响应内容，网络错误或非 2xx 响应时抛出异常
	 */
	public String doGet(String url, Map<String, String> params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url + buildQuery(url, params))
				.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// getResponseCode sends the request, which is why the timeouts are set before it.
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static String buildQuery(String url, Map<String, String> params)
			throws UnsupportedEncodingException {
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder(url.indexOf('?') == -1 ? "?" : "&");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A length above 1 means a pair is already written, so "&" goes only between pairs.
			if (sb.length() > 1) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
			// A null value leaves just "key=" with nothing after it.
			if (entry.getValue() != null) {
				sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
