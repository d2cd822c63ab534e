/*
 * Stand-in for the Tencent Weibo SDK's AccountModel, not Tencent's code: the account a WeiboAPI
 * would post as; the stand-in posts nothing, so the token is not kept.
 */
package com.tencent.weibo.sdk.android.model;

public class AccountModel {

	public AccountModel(String accessToken) {
	}
}
