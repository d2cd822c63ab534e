/*
 * Stand-in for the Sina Weibo SDK's StatusesAPI, not Sina's code. Sina Weibo is not reachable
 * here: each post is kept in memory, in this JVM, as its text and its picture's address (null
 * for none), and the listener is told onComplete with the post's number as its id.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatusesAPI {
	private static final List<String[]> sPosts = new CopyOnWriteArrayList<String[]>();

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	/** The posts taken so far, oldest first: {text, picture address or null}. */
	public static List<String[]> posts() {
		return sPosts;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	public void uploadUrlText(String status, String imageUrl, String lat, String lon,
			RequestListener listener) {
		post(status, imageUrl, listener);
	}

	private static void post(String text, String imageUrl, RequestListener listener) {
		int id;
		synchronized (sPosts) {
			sPosts.add(new String[] { text, imageUrl });
			id = sPosts.size();
		}
		// The listener is answered on the caller's thread before update() returns, with only an
		// id; the SDK answers later, from its own worker thread.
		listener.onComplete("{\"id\":" + id + "}");
	}
}
