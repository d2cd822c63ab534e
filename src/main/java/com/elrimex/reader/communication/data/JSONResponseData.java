/*
 * Common fields every response inherits; code stays 0 and message stays null when the response
 * omits them.
 */
package com.elrimex.reader.communication.data;

/**
 * 接口返回的公共字段。error为-1表示成功，返回中没有error时也按成功处理
 */
public class JSONResponseData implements IResponseData {

	private long error = -1;
	private long code;
	private String message;

	public long getError() {
		return error;
	}

	public long getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
