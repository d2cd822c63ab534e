package com.elrimex.reader.communication.data;

/**
 * 小说楼层（章节）列表
 */
public class GetNovelContentListRequestData extends JSONRequestData {

	private String tid;
	private String pid;
	private long fid;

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
}
