/*
 * Pairs request data with an integer command number for one call.
 */
package com.elrimex.reader.model;

import com.elrimex.reader.communication.data.IRequestData;

public class NetRequestParam {
	
	// 请求的数据
	public IRequestData requestData;

	// 请求命令
	public int cmd;

}
