/*
 * Builds a user-info request for a list of uids. It targets the fixed host by default, or a host
 * passed as the first argument.
 */
package com.elrimex.reader.communication.data;

public class GetHisInfoRequestData extends JSONRequestData
{
	private String uids;

	public GetHisInfoRequestData(String ...cityname)
	{
		super();
		setRequestUrl("http://www.board.example/api/user/getUserInfoByUids");
		// the first argument, if given, replaces the default host
		if(cityname !=null && cityname.length>0){
			String struri = "http://www.board.example/api/user/getUserInfoByUids".replace("www.board.example", cityname[0]);
			setRequestUrl(struri);
		}
	}

	public String getUids()
	{
		return uids;
	}

	public void setUids(String uids)
	{
		this.uids = uids;
	}
	

}
