/*
 * Stand-in for the Tencent Weibo SDK's AccountModel, not Tencent's code: the account a WeiboAPI
 * posts as; the stand-in WeiboAPI keeps the posts, not who sent them, so the token is not kept.
 */
package com.tencent.weibo.sdk.android.model;

public class AccountModel {

	public AccountModel(String accessToken) {
	}
}
