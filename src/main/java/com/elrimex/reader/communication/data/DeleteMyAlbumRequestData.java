/*
 * Carries fid as a string, empty until set, to the same endpoint path that
 * FavForumDeleteRequestData uses with a long fid.
 */
package com.elrimex.reader.communication.data;

public class DeleteMyAlbumRequestData extends JSONRequestData {

	private String fid = ""; // 圈子ID
	
	public DeleteMyAlbumRequestData(){
		setRequestUrl("http://www.forum.example/api/forum/deleteFav4jia");
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}
}
