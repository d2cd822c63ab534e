/*
 * Stand-in for the Tencent Weibo SDK's ModelResult, not Tencent's code: the answer of a request,
 * its body (the stand-in WeiboAPI's is a JSON string).
 */
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private Object mObj;

	public ModelResult(Object obj) {
		mObj = obj;
	}

	public Object getObj() {
		return mObj;
	}
}
