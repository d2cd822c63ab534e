/*
 * Stand-in for the Sina Weibo SDK's StatusesAPI, not Sina's code. Sina Weibo is not reachable
 * here: a post is not sent and the listener is told onError(WeiboException).
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		listener.onError(new WeiboException("Sina Weibo is not reachable"));
	}

	public void uploadUrlText(String status, String imageUrl, String lat, String lon,
			RequestListener listener) {
		listener.onError(new WeiboException("Sina Weibo is not reachable"));
	}
}
