/*
 * Request for one page of recommended threads; the constructor fixes the endpoint.
 */
package com.elrimex.reader.communication.data;

public class GetTakingRecommendThreadListRequestData extends JSONRequestData {

	public GetTakingRecommendThreadListRequestData(){
		setRequestUrl("http://mapi.forumhub.example/3.0/weCatch/getRecommendThreadList");
	}
	
	/**
	 * Public and starting at 1, so callers can change it directly or through setPage.
	 */
	public int  page = 1;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
