/*
 * Unfollow result as delete and fail uid arrays, both empty rather than null by default, plus a
 * self flag.
 */
package com.elrimex.reader.communication.data;

/**
 * 取消关注
 */
public class DeleteAttentionResponseData extends JSONResponseData {

	private String[] delete = new String[0];
	private String[] fail = new String[0];
	private boolean self;

	public String[] getDelete() {
		return delete;
	}

	public String[] getFail() {
		return fail;
	}

	public boolean getSelf() {
		return self;
	}
}
