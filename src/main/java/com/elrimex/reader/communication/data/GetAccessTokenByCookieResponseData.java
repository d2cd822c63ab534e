/*
 * Holds the access and refresh token pair returned for web login state; each is null when the
 * response leaves it out.
 */
package com.elrimex.reader.communication.data;

/**
 * 用网页登录信息换取access_token
 */
public class GetAccessTokenByCookieResponseData extends JSONResponseData {

	private String access_token;
	private String refresh_token;

	public String getAccess_token() {
		return access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}
}
