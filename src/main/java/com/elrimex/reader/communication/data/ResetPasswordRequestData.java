/*
 * Resets an account password from the mobile number, user name, capture and new password; all four
 * start null until their setters are called.
 */
package com.elrimex.reader.communication.data;

/**
 * 重置密码
 */
public class ResetPasswordRequestData extends JSONRequestData {

	private String mobile;
	private String userName;
	private String capture;
	private String newPassword;

	public ResetPasswordRequestData() {
		setRequestUrl("http://www.forumhub.example/api/user/resetPassword");
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setCapture(String capture) {
		this.capture = capture;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
