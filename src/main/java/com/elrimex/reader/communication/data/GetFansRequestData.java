/*
 * Requests one page of a user's fans for the user id tUid, which starts at 0, with page starting
 * at 1 and 20 per page; unlike the other requests here, its endpoint is a relative path.
 */
package com.elrimex.reader.communication.data;

/**
 * 获取粉丝列表
 */
public class GetFansRequestData extends JSONRequestData {
	private int page = 1;
	private int prePage = 20;
	private long tUid = 0;

	public GetFansRequestData() {
		setRequestUrl("/user/getFans");
	}

	/**
	 * 获取列表第几页，起始为1
	 * 
	 * @param page
	 */
	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	/**
	 * 获取列表每页个数
	 * 
	 * @param prePage
	 */
	public void setPrePage(int prePage) {
		this.prePage = prePage;
	}

	public int getPrePage() {
		return prePage;
	}

	public void settUid(long tUid) {
		this.tUid = tUid;
	}

	public long gettUid() {
		return tUid;
	}
}
