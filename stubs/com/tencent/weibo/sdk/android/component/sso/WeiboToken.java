/*
 * Stand-in for the Tencent Weibo SDK's WeiboToken, not Tencent's code: what a passed sign-in
 * gives; the stand-in AuthHelper makes up each one it passes.
 */
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
	public String openID;
	public String omasKey;
	public long expiresIn;
}
