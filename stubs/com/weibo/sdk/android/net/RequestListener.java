/*
 * Stand-in for the Sina Weibo SDK's RequestListener, not Sina's code: told how a StatusesAPI
 * request ended.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	public void onComplete(String response);

	public void onIOException(IOException e);

	public void onError(WeiboException e);
}
