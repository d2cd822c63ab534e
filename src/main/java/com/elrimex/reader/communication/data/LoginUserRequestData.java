/*
 * Token request: set username and password for a password grant, or refresh_token for a refresh
 * grant, with grant_type naming which one applies.
 */
package com.elrimex.reader.communication.data;

/**
 * 登录，grant_type为password或refresh_token
 */
public class LoginUserRequestData extends JSONRequestData {

	private String username;
	private String password;
	private String grant_type;
	/**
	 * The fields of the grant not in use are left null.
	 */
	private String refresh_token;

	public LoginUserRequestData() {
		setRequestUrl("http://www.forumhub.example/oauth/token");
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setGrant_type(String grant_type) {
		this.grant_type = grant_type;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}
}
