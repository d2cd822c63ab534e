/*
 * Stand-in for the Sina Weibo SDK's SsoHandler, not Sina's code. There is no Sina Weibo client
 * here: authorize() signs the user in at once and answers the listener onComplete() with a token
 * it makes up ("access_token") and its lifetime in seconds ("expires_in", 30 days).
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	private static final long EXPIRES_IN = 30L * 24 * 3600;

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		// The listener is answered before authorize() returns; the SDK answers only after the
		// Weibo client or the sign-in page closes.
		listener.onComplete(values);
	}

	/** The sign-in opens no activity, so no result belongs to it. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
