/*
 * Holds the outcome of a follow request as three uid arrays plus a self flag; every array starts
 * empty, so callers can iterate without a null check.
 */
package com.elrimex.reader.communication.data;

/**
 * 关注用户
 */
public class AddAttentionResponseData extends JSONResponseData {

	/** 关注成功的uid */
	private String[] add = new String[0];
	/** 已关注的uid */
	private String[] exist = new String[0];
	private String[] fail = new String[0];
	/** 是否关注自己 */
	private boolean self;

	public String[] getAdd() {
		return add;
	}

	public String[] getExist() {
		return exist;
	}

	public String[] getFail() {
		return fail;
	}

	public boolean getSelf() {
		return self;
	}
}
