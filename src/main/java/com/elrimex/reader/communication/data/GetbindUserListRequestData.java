/*
 * Request for the user accounts bound to one mobile number, which is given through setMobile
 * before sending.
 */
package com.elrimex.reader.communication.data;

/**
 * 手机号绑定的用户
 */
public class GetbindUserListRequestData extends JSONRequestData {

	private String mobile;

	public GetbindUserListRequestData() {
		setRequestUrl("http://www.forumhub.example/api/user/getbindUserList");
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
