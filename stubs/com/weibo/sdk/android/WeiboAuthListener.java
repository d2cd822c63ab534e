/*
 * Stand-in for the Sina Weibo SDK's WeiboAuthListener, not Sina's code: told how a sign-in ended;
 * the stand-in SsoHandler always answers onComplete.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	public void onComplete(Bundle values);

	public void onError(WeiboDialogError e);

	public void onCancel();

	public void onWeiboException(WeiboException e);
}
