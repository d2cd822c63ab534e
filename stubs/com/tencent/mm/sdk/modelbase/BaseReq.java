/*
 * Stand-in for the WeChat SDK's BaseReq, not Tencent's code: base of the requests sent to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
