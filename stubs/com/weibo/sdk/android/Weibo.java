/*
 * Stand-in for the Sina Weibo SDK's Weibo, not Sina's code: the app registration a sign-in is
 * started with; the stand-in SsoHandler signs in without it, so nothing of it is kept.
 */
package com.weibo.sdk.android;

public class Weibo {
	private static final Weibo sInstance = new Weibo();

	private Weibo() {
	}

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return sInstance;
	}
}
