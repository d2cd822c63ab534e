/*
 * Builds the forum-list request; its only parameter, deep, is text and defaults to "2".
 */
package com.elrimex.reader.communication.data;

public class GetForumsByCityRequestData extends JSONRequestData
{
	private String deep = "2";


	public GetForumsByCityRequestData()
	{
		super();
		setRequestUrl("#dynamic/api/forum/getForumList");
	}

	public String getDeep() {
		return deep;
	}

	public void setDeep(String deep) {
		this.deep = deep;
	}

}
