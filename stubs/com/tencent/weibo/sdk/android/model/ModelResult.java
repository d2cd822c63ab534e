/*
 * Stand-in for the Tencent Weibo SDK's ModelResult, not Tencent's code: the answer of a request;
 * the stand-in WeiboAPI answers none (null), so none is made.
 */
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private Object mObj;

	public Object getObj() {
		return mObj;
	}
}
