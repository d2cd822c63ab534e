/*
 * Carries only the success flag of the SMS code check.
 */
package com.elrimex.reader.communication.data;

/**
 * 校验短信验证码
 */
public class CheckMobileCpatureResponseData extends JSONResponseData {

	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
