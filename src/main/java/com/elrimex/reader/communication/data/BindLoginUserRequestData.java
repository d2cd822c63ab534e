/*
 * Request body for registering a user by mobile number; callers set name, password, SMS code and
 * mobile through the setters before the request is sent.
 */
package com.elrimex.reader.communication.data;

/**
 * 手机号注册用户
 */
public class BindLoginUserRequestData extends JSONRequestData {

	private String userName;
	private String password;
	/** 短信验证码 */
	private String capture;
	private String mobile;

	/**
	 * Fixing the URL here means a fresh instance already targets the registration endpoint with no
	 * further setup.
	 */
	public BindLoginUserRequestData() {
		setRequestUrl("http://www.forumhub.example/api/user/registerUser");
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCapture(String capture) {
		this.capture = capture;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
