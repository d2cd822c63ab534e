/*
 * Request body for a novel's chapter list: tid and pid are strings, fid is a long, and the page
 * rule below picks which page of the list comes back.
 */
package com.elrimex.reader.communication.data;

/**
 * 小说楼层（章节）列表
 */
public class GetNovelContentListRequestData extends JSONRequestData {

	private String tid;
	private String pid;
	private long fid;
	// 目录页码，0 为 pid 所在的那一页
	private int page;

	/**
	 * Every instance points at the chapter list endpoint as soon as it is built.
	 */
	public GetNovelContentListRequestData() {
		setRequestUrl("http://www.forumhub.example/api/novel/getNovelFloorList");
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
