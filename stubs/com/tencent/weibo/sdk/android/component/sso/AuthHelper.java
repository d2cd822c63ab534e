/*
 * Stand-in for the Tencent Weibo SDK's AuthHelper, not Tencent's code. The Tencent Weibo client
 * is not installed here: auth() signs the user in at once and tells the registered listener
 * onAuthPassed() with a token it makes up (access token, open id and key, 30 days in seconds).
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

import java.util.UUID;

public class AuthHelper {
	private static final long EXPIRES_IN = 30L * 24 * 3600;
	private static OnAuthListener sListener;

	private AuthHelper() {
	}

	public static void register(Context context, long appId, String appSecret, OnAuthListener listener) {
		sListener = listener;
	}

	/**
	 * The listener is told before auth returns, and the url and context are ignored, whereas the
	 * Tencent Weibo SDK opens its client and answers only after the user signs in there.
	 */
	public static void auth(Context context, String url) {
		if (sListener != null) {
			WeiboToken token = new WeiboToken();
			token.accessToken = UUID.randomUUID().toString();
			token.openID = UUID.randomUUID().toString();
			token.omasKey = UUID.randomUUID().toString();
			token.expiresIn = EXPIRES_IN;
			sListener.onAuthPassed(token.openID, token);
		}
	}

	public static void unregister(Context context) {
		sListener = null;
	}
}
