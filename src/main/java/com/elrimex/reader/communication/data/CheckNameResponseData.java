/*
 * Carries only whether the queried user name already exists.
 */
package com.elrimex.reader.communication.data;

/**
 * 用户名是否已存在
 */
public class CheckNameResponseData extends JSONResponseData {

	private boolean exist;

	public boolean isExist() {
		return exist;
	}
}
