/*
 * Carries only the success flag returned when a board blacklist entry is added.
 */
package com.elrimex.reader.communication.data;

/**
 * 加入圈子黑名单
 */
public class AddBoardBlacklistResponseData extends JSONResponseData {

	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
