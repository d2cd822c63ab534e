/*
 * Requests the full forum list; deep is a String that defaults to "2", and the constructor sets
 * the endpoint path with its #dynamic prefix.
 */
package com.elrimex.reader.communication.data;

/**
 * 获取论坛的全部列表
 */
public class GetForumAllListRequestData extends JSONRequestData {

	public GetForumAllListRequestData() {
		setRequestUrl("#dynamic/api/forum/getForumList");
	}

	private String deep = "2";// 控制子版块获取的深度

	public String getDeep() {
		return deep;
	}

	public void setDeep(String deep) {
		this.deep = deep;
	}
}
