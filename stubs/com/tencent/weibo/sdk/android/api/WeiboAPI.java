/*
 * Stand-in for the Tencent Weibo SDK's WeiboAPI, not Tencent's code. Tencent Weibo is not reachable
 * here: a post is not sent and the callback is told onResult(null), the failed answer, on the main
 * looper.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {

	public WeiboAPI(AccountModel account) {
	}

	public void addPicUrl(Context context, String content, String format, double longitude,
			double latitude, String picUrl, int syncflag, int compatibleflag,
			HttpCallback callback, Class<?> cls, int requestType) {
		fail(callback);
	}

	public void addWeibo(Context context, String content, String format, double longitude,
			double latitude, int syncflag, int compatibleflag, HttpCallback callback,
			Class<?> cls, int requestType) {
		fail(callback);
	}

	private static void fail(final HttpCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(null);
			}
		});
	}
}
