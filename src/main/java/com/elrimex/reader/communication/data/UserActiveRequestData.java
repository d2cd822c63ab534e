/*
 * Activates an account by mobile number and the code sent to it, both given through setters before
 * sending.
 */
package com.elrimex.reader.communication.data;

/**
 * 手机号激活
 */
public class UserActiveRequestData extends JSONRequestData {

	private String mobile;
	/** 短信验证码 */
	private String code;

	public UserActiveRequestData() {
		setRequestUrl("http://www.forumhub.example/api/user/active");
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
