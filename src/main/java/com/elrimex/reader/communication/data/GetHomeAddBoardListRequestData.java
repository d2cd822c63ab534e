/*
 * Parameters for the home board-list request, exposed as public fields with getters but no
 * setters, so callers change them by direct assignment.
 */
package com.elrimex.reader.communication.data;

public class GetHomeAddBoardListRequestData extends JSONRequestData
{

	public String types = "7";
	public int page = 1;
	public int perPage = 50;

	public GetHomeAddBoardListRequestData()
	{
		super();
		setRequestUrl("http://www.board.example/api/board/getHomeAddBoardList");
	}

	public String getTypes()
	{
		return types;
	}

	public int getPage()
	{
		return page;
	}

	public int getPerPage()
	{
		return perPage;
	}

}
