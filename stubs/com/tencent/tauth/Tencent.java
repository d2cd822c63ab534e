/*
 * Stand-in for the Tencent QQ SDK's Tencent, not Tencent's code. QQ is not installed here: a share
 * to Qzone is answered on the main looper with onError(UiError -6, QQ cannot be opened).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-6, "QQ is not installed", null));
			}
		});
	}
}
