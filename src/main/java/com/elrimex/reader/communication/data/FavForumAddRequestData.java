/*
 * Carries one long fid, 0 until set, to a fixed endpoint chosen in the constructor; it is the add
 * counterpart of FavForumDeleteRequestData.
 */
package com.elrimex.reader.communication.data;

/**
 * 收藏添加请求数据
 */
public class FavForumAddRequestData extends JSONRequestData {

	private long fid; // 收藏ID

	public FavForumAddRequestData() {
		setRequestUrl("http://www.forum.example/api/forum/fav4jia");
	}

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}
}
