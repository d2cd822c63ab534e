/*
 * A request with no parameters for every label; the constructor only sets its endpoint.
 */
package com.elrimex.reader.communication.data;

/**
 * 获取所有标签
 *
 */
public class GetAllTagRequestData extends JSONRequestData{

	public GetAllTagRequestData(){
		setRequestUrl("http://www.forum.example/api/forum/getInsLabelList");
	}
}
