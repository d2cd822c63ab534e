/*
 * Holds the parameters of a thread-page request for one or more forum ids, keeps every value as
 * text, and fixes the request address when it is built.
 */
package com.elrimex.reader.communication.data;

public class GetForumByFidsRequestData extends JSONRequestData
{
	private String fids = "";
	/**
	 * By default the request asks for one thread per page and leaves out sticky threads, both
	 * given as strings.
	 */
	private String perPage = "1";
	private String withoutStick = "true";

	public GetForumByFidsRequestData()
	{
		super();
		setRequestUrl("http://www.board.example/api/thread/getThreadsPage");
	}

	public String getFids()
	{
		return fids;
	}

	public void setFids(String fids)
	{
		this.fids = fids;
	}

	public String getPerPage()
	{
		return perPage;
	}

	public void setPerPage(String perPage)
	{
		this.perPage = perPage;
	}

	public String getWithoutStick()
	{
		return withoutStick;
	}

	public void setWithoutStick(String withoutStick)
	{
		this.withoutStick = withoutStick;
	}

}
