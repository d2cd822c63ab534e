/*
 * Stand-in for the Tencent QQ SDK's QQShare, not Tencent's code. QQ is not installed here: a share
 * to a QQ friend is answered on the main looper with onError(UiError -6, QQ cannot be opened).
 * The keys are the ones the app also writes as literals.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
	public static final String SHARE_TO_QQ_EXT_INT = "cflag";
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;

	public QQShare(Context context, QQToken token) {
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-6, "QQ is not installed", null));
			}
		});
	}
}
