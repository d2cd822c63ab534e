/*
 * Stand-in for the Tencent Weibo SDK's HttpCallback, not Tencent's code: told the answer of a
 * WeiboAPI request (a ModelResult, or null when it failed).
 */
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	public void onResult(Object object);
}
