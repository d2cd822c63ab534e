/*
 * Stand-in for the Sina Weibo SDK's SsoHandler, not Sina's code. There is no Sina Weibo sign-in
 * here: authorize() answers the listener onCancel() and nothing comes back to the activity.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onCancel();
	}

	/** No sign-in was started, so no result belongs to it. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
