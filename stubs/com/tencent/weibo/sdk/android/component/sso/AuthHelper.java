/*
 * Stand-in for the Tencent Weibo SDK's AuthHelper, not Tencent's code. The Tencent Weibo client
 * is not installed here: auth() tells the registered listener onWeiBoNotInstalled() and no one
 * ever signs in.
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {
	private static OnAuthListener sListener;

	private AuthHelper() {
	}

	public static void register(Context context, long appId, String appSecret, OnAuthListener listener) {
		sListener = listener;
	}

	public static void auth(Context context, String url) {
		if (sListener != null) {
			sListener.onWeiBoNotInstalled();
		}
	}

	public static void unregister(Context context) {
		sListener = null;
	}
}
