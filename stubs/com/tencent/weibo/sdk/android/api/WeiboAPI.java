/*
 * Stand-in for the Tencent Weibo SDK's WeiboAPI, not Tencent's code. Tencent Weibo is not reachable
 * here: each post is kept in memory, in this JVM, as its text and its picture's address (null for
 * none), and the callback is told onResult with a ModelResult whose body is the success answer
 * {"errcode":0,"ret":0,"msg":"ok","data":{"id":"<the post's number>"}}, on the main looper.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeiboAPI {
	private static final List<String[]> sPosts = new CopyOnWriteArrayList<String[]>();

	public WeiboAPI(AccountModel account) {
	}

	/** The posts taken so far, oldest first: {text, picture address or null}. */
	public static List<String[]> posts() {
		return sPosts;
	}

	/**
	 * Only the content and picUrl are kept; format, position, flags, cls and requestType are
	 * ignored, whereas the Tencent Weibo SDK sends the post to Tencent Weibo.
	 */
	public void addPicUrl(Context context, String content, String format, double longitude,
			double latitude, String picUrl, int syncflag, int compatibleflag,
			HttpCallback callback, Class<?> cls, int requestType) {
		post(content, picUrl, callback);
	}

	public void addWeibo(Context context, String content, String format, double longitude,
			double latitude, int syncflag, int compatibleflag, HttpCallback callback,
			Class<?> cls, int requestType) {
		post(content, null, callback);
	}

	private static void post(String text, String picUrl, final HttpCallback callback) {
		int id;
		synchronized (sPosts) {
			sPosts.add(new String[] { text, picUrl });
			id = sPosts.size();
		}
		final ModelResult result = new ModelResult(
				"{\"errcode\":0,\"ret\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + id + "\"}}");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
