/*
 * Stand-in for the Tencent QQ SDK's QQAuth, not Tencent's code: hands out a QQToken of a session
 * that is never signed in.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken mToken = new QQToken();

	private QQAuth() {
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return mToken;
	}
}
