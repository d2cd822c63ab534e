/*
 * Carries one long fid, 0 until set, to the same endpoint path that DeleteMyAlbumRequestData uses
 * with a string fid.
 */
package com.elrimex.reader.communication.data;

/**
 * 收藏删除请求数据
 */
public class FavForumDeleteRequestData extends JSONRequestData {

	private long fid; // 收藏ID
	
	public FavForumDeleteRequestData(){
		setRequestUrl("http://www.forum.example/api/forum/deleteFav4jia");
	}

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}
}
