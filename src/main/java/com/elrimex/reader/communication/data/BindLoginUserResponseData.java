/*
 * Wraps the registered account, reusing the shape of GetMyInfoResponseData.
 */
package com.elrimex.reader.communication.data;

/**
 * 手机号注册用户
 */
public class BindLoginUserResponseData extends JSONResponseData {

	private GetMyInfoResponseData user;

	public GetMyInfoResponseData getUser() {
		return user;
	}
}
