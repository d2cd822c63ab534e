/*
 * Token pair returned by login; access_token and refresh_token stay null when the response lacks
 * them.
 */
package com.elrimex.reader.communication.data;

/**
 * 登录，access_token形如x|uid|...
 */
public class LoginUserResponseData extends JSONResponseData {

	private String access_token;
	private String refresh_token;

	public String getAccess_token() {
		return access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}
}
