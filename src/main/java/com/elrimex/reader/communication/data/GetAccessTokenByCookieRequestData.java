/*
 * Carries a user id and a cookie value to the only endpoint in this group that is reached over
 * https. Both fields start at 0 and empty rather than null, so an unset request still holds
 * non-null values.
 */
package com.elrimex.reader.communication.data;

/**
 * 使用Cookie获取AccessToken请求数据
 */
public class GetAccessTokenByCookieRequestData extends JSONRequestData {

	private long authUid = 0l;// 用户ID
	private String authId = "";// Cookie

	public GetAccessTokenByCookieRequestData() {
		setRequestUrl("https://www.forum.example/api/user/getAccessTokenByCookie");
	}

	public long getAuthUid() {
		return authUid;
	}

	public void setAuthUid(long authUid) {
		this.authUid = authUid;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}
}
