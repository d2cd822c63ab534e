/*
 * Carries the query for a board's thread list in large-picture mode: the constructor fixes the
 * endpoint, and setters change the board id, paging, stick filter and sort key, which default to
 * page 1, 20 per page, stick -1 and "reply".
 */
package com.elrimex.reader.communication.data;

/**
 * 获取大图模式帖子列表
 * 
 */
public class GetAlbumListRequestData extends JSONRequestData{
	private String url ="";
	private long bid;
	private int page = 1;
	private int perPage = 20;
	private int stick = -1;
	private String orderBy = "reply";
	public GetAlbumListRequestData(){
		setRequestUrl("http://www.forum.example/api/board/getBoardThreadList");
	}
	/**
	 * The bid-name accessors read and write the url field, which starts empty; bid has no
	 * initializer and is 0 until setBid runs.
	 */
	public String getBidPYName() {
		return url;
	}

	public void setBidPYName(String bidPYName) {
		this.url = bidPYName;
	}
	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
	public long getBid() {
		return bid;
	}
	public int getStick() {
		return stick;
	}

	public void setStick(int stick) {
		this.stick = stick;
	}
	
	public void setBid(long bid) {
		this.bid = bid;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPerPage() {
		return perPage;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}
}
