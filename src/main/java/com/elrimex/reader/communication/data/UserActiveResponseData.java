/*
 * Holds the activation result flag, false when the response omits it.
 */
package com.elrimex.reader.communication.data;

/**
 * 手机号激活
 */
public class UserActiveResponseData extends JSONResponseData {

	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
